package com.evrevio.videopaper.phoneshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.telecom.Call;
import android.telecom.InCallAdapter;
import android.telecom.Phone;

import com.android.internal.telecom.IInCallAdapter;
import com.evrevio.showhelper.phonecall.phonecallui.CallController;
import com.evrevio.showhelper.phonecall.phonecallui.PhoneCallService;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.phoneshow.ui.activity.PhoneShowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The call show's pick-up and hang-up act on the call. */
@RunWith(RobolectricTestRunner.class)
public class CallAnswerTest {

    private Application app;
    /** What reaches telecom through the in-call service's call. */
    private final List<String> telecom = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // a fresh process holds no call
        CallController.activeCall = null;
    }

    private PhoneShowActivity show() {
        Intent intent = new Intent(app, PhoneShowActivity.class).putExtra("anim", 2).putExtra("event", 1);
        return Robolectric.buildActivity(PhoneShowActivity.class, intent).setup().get();
    }

    /** The system hands the ringing call to the app's in-call service (the app is the default dialer). */
    private void callArrives() {
        IInCallAdapter adapter = (IInCallAdapter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IInCallAdapter.class}, (proxy, method, args) -> {
                    telecom.add(method.getName());
                    return null;
                });
        Call call = ReflectionHelpers.callConstructor(Call.class,
                ClassParameter.from(Phone.class, null),
                ClassParameter.from(String.class, "TC@1"),
                ClassParameter.from(InCallAdapter.class, new InCallAdapter(adapter)),
                ClassParameter.from(String.class, app.getPackageName()),
                ClassParameter.from(int.class, 28));
        Robolectric.buildService(PhoneCallService.class).create().get().onCallAdded(call);
    }

    @Test
    public void pickUpAnswersTheInCallServicesCallAndHangUpDisconnectsIt() {
        callArrives();
        PhoneShowActivity activity = show();
        activity.findViewById(R.id.tv_phone_pick_up).performClick();
        assertEquals("answerCall", telecom.get(0));
        assertTrue(shadowOf(activity.getSystemService(AudioManager.class)).getDispatchedMediaKeyEvents().isEmpty());
        assertTrue(activity.isFinishing());

        callArrives();
        show().findViewById(R.id.tv_phone_hang_up).performClick();
        assertTrue(telecom.contains("disconnectCall"));
    }
}
