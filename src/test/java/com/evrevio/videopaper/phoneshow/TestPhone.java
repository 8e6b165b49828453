package com.evrevio.videopaper.phoneshow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.evrevio.videopaper.phoneshow.receiver.PhoneReceiver;
import com.evrevio.videopaper.phoneshow.service.MSSService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The phone's side of a call: its telephony state, and the host creating the service the app starts. */
final class TestPhone {

    static MSSService service;

    /** A fresh process: no call-state listener yet, no call-show service. */
    static void reset() {
        ReflectionHelpers.setStaticField(PhoneReceiver.class, "listening", false);
        service = null;
    }

    /** The call goes to state (ringing, off-hook, idle) and the system says so (PHONE_STATE). */
    static void setState(int state, String number) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state, number);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (service == null && started.getComponent().getClassName().equals(MSSService.class.getName())) {
                service = Robolectric.buildService(MSSService.class, started).create().startCommand(0, 1).get();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The windows the app has added (the call-show overlay). */
    static List<View> windows() {
        WindowManager wm = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        return new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews());
    }
}
