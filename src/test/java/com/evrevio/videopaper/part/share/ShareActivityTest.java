package com.evrevio.videopaper.part.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.util.Preferences;
import com.jalmelio.share.pojo.SharePOJO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The share sheet; "More" goes through the system chooser, QQ is not installed. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private static final String LINK = "https://share.example/v1/phoneshow/video.html?vid=42";

    /** Opens the sheet as the preview screen does and taps the grid cell at position. */
    private ShareActivity tap(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        intent.putExtra("SHAREPOJO", new SharePOJO("海浪", "", "一段海浪", "http://127.0.0.1:1/p.jpg", null, LINK, "false"));
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.t_sharegridview);
        assertEquals(6, grid.getAdapter().getCount());
        grid.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void moreOpensTheChooserWithTheLink() {
        Preferences prefs = Preferences.getInstance(RuntimeEnvironment.getApplication());
        while (!prefs.isShareRequired()) {
            prefs.incrementDownloadCount();
        }
        ShareActivity activity = tap(5);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(LINK));
        assertEquals(activity.getString(R.string.share_jalmelio_manager_app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(activity.isFinishing());
        // every target but QQ resets the download count that asks for a share
        assertFalse(prefs.isShareRequired());
    }

    @Test
    public void qqTapTakesTheNotInstalledPath() {
        ShareActivity activity = tap(0);
        assertEquals(activity.getString(R.string.share_no_app), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
