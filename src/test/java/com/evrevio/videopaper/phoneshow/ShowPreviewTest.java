package com.evrevio.videopaper.phoneshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.phoneshow.ui.activity.ShowPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The call-screen preview opens over the caller's screen with a sample caller and closes. */
@RunWith(RobolectricTestRunner.class)
public class ShowPreviewTest {

    @Test
    public void previewShowsASampleCallAndCloses() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ShowPreviewActivity.launch(caller, 1000);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(1004, started.requestCode);
        assertEquals(android.R.style.Theme_Translucent_NoTitleBar,
                caller.getPackageManager().getActivityInfo(started.intent.getComponent(), 0).theme);

        ShowPreviewActivity preview = Robolectric.buildActivity(ShowPreviewActivity.class, started.intent).setup().get();
        assertEquals("张三", ((TextView) preview.findViewById(R.id.tv_phone_from_name)).getText().toString());
        assertEquals("138XXXX8888", ((TextView) preview.findViewById(R.id.tv_phone_number)).getText().toString());
        assertNotNull(preview.findViewById(R.id.tv_phone_pick_up).getAnimation());

        preview.findViewById(R.id.tv_close_video).performClick();
        assertTrue(preview.isFinishing());
    }
}
