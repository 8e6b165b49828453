package com.evrevio.videopaper.part.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrevio.videopaper.AppHost;
import com.evrevio.videopaper.PathHelper;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.cache.AppInitializer;
import com.evrevio.videopaper.common.net.api.ApiRequests;
import com.evrevio.videopaper.common.util.Preferences;
import com.evrevio.videopaper.part.share.ShareActivity;
import com.evrevio.videopaper.part.wallpaper.activity.WallDeTailActivity;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperEntity;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperPOJO;
import com.evrevio.videopaper.phoneshow.ui.activity.ShowPreviewActivity;
import com.jalmelio.share.pojo.SharePOJO;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A wallpaper from the newest list opens in the detail screen, downloads, and is applied as the live wallpaper. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallDetailTest.FileImageDecoder.class)
public class WallDetailTest {
    /**
     * Host fix, not app code: Robolectric's ImageDecoder shadow lacks the sdk 35 form of nCreate for a file
     * descriptor, so ImageView.setImageURI of a file got no decoder; this reads the descriptor as a stream.
     */
    @Implements(ImageDecoder.class)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source)
                throws IOException {
            return nCreate(new FileInputStream(fd), new byte[4096], preferAnimation, source);
        }
    }

    private static final String SERVICE_NAME = "com.evrevio.videopaper.part.home.service.MovieLiveWallpaperService";
    private Application app;
    private ComponentName SERVICE;

    @Before
    public void setUp() {
        AppHost.startServer();
        app = RuntimeEnvironment.getApplication();
        SERVICE = new ComponentName(app, SERVICE_NAME);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static WallpaperPOJO newest(int index) throws Exception {
        final List<WallpaperEntity> got = new CopyOnWriteArrayList<>();
        ApiRequests.requestData("https://wallpaper.example/v4/api.php?do=Wallpaper.Newest.ShowList", WallpaperEntity.class)
                .subscribe(got::add);
        waitFor(() -> !got.isEmpty());
        return got.get(0).list.get(index);
    }

    private WallDeTailActivity open(WallpaperPOJO wallpaper) {
        Intent intent = new Intent(app, WallDeTailActivity.class).putExtra("wallpaper", wallpaper);
        return Robolectric.buildActivity(WallDeTailActivity.class, intent).setup().get();
    }

    private static File savedFile(String resid, String title) {
        return new File(PathHelper.Paths.wallpaperDir + resid + "@" + title + ".jpg");
    }

    @Test
    public void downloadThenApplyOpensThePickerForTheLiveWallpaper() throws Exception {
        WallpaperPOJO wallpaper = newest(0);
        File saved = savedFile(wallpaper.id, wallpaper.title);
        final WallDeTailActivity detail = open(wallpaper);
        assertEquals(wallpaper.title, ((TextView) detail.findViewById(R.id.video_title)).getText().toString());
        TextView button = detail.findViewById(R.id.btn_download);
        button.performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);

        assertTrue(saved.exists());
        assertTrue(AppInitializer.localVideos.contains(saved));
        assertEquals(detail.getString(R.string.use_wallpaper), button.getText().toString());
        Intent picker = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(SERVICE,
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        Preferences prefs = Preferences.getInstance(app);
        assertTrue(prefs.getBoolean("is_wallpaper", false));
        assertEquals(saved.getPath(), prefs.getString("video_path"));

        // the user picks it: back on the detail screen the success toast shows
        shadowOf(app).grantPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT);
        WallpaperManager.getInstance(app).setWallpaperComponent(SERVICE);
        shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.use_paper_successed_wallpaper), ShadowToast.getTextOfLatestToast());

        // opened again, the file is found: a tap applies it at once, and the running wallpaper is told to reload
        int requests = AppHost.server().requests().size();
        WallDeTailActivity again = open(wallpaper);
        ShadowLooper.idleMainLooper();
        assertNotNull(((ImageView) again.findViewById(R.id.cover_image_wall)).getDrawable());
        assertNull(((ImageView) again.findViewById(R.id.cover_image_wall_temp)).getDrawable());
        shadowOf(app).clearStartedServices();
        again.findViewById(R.id.btn_download).performClick();
        assertNull(shadowOf(again).peekNextStartedActivityForResult());
        Intent reload = shadowOf(app).getNextStartedService();
        assertEquals(SERVICE, reload.getComponent());
        assertEquals(3, reload.getIntExtra("wallpaper_set", 0));
        assertEquals(requests, AppHost.server().requests().size());
    }

    @Test
    public void theFileIsNamedAndFoundByTheTitleWithoutItsMarks() throws Exception {
        WallpaperPOJO wallpaper = newest(1);
        File saved = savedFile(wallpaper.id, wallpaper.title);
        wallpaper.title = wallpaper.title + "！";
        final WallDeTailActivity detail = open(wallpaper);
        detail.findViewById(R.id.btn_download).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        assertTrue(saved.exists());

        int requests = AppHost.server().requests().size();
        WallDeTailActivity again = open(wallpaper);
        again.findViewById(R.id.btn_download).performClick();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, shadowOf(again).getNextStartedActivityForResult().intent.getAction());
        assertEquals(requests, AppHost.server().requests().size());
    }

    @Test
    public void aFailedDownloadSavesNothingAndOffersTheDownloadAgain() throws Exception {
        WallpaperPOJO wallpaper = newest(2);
        wallpaper.src.url = wallpaper.src.url.replace(wallpaper.id, "missing");
        final WallDeTailActivity detail = open(wallpaper);
        final TextView button = detail.findViewById(R.id.btn_download);
        button.performClick();
        waitFor(() -> "下载壁纸".equals(button.getText().toString()));
        assertEquals("下载异常！请检查下网络", ShadowToast.getTextOfLatestToast());
        assertFalse(savedFile(wallpaper.id, wallpaper.title).exists());
        assertNull(shadowOf(detail).peekNextStartedActivityForResult());
    }

    @Test
    public void shareSendsTheWallpaperAndTheCallPreviewHidesTheControlsUntilItReturns() throws Exception {
        WallpaperPOJO wallpaper = newest(3);
        WallDeTailActivity detail = open(wallpaper);
        detail.findViewById(R.id.preview_sharemain).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(new ComponentName(app, ShareActivity.class), share.getComponent());
        SharePOJO pojo = share.getParcelableExtra("SHAREPOJO");
        assertEquals(wallpaper.cover.url, pojo.getImageUrl());
        assertEquals("https://afe.example/v1/phoneshow/share.html", pojo.getShareUrl());

        View download = detail.findViewById(R.id.btn_download);
        detail.findViewById(R.id.preview_BtnMain).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(new ComponentName(app, ShowPreviewActivity.class), preview.intent.getComponent());
        assertEquals(View.INVISIBLE, download.getVisibility());
        shadowOf(detail).receiveResult(preview.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, download.getVisibility());
    }
}
