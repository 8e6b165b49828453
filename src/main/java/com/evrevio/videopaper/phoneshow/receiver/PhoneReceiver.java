/*
 * Registers, on any broadcast other than an outgoing-call one, a single process-wide call-state
 * listener with TelephonyManager, first starting MSSService if it is not running. The listener
 * stores each reported number under "currentPhoneNum" and relays each call state as a
 * "com.evrevio.phoneshow" broadcast whose msg extra is call_stop, call_start or call_ring. All
 * sending goes through the static context that the latest onReceive stored, so onReceive must run
 * before the listener can do anything.
 */
package com.evrevio.videopaper.phoneshow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.evrevio.videopaper.util.IdPreferences;
import com.evrevio.videopaper.util.AppPrefs;
import com.evrevio.videopaper.phoneshow.service.MSSService;

/**
 * 电话相关调用，可以监听到所有的电话状态
 */

public class PhoneReceiver extends BroadcastReceiver {
    /**
     * Holds the context from the latest broadcast; listenOnce and the listener both read it, so it
     * must be set before either of them runs.
     */
    private static Context context;
    /**
     * A manifest receiver is a new object for every broadcast, so the one listener and whether it
     * is registered are kept per process: registered once, it reports every later change once.
     */
    private static boolean listening = false;

    @Override
    public void onReceive (Context context , Intent intent) {
        // Set first, so that both the immediate and the delayed registration see a context.
        PhoneReceiver.context = context;
        // Outgoing-call broadcasts are ignored; any other action registers the call-state
        // listener, once.
        if (!intent.getAction().equals( "android.intent.action.NEW_OUTGOING_CALL" )) {
            //不是去电（拨出）
            Log.i( "double" , "PhoneReceiver==============PhoneReceiver=========01==" );

            // When MSSService is not running, it is started and registration waits 300 ms;
            // otherwise registration happens at once.
            if (!AppPrefs.isServiceRunning( context, "com.evrevio.videopaper.phoneshow.service.MSSService" )) {
                Intent mssIntent = new Intent( context , MSSService.class );
                context.startService( mssIntent );
                Log.i("double","PhoneReceiver==============PhoneReceiver=========02==");

                // A Handler made with no argument uses the current thread's looper; onReceive runs
                // on the main thread, so the delayed registration runs there too.
                Handler handler = new Handler();
                handler.postDelayed( new Runnable() {
                    @Override
                    public void run () {
                        listenOnce();
                    }
                } , 300 );
            } else {
                listenOnce();
            }
        }
    }

    private static void listenOnce () {
        if (!listening) {
            // The flag is set before registering, so a second call, delayed or immediate, returns
            // without adding the listener again.
            listening = true;
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Once registered with LISTEN_CALL_STATE, the listener is called straight away with
            // the current state, so one broadcast goes out right after registration.
            telephony.listen( phoneStateListener , PhoneStateListener.LISTEN_CALL_STATE );
        }
    }


    /**
     * One listener per process, used by both registration paths.
     */
    static PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged (int state , String incomingNumber) {
            super.onCallStateChanged( state , incomingNumber );
            Intent it = new Intent();
            Log.i( "double" , "ListenerPhoneBtn==========CALL_STATE_IDLE====incomingNumber======" + incomingNumber + "======state=====" + state );
            // Stored for every state, idle included; a null number becomes the text "null" through
            // the string concatenation.
            IdPreferences.putString( context , "currentPhoneNum" , "" + incomingNumber );

            // Idle and off-hook go out as normal broadcasts. Ringing goes out as an ordered
            // broadcast, so receivers get it one at a time by priority, and any of them can abort
            // it.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE://电话断线
                    Log.i( "double" , "==========CALL_STATE_IDLE==========" );
                    it.setAction( "com.evrevio.phoneshow" );
                    it.putExtra( "msg" , "call_stop" );
                    context.sendBroadcast( it );
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://接电话
                    Log.i( "double" , "==========CALL_STATE_OFFHOOK==========" );
                    it.setAction( "com.evrevio.phoneshow" );
                    it.putExtra( "msg" , "call_start" );
                    context.sendBroadcast( it );
                    break;
                case TelephonyManager.CALL_STATE_RINGING://有来电
                    Log.i( "double" , "pwwwwwww==========CALL_STATE_RINGING==========" );
                    it.setAction( "com.evrevio.phoneshow" );
                    it.putExtra( "msg" , "call_ring" );
                    // A null permission means that any receiver can get the ringing broadcast.
                    context.sendOrderedBroadcast( it , null );
                    break;

                // Other state values send nothing, but the number has already been stored above.
                default:
                    break;
            }
        }
    };

}
