package com.evrevio.videopaper.part.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.evrevio.videopaper.AppHost;
import com.evrevio.videopaper.PathHelper;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.app.AppApplication;
import com.evrevio.videopaper.common.database.DatabaseManager;
import com.evrevio.videopaper.common.util.Preferences;
import com.evrevio.videopaper.common.util.UrlUtils;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.preview.activity.PreviewActivity;
import com.evrevio.videopaper.part.preview.widget.DownloadProgressButton;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperPOJO;
import com.evrevio.videopaper.util.FeedbackAttachment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evrevio.videopaper.part.share.ShareActivity;
import com.evrevio.videopaper.phoneshow.ui.activity.ShowPreviewActivity;
import com.jalmelio.share.pojo.SharePOJO;
import com.evrevio.videopaper.util.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** A video opened from a list plays through the cache proxy, downloads, becomes the call show and the wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    private String server;
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = AppHost.startServer();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    @Test
    public void aVideoPlaysDownloadsAndIsSetAsCallShowAndWallpaper() throws Exception {
        onWifi();
        AppHost.grantCallShowPermissions();
        VideoBean video = video(0);
        Activity activity = open(video);

        createSurface(activity);
        String proxyUrl = AppApplication.getProxy(activity).getProxyUrl(video.url);
        assertNotEquals(video.url, proxyUrl);
        assertEquals(DataSource.toDataSource(proxyUrl), played.get(0));

        activity.findViewById(R.id.set_phoneshow_video).performClick();
        File mxv = new File(PathHelper.Paths.videoDir + UrlUtils.md5(video.url) + ".mxv");
        waitFor(() -> hasRow(activity, video) && "isvideo".equals(AppPrefs.getCallContentType()));
        assertTrue(Files.readAllBytes(mxv.toPath()).length > 0);
        assertEquals(mxv.length(), fetch(video.url).length);
        assertEquals(mxv.getPath(), AppPrefs.getCallImagePath());

        DownloadProgressButton button = activity.findViewById(R.id.btn_download);
        assertEquals(3, button.getState());
        assertEquals(activity.getString(R.string.use_wallpaper_video), button.getText().toString());

        button.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        ComponentName service = picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals("com.evrevio.videopaper.part.home.service.MovieLiveWallpaperService", service.getClassName());
        assertEquals(mxv.getPath(), Preferences.getInstance(activity).getString("video_path"));
        assertFalse(Preferences.getInstance(activity).getBoolean("is_wallpaper", true));

        // the user picks it in the system's picker: back on the preview, the screen closes
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.class.getMethod("setWallpaperComponent", ComponentName.class)
                .invoke(WallpaperManager.getInstance(activity), service);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aVideoTheProxyHoldsIsSavedFromItsCache() throws Exception {
        onWifi();
        VideoBean video = video(4);
        Activity activity = open(video);
        // the player streamed the whole video through the proxy
        byte[] played = fetch(AppApplication.getProxy(activity).getProxyUrl(video.url));
        waitFor(() -> AppApplication.getProxy(activity).isCached(video.url));
        int requests = AppHost.server().requests().size();

        DownloadProgressButton button = activity.findViewById(R.id.btn_download);
        button.performClick();
        waitFor(() -> hasRow(activity, video) && button.getState() == 3);
        File mxv = new File(PathHelper.Paths.videoDir + UrlUtils.md5(video.url) + ".mxv");
        assertTrue(java.util.Arrays.equals(played, Files.readAllBytes(mxv.toPath())));
        for (String request : AppHost.server().requests().subList(requests, AppHost.server().requests().size())) {
            assertFalse(request, request.contains("/media/video/" + video.resid));
        }
    }

    @Test
    public void shareAndTheCallScreenPreviewOpenFromTheBar() throws Exception {
        VideoBean video = video(5);
        Activity activity = open(video);

        activity.findViewById(R.id.preview_sharemain).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        SharePOJO pojo = share.getParcelableExtra("SHAREPOJO");
        assertTrue(pojo.getShareUrl().endsWith("vid=" + video.resid));
        assertEquals(video.title, pojo.getTitle());

        activity.findViewById(R.id.preview_BtnMain).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult preview = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShowPreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_download).getVisibility());
        shadowOf(activity).receiveResult(preview.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_download).getVisibility());
    }

    @Test
    public void itAutoplaysOnWifiWhenAllowedOrWhenDownloaded() throws Exception {
        // mobile data: the cover and the play control wait for a tap
        Activity mobile = open(video(1));
        createSurface(mobile);
        assertTrue(played.isEmpty());
        mobile.findViewById(R.id.control_image).performClick();
        assertEquals(1, played.size());

        // wifi, but autoplay switched off in settings
        onWifi();
        Preferences.getInstance(RuntimeEnvironment.getApplication()).putBoolean("wifi_play", false);
        createSurface(open(video(2)));
        assertEquals(1, played.size());

        // a downloaded video plays from its file whatever the network
        VideoBean local = video(3);
        File mxv = new File(PathHelper.Paths.videoDir + UrlUtils.md5(local.url) + ".mxv");
        mxv.getParentFile().mkdirs();
        Files.write(mxv.toPath(), fetch(local.url));
        createSurface(open(local));
        assertEquals(DataSource.toDataSource(mxv.getAbsolutePath()), played.get(1));
    }

    @Test
    public void onMobileDataTheDownloadWaitsForConsent() throws Exception {
        VideoBean video = video(6);
        Activity activity = open(video);
        activity.findViewById(R.id.btn_download).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(hasRow(activity, video));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> hasRow(activity, video));
        assertEquals(3, ((DownloadProgressButton) activity.findViewById(R.id.btn_download)).getState());
    }

    @Test
    public void aFailedDownloadSaysSoAndSavesNothing() throws Exception {
        onWifi();
        VideoBean missing = video(0);
        missing.url = server + "/media/video/gone.mp4";
        Activity activity = open(missing);

        activity.findViewById(R.id.btn_download).performClick();
        waitFor(() -> "下载出错了".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(PathHelper.Paths.videoDir + UrlUtils.md5(missing.url) + ".mxv").exists());
        assertFalse(hasRow(activity, missing));
        // the button still offers the download, and back leaves the screen
        assertEquals(1, ((DownloadProgressButton) activity.findViewById(R.id.btn_download)).getState());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Video number i of the stand-in's newest list, as the list's card builds it. */
    private VideoBean video(int i) throws Exception {
        JsonObject reply = JsonParser.parseString(new String(fetch(server + "/v4/api.php?do=Video.Newest.ShowList"), "UTF-8")).getAsJsonObject();
        WallpaperPOJO item = new Gson().fromJson(reply.getAsJsonObject("data").getAsJsonArray("list").get(i), WallpaperPOJO.class);
        VideoBean bean = new VideoBean();
        bean.resid = item.id;
        bean.title = item.title;
        bean.preview = item.cover.url;
        bean.url = item.src.url;
        bean.sizeContent = FeedbackAttachment.formatSize(item.src.size);
        return bean;
    }

    private Activity open(VideoBean video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class).putExtra("video", video);
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    /** The system's part: the preview's surface comes up. */
    private static void createSurface(Activity activity) {
        SurfaceView surface = activity.findViewById(R.id.surface_view);
        SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static boolean hasRow(Context context, VideoBean video) {
        for (VideoBean row : DatabaseManager.getInstance(context).getAllVideo()) {
            if (UrlUtils.md5(video.url).equals(row.md5)) {
                return true;
            }
        }
        return false;
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.call());
    }
}
