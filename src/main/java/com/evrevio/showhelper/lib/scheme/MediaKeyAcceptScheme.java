package com.evrevio.showhelper.lib.scheme;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;

/**
 * Simulates a headset-hook press and release through AudioManager. Nothing reports whether the
 * call was actually answered.
 */
public class MediaKeyAcceptScheme implements AcceptScheme {
    @Override
    public void acceptCall(Context paramContext) {
        Log.i("double", "ICallSchemeAccept=====ListenerPhoneBtn=======acceptCall=====CallSchemeAcceptAPI19====");
        AudioManager localAudioManager = (AudioManager)paramContext.getSystemService(Context.AUDIO_SERVICE);
        SystemClock.uptimeMillis();
        KeyEvent localKeyEvent1 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        KeyEvent localKeyEvent2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
        // The down event must come before the up event so the pair reads as one complete press.
        localAudioManager.dispatchMediaKeyEvent(localKeyEvent1);
        localAudioManager.dispatchMediaKeyEvent(localKeyEvent2);
    }

}
