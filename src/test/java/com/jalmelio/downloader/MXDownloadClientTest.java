package com.jalmelio.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.evrevio.videopaper.AppHost;
import com.jalmelio.downloader.control.NotificationManager;
import com.jalmelio.downloader.entity.DownType;
import com.jalmelio.downloader.entity.NotificationType;
import com.jalmelio.filedownload.RangeServer;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Downloads through MXDownloadClient and DownloadService, with pause, resume and failure. */
@RunWith(RobolectricTestRunner.class)
public class MXDownloadClientTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private String dir;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        MXDownloadClient.mService = null;
        DownloadService.mPendingQuques.clear();
        DownloadService.mDownloadingQuques.clear();
        DownloadService.mPausedQuques.clear();
        MXDownloadClient.init(app);
        // the system's part: binding creates the service
        DownloadService service = Robolectric.setupService(DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
        dir = tmp.getRoot().getPath() + File.separator;
    }

    @Test
    public void downloadPauseAndResumeGiveTheWholeFile() throws Exception {
        String url = AppHost.startServer() + "/media/video/v002.mp4";
        Recorder video = new Recorder();
        MXDownloadClient.getInstance().download(entity("v002", url), video);
        waitFor(() -> video.success);
        byte[] served;
        try (InputStream in = new URL(url).openStream()) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(new File(dir, "v002.mxv").toPath()));

        RangeServer server = new RangeServer(300_000);
        CountDownLatch gate = new CountDownLatch(1);
        server.gate = gate;
        Recorder paused = new Recorder();
        MXDownloadClient.getInstance().download(entity("r1", server.url()), paused);
        File temp = new File(dir, "r1.tmp");
        waitFor(() -> temp.length() == 150_000);
        MXDownloadClient.getInstance().pauseDownload("r1");
        gate.countDown();
        waitFor(() -> paused.paused);
        MXDownloadClient.getInstance().resumeDownload("r1", paused);
        waitFor(() -> paused.success);
        server.stop();

        assertArrayEquals(server.data, Files.readAllBytes(new File(dir, "r1.mxv").toPath()));
        assertEquals("bytes=150000-", server.ranges.get(1));
    }

    @Test
    public void aDownloadAskedForBeforeTheServiceIsBoundStartsThoughAnotherCommandFollows() throws Exception {
        String url = AppHost.startServer() + "/media/video/v002.mp4";
        Recorder queued = new Recorder();
        MXDownloadClient.getInstance().download(entity("q1", url), queued);
        MXDownloadClient.getInstance().queryById("other");
        waitFor(() -> queued.success);
        assertTrue(new File(dir, "q1.mxv").exists());
    }

    @Test
    public void failedDownloadReachesOnFail() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        Recorder recorder = new Recorder();
        MXDownloadClient.getInstance().download(entity("f1", "http://127.0.0.1:" + port + "/f1.mp4"), recorder);
        waitFor(() -> recorder.failure != null);
        assertEquals("下载失败", recorder.failure);
    }

    /** A finished download that opens itself, or one whose file is already there, goes to the viewer through the app's provider. */
    @Test
    public void anAutoOpenedDownloadIsHandedOnThroughTheAppsProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = AppHost.startServer() + "/media/video/v002.mp4";
        Recorder downloaded = new Recorder();
        MXDownloadClient.getInstance().download(opening("a1", url), downloaded);
        waitFor(() -> downloaded.success);
        assertEquals("content", shadowOf(app).getNextStartedActivity().getData().getScheme());
        Recorder present = new Recorder();
        MXDownloadClient.getInstance().download(opening("a1", url), present);
        waitFor(() -> present.success);
        assertEquals("content", shadowOf(app).getNextStartedActivity().getData().getScheme());
    }

    private FileEntity opening(String id, String url) {
        FileEntity entity = entity(id, url);
        entity.extension = "apk";
        entity.autoOpen = true;
        entity.targetFolder = Environment.getExternalStorageDirectory() + "/jalmelio/test/";
        return entity;
    }

    /** A progress notification shown before the server has told the size gives 0%. */
    @Test
    public void aProgressNotificationBeforeTheSizeIsKnownShowsNoProgress() {
        Application app = RuntimeEnvironment.getApplication();
        FileEntity entity = entity("n1", "http://127.0.0.1/n1.mxv");
        entity.notificationType = NotificationType.PROGRESS;
        new NotificationManager(app).showNotification(entity);
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().get(0).extras.getInt("android.progress", -1));
    }

    private FileEntity entity(String id, String url) {
        FileEntity entity = new FileEntity();
        entity.id = id;
        entity.url = url;
        entity.name = id;
        entity.extension = "mxv";
        entity.targetFolder = dir;
        entity.downType = DownType.OTHER;
        entity.notificationType = NotificationType.TICKER;
        return entity;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static class Recorder extends Callback.Stub {
        volatile boolean success;
        volatile boolean paused;
        volatile String failure;

        @Override public void onData(FileEntity entity) {}
        @Override public void onPending() {}
        @Override public void onStart() {}
        @Override public void onProgress(long current, long total) {}
        @Override public void onPause() { paused = true; }
        @Override public void onFail(String errInfo) { failure = errInfo; }
        @Override public void onStop() {}
        @Override public void onSuccess() { success = true; }
    }
}
