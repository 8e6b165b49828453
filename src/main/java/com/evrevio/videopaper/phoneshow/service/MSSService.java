package com.evrevio.videopaper.phoneshow.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.WindowManager;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.phoneshow.animation.anim.AnimationManage;
import com.evrevio.videopaper.phoneshow.manager.PhoneShowManager;
import com.evrevio.videopaper.phoneshow.ui.activity.PhoneShowActivity;
import com.evrevio.videopaper.phoneshow.util.AnimationLabels;
import com.evrevio.videopaper.phoneshow.util.ShowManager;
import com.evrevio.videopaper.util.AppPrefs;

import java.util.Arrays;

/**
 * The call show. On the app's "com.evrevio.phoneshow" broadcast (PhoneReceiver) it shows the call
 * event's animation for a ringing call, as an overlay window while the screen is on and as
 * PhoneShowActivity while it is off, and takes the overlay down once the call is answered or ends.
 * Its event settings come from the "date" preferences (loadEvent).
 */
public class MSSService extends Service {

    /** The animations' bitmap cache. */
    public static ShowManager imageCache = ShowManager.getInstance();
    /** Makes each cache key unique. */
    public static int imageCacheFlag = 0;

    private static final int EVENT_CALL = 1;

    private AnimationManage animationManage;
    private int callAnimation = 2;
    private boolean callStopped = false;

    private final BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("call_ring".equals(intent.getStringExtra("msg"))) {
                showCall();
            } else if (animationManage.isCurrentIsShow()) {
                animationManage.stopAnimation();
            }
        }
    };

    public class MSSSBinder extends Binder {
        public MSSService getMSSService() {
            return MSSService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PhoneShowManager.init(this);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        animationManage = new AnimationManage((WindowManager) getSystemService(WINDOW_SERVICE), params, this);
        loadEvent();
        registerReceiver(callReceiver, new IntentFilter("com.evrevio.phoneshow"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MSSSBinder();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(callReceiver);
        if (animationManage.isCurrentIsShow()) {
            animationManage.stopAnimation();
        }
        super.onDestroy();
    }

    /** Reads the call event's state and animation ("state1", "animation1"); unset, it shows animation 2. */
    public void loadEvent() {
        SharedPreferences date = getSharedPreferences("date", MODE_PRIVATE);
        callStopped = date.getString("state" + EVENT_CALL, "").equals(getString(R.string.action_stoped));
        int anim = Arrays.asList(AnimationLabels.getAnimationNames(this)).indexOf(date.getString("animation" + EVENT_CALL, ""));
        callAnimation = anim < 0 ? 2 : anim;
    }

    /** Removes the service's notification. */
    public void canclaNotify() {
        stopForeground(true);
    }

    private void showCall() {
        if (callStopped) {
            return;
        }
        if (((PowerManager) getSystemService(POWER_SERVICE)).isInteractive()) {
            if (!animationManage.isCurrentIsShow()) {
                animationManage.startAnimation(callAnimation, EVENT_CALL);
            }
        } else {
            PhoneShowActivity.launch(this, callAnimation, EVENT_CALL, 1000, AppPrefs.getCallImagePath());
        }
    }
}
