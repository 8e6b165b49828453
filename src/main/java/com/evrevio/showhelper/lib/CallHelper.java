package com.evrevio.showhelper.lib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.evrevio.showhelper.block.CallerNotificationListenerService;
import com.evrevio.showhelper.block.state.ListenerState;
import com.evrevio.showhelper.lib.scheme.AcceptScheme;
import com.evrevio.showhelper.lib.scheme.AcceptSchemeApi26;
import com.evrevio.showhelper.lib.scheme.AcceptSchemeApi26Sdk23;
import com.evrevio.showhelper.lib.scheme.AdbCallScheme;
import com.evrevio.showhelper.lib.scheme.EndScheme;
import com.evrevio.showhelper.lib.scheme.MediaKeyAcceptScheme;
import com.evrevio.showhelper.lib.scheme.TelephonyCallEnder;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Process-wide singleton. It picks one accept scheme by API level at construction, and that choice
 * stays fixed for the life of the process.
 */
public class CallHelper {

    private static CallHelper instance = null;
    private AcceptScheme acceptScheme;
    private EndScheme endScheme;



    private CallHelper(Context ctx) {

        // On API 26 and up, the app's target SDK picks the class. Both AcceptSchemeApi26 and
        // AcceptSchemeApi26Sdk23 delegate to answerCall.
        if (Build.VERSION.SDK_INT >= 26) {

            int targetSdkVersion = ctx.getApplicationInfo().targetSdkVersion;

            if (targetSdkVersion <= 22) {
                acceptScheme = new AcceptSchemeApi26();
            } else {
                acceptScheme = new AcceptSchemeApi26Sdk23();
            }

        } else if (Build.VERSION.SDK_INT >= 21) {
            acceptScheme = new AcceptSchemeApi26();
        } else if (Build.VERSION.SDK_INT >= 19) {
            acceptScheme = new MediaKeyAcceptScheme();
        } else {
            acceptScheme = new AdbCallScheme();
        }

        endScheme = new TelephonyCallEnder();

    }


    /**
     * Only the application context is kept, so the context passed in is not retained. The first
     * caller decides the scheme.
     */
    public synchronized static CallHelper getInstance(Context ctx) {
        if (instance == null) {
            instance = new CallHelper(ctx.getApplicationContext());
        }
        return instance;
    }

    public void endCall(Context ctx) throws Exception {
        endScheme.endCall(ctx);
    }

    public void acceptCall(Context ctx) throws Exception {
        acceptScheme.acceptCall(ctx);
    }





