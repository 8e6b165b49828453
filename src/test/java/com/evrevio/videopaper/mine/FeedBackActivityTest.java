package com.evrevio.videopaper.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.evrevio.videopaper.AppHost;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.mine.activity.FeedBackActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The feedback screen posts what the user wrote to the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Test
    public void feedbackReachesTheServer() throws Exception {
        AppHost.startServer();
        int before = AppHost.server().feedback().size();
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.feedback_content)).setText("视频无法设置为壁纸");
        ((EditText) activity.findViewById(R.id.feedback_contact)).setText("12345");
        activity.findViewById(R.id.feedback_submit).performClick();
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = AppHost.server().feedback().get(before);
        assertEquals("视频无法设置为壁纸", sent.get("content"));
        assertEquals("12345", sent.get("contact"));
    }
}
