package com.evrevio.showhelper.lib.scheme;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import androidx.annotation.RequiresApi;
import android.util.Log;
import android.view.KeyEvent;

public class WimxAcceptAPI19 implements ICallSchemeAccept {


    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void acceptCall(Context context) {
        Log.i("double", "ICallSchemeAccept=====ListenerPhoneBtn======acceptCall=====CallSchemeAcceptAPI19====");
        AudioManager command = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        long eventtime = SystemClock.uptimeMillis();

        // Simulate a headset button press to answer the call
        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
        // Down is sent before up so the pair reads as one press of the headset hook key.
        // dispatchMediaKeyEvent needs API 19, hence the annotation.
        command.dispatchMediaKeyEvent(downEvent);
        command.dispatchMediaKeyEvent(upEvent);


    }
}