    /**
     * Tries the reflective answerRingingCall first. Any failure, including a missing
     * TelephonyManager, falls through to the fallbacks in the catch block.
     */
    public static void answerCall(Context ctx){
        TelephonyManager telMag = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Method mthEndCall;
            if(telMag==null) throw new NullPointerException("tm == null");
            mthEndCall = telMag.getClass().getMethod("answerRingingCall");
            mthEndCall.invoke(telMag);
            Log.i("double", "ListenerPhoneBtn=======answerCallRoneDemo==========showInCallScreen======answerCall 1==============");
        } catch (Exception e) {
            Log.i("double", "ListenerPhoneBtn=======answerCallRoneDemo==========showInCallScreen======answerCall 2===msg===kk=="+e.getLocalizedMessage()+"======msg====nn=="+e.getMessage());
            // Below API 22 only the media-key path is tried.
            if (Build.VERSION.SDK_INT < 22) {
                Log.i("notify_answer", "ListenerPhoneBtn=====4=====all 22api acceptCall error: ");
                answerViaMediaKeys(ctx);
                return;
            }
            boolean isNotificationListenerEnabled = ListenerState.isNotificationListenerEnabled();
            boolean isCallerNotificationServiceRunning = ListenerState.isCallerServiceRunning();
            Log.i("double", "ListenerPhoneBtn=======answerCallRoneDemo==========showInCallScreen======isCallerNotificationServiceRunning 1==============" + isCallerNotificationServiceRunning + "========isCallerNotificationServiceRunning========"+isCallerNotificationServiceRunning);

            // The media-session route needs both the enabled listener and the running-service
            // flag, because getActiveSessions requires an enabled notification listener component.
            if (isNotificationListenerEnabled && isCallerNotificationServiceRunning) {
                try {
                    answerViaMediaSession(ctx);
                } catch (Throwable e2) {
                    Log.i("notify_answer", "ListenerPhoneBtn=====1=====all 22api acceptCall error: " + e2.getMessage());
                    answerViaMediaKeys(ctx);
                }
            } else {
                Log.i("notify_answer", "ListenerPhoneBtn=====2=====all 22api acceptCall error: ");
                answerViaMediaKeys(ctx);
            }
        }
    }

    /**
     * Sends a headset-hook press and release to the first active session owned by the telecom
     * package, then stops. With no such session nothing is sent. getActiveSessions throws
     * SecurityException when the listener component is not enabled.
     */
    public static void answerViaMediaSession(Context context) {
        Context applicationContext = context.getApplicationContext();
        MediaSessionManager mediaSessionManager = (MediaSessionManager) applicationContext.getSystemService(Context.MEDIA_SESSION_SERVICE);
        List<MediaController> mediaControllers = mediaSessionManager.getActiveSessions(new ComponentName(applicationContext, CallerNotificationListenerService.class));
        for (MediaController mediaController : mediaControllers) {
            // 向系统通话服务的会话发送耳机按键来接听
            if ("com.android.server.telecom".equals(mediaController.getPackageName())) {
                mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                Log.i("notify_answer", "samsung CallSchemeAcceptAPI26 acceptCall end:");
                return;
            }
        }
    }

    /**
     * Any failure, including the shell exec, falls back to an ordered MEDIA_BUTTON broadcast. An
     * error from that broadcast propagates to the caller.
     */
    public static void answerViaMediaKeys(Context ctx) {
        try {
            if (Build.VERSION.SDK_INT >= 19) {
                AudioManager localAudioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
                KeyEvent localKeyEvent1 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
                KeyEvent localKeyEvent2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                localAudioManager.dispatchMediaKeyEvent(localKeyEvent1);
                localAudioManager.dispatchMediaKeyEvent(localKeyEvent2);
                Log.i("double", "ListenerPhoneBtn=======answerCallRoneDemo==========showInCallScreen======answerNow 19 up==");
            } else {
                Log.i("double", "ListenerPhoneBtn=======answerCallRoneDemo==========showInCallScreen======answerNow 19 down==");
                String command = "input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK);
                Runtime.getRuntime().exec(command);
            }
        } catch (Throwable error) {
            try {
                sendMediaButtonBroadcast(ctx);
                Log.i("double", "ListenerPhoneBtn=======answerCallRoneDemo==========showInCallScreen======answerNow error:==" + error.getMessage());
            } catch (Throwable e){
                throw e;
            }
        }
    }

    public static void sendMediaButtonBroadcast(Context context) {
        String 权限 = null;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The CALL_PRIVILEGED receiver permission is required only below API 15 with no wired
        // headset. In every other case the broadcast needs no receiver permission.
        if ((!audioManager.isWiredHeadsetOn()) && Build.VERSION.SDK_INT < 15) {
            权限 = android.Manifest.permission.CALL_PRIVILEGED;
        }
        // Only the key-down event is broadcast.
        Intent headSetUnPluggedIntent = new Intent("android.intent.action.MEDIA_BUTTON");
        KeyEvent headSetUnPluggedKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        headSetUnPluggedIntent.putExtra("android.intent.extra.KEY_EVENT", headSetUnPluggedKeyEvent);
        context.sendOrderedBroadcast(headSetUnPluggedIntent, 权限);
    }

}
