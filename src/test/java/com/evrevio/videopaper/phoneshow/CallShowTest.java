package com.evrevio.videopaper.phoneshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.database.DatabaseManager;
import com.evrevio.videopaper.phoneshow.animation.anim.AnimationView;
import com.evrevio.videopaper.phoneshow.animation.videoshow.ViewShowNewView;
import com.evrevio.videopaper.phoneshow.bean.ContactInfo;
import com.evrevio.videopaper.phoneshow.ui.activity.PhoneShowActivity;
import com.evrevio.videopaper.util.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** An incoming call shows the call show with the caller's name, and answering or ending it closes it. */
@RunWith(RobolectricTestRunner.class)
public class CallShowTest {

    private static final String ALICE = "13800001111";
    private Application app;
    private FakeContacts contacts;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestPhone.reset();
        contacts = FakeContacts.install();
        contacts.add(7, "Alice", ALICE);
    }

    private File image() throws Exception {
        File file = new File(app.getFilesDir(), "show.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static View content(View show) {
        return ((ViewGroup) show.findViewById(R.id.mainshow_addview)).getChildAt(0);
    }

    private static String text(View show, int id) {
        return ((TextView) show.findViewById(id)).getText().toString();
    }

    @Test
    public void ringingShowsTheCallShowOverTheScreenAndAnsweringClosesIt() throws Exception {
        AppPrefs.setCallImagePath(app, image().getPath());

        TestPhone.setState(TelephonyManager.CALL_STATE_RINGING, ALICE);
        assertEquals(1, TestPhone.windows().size());
        View show = TestPhone.windows().get(0);
        assertEquals("Alice", text(show, R.id.tv_phone_from_name));
        assertEquals(ALICE, text(show, R.id.tv_phone_number));
        assertTrue(content(show) instanceof AnimationView);

        TestPhone.setState(TelephonyManager.CALL_STATE_OFFHOOK, ALICE);
        assertTrue(TestPhone.windows().isEmpty());
    }

    @Test
    public void withTheScreenOffTheShowIsAnActivityThatClosesWhenTheCallEnds() throws Exception {
        AppPrefs.setCallImagePath(app, image().getPath());
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);

        TestPhone.setState(TelephonyManager.CALL_STATE_RINGING, ALICE);
        assertTrue(TestPhone.windows().isEmpty());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PhoneShowActivity.class.getName(), started.getComponent().getClassName());
        PhoneShowActivity activity = Robolectric.buildActivity(PhoneShowActivity.class, started).setup().get();
        assertEquals("Alice", text(activity.getWindow().getDecorView(), R.id.tv_phone_from_name));

        TestPhone.setState(TelephonyManager.CALL_STATE_IDLE, "");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aContactsOwnShowWinsOverTheShowForEveryone() throws Exception {
        File video = new File(app.getFilesDir(), "show.mxv");
        assertTrue(video.createNewFile());
        AppPrefs.setCallVideoPath(app, video.getPath());
        ContactInfo alice = new ContactInfo();
        alice.contactId = 7;
        alice.contactName = "Alice";
        alice.showFilePath = image().getPath();
        alice.showFileType = "isimage";
        DatabaseManager.getInstance(app).insertContact(alice);

        TestPhone.setState(TelephonyManager.CALL_STATE_RINGING, ALICE);
        assertTrue(content(TestPhone.windows().get(0)) instanceof AnimationView);
        TestPhone.setState(TelephonyManager.CALL_STATE_IDLE, "");

        TestPhone.setState(TelephonyManager.CALL_STATE_RINGING, "10086");
        assertTrue(content(TestPhone.windows().get(0)) instanceof ViewShowNewView);
    }

    @Test
    public void withNothingSetAnUnknownCallerStillGetsTheCallScreen() {
        TestPhone.setState(TelephonyManager.CALL_STATE_RINGING, "10086");
        View show = TestPhone.windows().get(0);
        assertEquals("未知电话", text(show, R.id.tv_phone_from_name));
        assertNotNull(content(show));
        assertNotNull(show.findViewById(R.id.tv_phone_pick_up));
    }
}
