/*
 * Holds the current telecom Call in a static field and acts on it: answering it as audio-only with
 * the speaker on, or disconnecting it. The static activeCall is shared by every instance and is
 * filled in from outside this class. Each action does nothing when no call is held. release clears
 * the call and the audio handle, after which all three actions become no-ops.
 */
package com.evrevio.showhelper.phonecall.phonecallui;

import android.content.Context;
import android.media.AudioManager;
import android.telecom.Call;
import android.telecom.VideoProfile;
import android.util.Log;

public class CallController {

    private Context context;
    private AudioManager audioManager;

    public static Call activeCall; // 静态引用当前通话对象

    public CallController(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    // 接听来电
    public void answerCall() {
        if (activeCall != null) {
            // The call is answered before the audio route changes, so the speaker is switched on
            // for a call that is already connected.
            activeCall.answer(VideoProfile.STATE_AUDIO_ONLY);
            enableSpeaker(); // 切换通话模式并开启扬声器
        }
    }

    // 挂断通话
    public void hangUp() {
        Log.i("ListenerPhoneBtn","disconnect======PhoneCallService=========disconnectMMM=======");
        if (activeCall != null) {
            Log.i("ListenerPhoneBtn","disconnect======PhoneCallService=========NONULL=======");
            activeCall.disconnect();
        } else {
            Log.i("ListenerPhoneBtn", "disconnect======PhoneCallService=========NULL=======");
        }
    }

    // 切换通话模式并开启扬声器
    public void enableSpeaker() {
        if (audioManager != null) {
            // The audio manager is put into in-call mode before the speaker is enabled.
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            audioManager.setSpeakerphoneOn(true); // 开启扬声器
        }
    }

    // 释放资源
    public void release() {
        // activeCall is static, so clearing it affects every CallController, not just this one.
        activeCall = null;
        context = null;
        audioManager = null;
    }
}
