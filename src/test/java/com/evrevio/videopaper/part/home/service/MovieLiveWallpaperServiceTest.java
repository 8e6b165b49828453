package com.evrevio.videopaper.part.home.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.evrevio.videopaper.common.util.Preferences;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The live wallpaper's engine draws the still or plays the video the prefs name, and follows wallpaper_set. */
@RunWith(RobolectricTestRunner.class)
public class MovieLiveWallpaperServiceTest {

    /** The wallpaper surface as the system hands it over: a valid surface whose canvas draws into a bitmap. */
    static class Frame implements SurfaceHolder {
        final Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        private final Surface surface = new Surface();
        public void addCallback(Callback callback) {}
        public void removeCallback(Callback callback) {}
        public boolean isCreating() { return false; }
        public void setType(int type) {}
        public void setFixedSize(int width, int height) {}
        public void setSizeFromLayout() {}
        public void setFormat(int format) {}
        public void setKeepScreenOn(boolean screenOn) {}
        public Canvas lockCanvas() { return new Canvas(bitmap); }
        public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        public void unlockCanvasAndPost(Canvas canvas) {}
        public Rect getSurfaceFrame() { return new Rect(0, 0, 90, 160); }
        public Surface getSurface() { return surface; }
    }

    private static File still(Application app, String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static void command(MovieLiveWallpaperService service, int code) {
        service.onStartCommand(new Intent(service, MovieLiveWallpaperService.class).putExtra("wallpaper_set", code), 0, 1);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theEngineShowsTheStillOrPlaysTheVideoAndFollowsTheCommands() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Preferences prefs = Preferences.getInstance(app);
        final List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        File video = new File(app.getFilesDir(), "v001.mp4");
        assertTrue(video.createNewFile());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        MovieLiveWallpaperService service = Robolectric.setupService(MovieLiveWallpaperService.class);

        // still: the image at video_path is drawn on the surface, no player is made
        File first = still(app, "w001.jpg");
        prefs.putBoolean("is_wallpaper", true);
        prefs.putString("video_path", first.getPath());
        WallpaperService.Engine engine = service.onCreateEngine();
        Frame stillFrame = new Frame();
        engine.onCreate(stillFrame);
        engine.onSurfaceCreated(stillFrame);
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(stillFrame.bitmap).getDescription().contains(first.getPath()));
        assertTrue(players.isEmpty());

        // video: shown by the system, the engine plays video_path on the surface, looping
        prefs.putBoolean("is_wallpaper", false);
        prefs.putString("video_path", video.getPath());
        engine = service.onCreateEngine();
        ReflectionHelpers.setField(engine, "mReportedVisible", true);
        Frame videoFrame = new Frame();
        engine.onCreate(videoFrame);
        engine.onSurfaceCreated(videoFrame);
        ShadowLooper.idleMainLooper();
        MediaPlayer player = players.get(0);
        assertEquals(DataSource.toDataSource(video.getPath()), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());

        command(service, 2);
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        command(service, 1);
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);
        command(service, 5);
        assertFalse(player.isPlaying());
        command(service, 4);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(shadowOf(service).isStoppedBySelf());
        command(service, 6);
        MediaPlayer again = players.get(1);
        assertTrue(again.isPlaying());

        // reload: a still applied meanwhile replaces the video, and a new surface shows it
        File second = still(app, "w002.jpg");
        prefs.putBoolean("pre_iswallpaper", false);
        prefs.putBoolean("is_wallpaper", true);
        prefs.putString("video_path", second.getPath());
        command(service, 3);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(again).getState());
        Frame reloaded = new Frame();
        engine.onSurfaceCreated(reloaded);
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(reloaded.bitmap).getDescription().contains(second.getPath()));
        assertEquals(2, players.size());
    }
}
