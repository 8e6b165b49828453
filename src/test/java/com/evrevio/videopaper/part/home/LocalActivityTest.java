package com.evrevio.videopaper.part.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evrevio.videopaper.AppHost;
import com.evrevio.videopaper.PathHelper;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.cache.AppInitializer;
import com.evrevio.videopaper.common.util.Preferences;
import com.evrevio.videopaper.common.util.UrlUtils;
import com.evrevio.videopaper.part.home.a.LocalVideoFragment;
import com.evrevio.videopaper.part.home.activity.LocalActivity;
import com.evrevio.videopaper.part.home.activity.MainActivity;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.preview.activity.LocalPreviewActivity;
import com.evrevio.videopaper.part.video.activity.MyVideoActivity;
import com.evrevio.videopaper.part.video.fragment.MyPhoneVideoFragment;
import com.evrevio.videopaper.part.wallpaper.fragment.LocalWallpaperFragment;
import com.evrevio.videopaper.setting.activity.PermissionDialogActivity;
import com.evrevio.videopaper.util.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/** My downloads list the downloaded wallpapers and videos; each opens the local preview, which applies or deletes it; the header opens the phone's videos. */
@RunWith(RobolectricTestRunner.class)
public class LocalActivityTest {

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void aDownloadedWallpaperIsListedAppliedAndDeleted() throws Exception {
        // a wallpaper download's file, found by the scan the app makes at its start
        File jpg = new File(PathHelper.Paths.wallpaperDir + "w001@粉色樱花.jpg");
        writeJpeg(jpg);
        AppInitializer.localVideos = AppInitializer.scanLocalWallpapers();
        LocalActivity activity = openFromMain();
        RecyclerView list = list(activity, LocalWallpaperFragment.class);
        int count = list.getAdapter().getItemCount();
        int position = indexOf(list, jpg.getPath(), false);

        cell(list, position, R.id.local_image).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(5000, opened.requestCode);
        assertTrue(opened.intent.getBooleanExtra("is_wallpaper", false));
        LocalPreviewActivity preview = Robolectric.buildActivity(LocalPreviewActivity.class, opened.intent).setup().get();

        preview.findViewById(R.id.use_video).performClick();
        assertPicker(preview, jpg.getPath(), true);
        setAsCallShow(preview, "isimage", jpg);

        preview.findViewById(R.id.video_delete).performClick();
        assertFalse(jpg.exists());
        assertTrue(preview.isFinishing());
        shadowOf(activity).receiveResult(opened.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals(count - 1, list.getAdapter().getItemCount());
    }

    @Test
    public void aDownloadedVideoIsListedAppliedWithSoundAndDeleted() throws Exception {
        // a video download's file and cover, named by the md5 of its URL
        String md5 = UrlUtils.md5("http://media.example/video/v001.mp4");
        File mxv = new File(PathHelper.Paths.videoDir + md5 + ".mxv");
        mxv.getParentFile().mkdirs();
        Files.write(mxv.toPath(), new byte[]{1, 2, 3});
        writeJpeg(new File(PathHelper.Paths.videoDir + md5 + ".mxi"));
        AppInitializer.cachedFiles = null;
        LocalActivity activity = Robolectric.buildActivity(LocalActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.vp_fragment_tab)).setCurrentItem(1);
        RecyclerView list = list(activity, LocalVideoFragment.class);
        int count = list.getAdapter().getItemCount();
        // cell 0 is the header; the cover was moved beside the other covers
        int position = indexOf(list, mxv.getPath(), true);
        File cover = new File(PathHelper.Paths.videoCoverDir + md5 + ".mxi");
        assertTrue(cover.exists());

        cell(list, position, R.id.local_image).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertFalse(opened.intent.getBooleanExtra("is_wallpaper", true));
        LocalPreviewActivity preview = Robolectric.buildActivity(LocalPreviewActivity.class, opened.intent).setup().get();
        Preferences.getInstance(preview).putBoolean("open_voice", false);

        preview.findViewById(R.id.use_video).performClick();
        assertTrue(Preferences.getInstance(preview).getBoolean("open_voice", false));
        Intent picker = assertPicker(preview, mxv.getPath(), false);
        // the user picks it: back on the preview the success toast shows
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT);
        WallpaperManager.getInstance(preview).setWallpaperComponent(
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        shadowOf(preview).receiveResult(picker, Activity.RESULT_OK, null);
        assertEquals(preview.getString(R.string.use_paper_successed_video), ShadowToast.getTextOfLatestToast());
        setAsCallShow(preview, "isvideo", mxv);

        // deleting the video in use warns and keeps it; once another wallpaper is applied it is deleted
        preview.findViewById(R.id.video_delete).performClick();
        assertEquals(preview.getString(R.string.delete_dip_tongvideo), ShadowToast.getTextOfLatestToast());
        assertTrue(mxv.exists());
        assertFalse(preview.isFinishing());
        Preferences.getInstance(preview).putString("video_path", "");
        preview.findViewById(R.id.video_delete).performClick();
        assertFalse(mxv.exists());
        assertFalse(cover.exists());
        shadowOf(activity).receiveResult(opened.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals(count - 1, list.getAdapter().getItemCount());
    }

    @Test
    public void theHeaderOpensThePhonesVideos_whereOneIsDeletedBeforeAnyWallpaperWasApplied() throws Exception {
        LocalActivity activity = Robolectric.buildActivity(LocalActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.vp_fragment_tab)).setCurrentItem(1);
        RecyclerView list = list(activity, LocalVideoFragment.class);
        // a real clip is listed, one under a second is not
        File clip = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "clip.mp4");
        File blip = new File(clip.getParentFile(), "blip.mp4");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), new byte[]{1});
        Files.write(blip.toPath(), new byte[]{1});
        Robolectric.setupContentProvider(MediaTable.class, MediaStore.AUTHORITY);
        insertVideo(activity, 41, blip, 500);
        insertVideo(activity, 42, clip, 5000);

        cell(list, 0, R.id.header_item_layout).performClick();
        Intent header = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyVideoActivity.class.getName(), header.getComponent().getClassName());
        MyVideoActivity phone = Robolectric.buildActivity(MyVideoActivity.class, header).setup().get();
        RecyclerView phoneList = list(phone, MyPhoneVideoFragment.class);
        assertEquals(1, phoneList.getAdapter().getItemCount());
        cell(phoneList, 0, R.id.local_image).performClick();
        Intent local = shadowOf(phone).getNextStartedActivityForResult().intent;
        assertEquals(LocalPreviewActivity.class.getName(), local.getComponent().getClassName());
        assertEquals(clip.getPath(), ((VideoBean) local.getParcelableExtra("video")).url);
        assertFalse(local.getBooleanExtra("is_wallpaper", true));
        LocalPreviewActivity clipPreview = Robolectric.buildActivity(LocalPreviewActivity.class, local).setup().get();
        clipPreview.findViewById(R.id.video_delete).performClick();
        assertFalse(clip.exists());
        shadowOf(phone).receiveResult(local, shadowOf(clipPreview).getResultCode(), shadowOf(clipPreview).getResultIntent());
        assertEquals(0, phoneList.getAdapter().getItemCount());
    }

    @Test
    public void withNothingDownloadedTheWallpaperPageSaysSoAndTheVideoPageKeepsTheHeader() throws Exception {
        for (String dir : new String[]{PathHelper.Paths.wallpaperDir, PathHelper.Paths.videoDir}) {
            File[] files = new File(dir).listFiles();
            for (File f : files == null ? new File[0] : files) f.delete();
        }
        AppInitializer.localVideos = AppInitializer.scanLocalWallpapers();
        AppInitializer.cachedFiles = null;
        LocalActivity activity = Robolectric.buildActivity(LocalActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.vp_fragment_tab)).setCurrentItem(1);
        RecyclerView videos = list(activity, LocalVideoFragment.class);
        assertEquals(1, videos.getAdapter().getItemCount());
        Fragment wallpapers = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(wallpapers instanceof LocalWallpaperFragment);
        assertEquals(View.VISIBLE, wallpapers.getView().findViewById(R.id.empty_view).getVisibility());
    }

    /** The home screen's "my downloads" button, once the four permissions it asks for are granted. */
    private static LocalActivity openFromMain() {
        AppHost.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_local_tab).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LocalActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LocalActivity.class, intent).setup().get();
    }

    @Test
    public void callShowAsksForItsPermissionsFirstAndGoesOnOnceTheyAreGiven() throws Exception {
        File jpg = new File(PathHelper.Paths.wallpaperDir + "w002@雪山.jpg");
        writeJpeg(jpg);
        VideoBean wallpaper = new VideoBean();
        wallpaper.localPreview = jpg.getPath();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LocalPreviewActivity.class)
                .putExtra("video", wallpaper).putExtra("is_wallpaper", true);
        LocalPreviewActivity preview = Robolectric.buildActivity(LocalPreviewActivity.class, open).setup().get();

        preview.findViewById(R.id.use_setting_phoneshow).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(PermissionDialogActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(1003, asked.requestCode);
        // back without them: a dialog offers the permission page again
        shadowOf(preview).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1003, shadowOf(preview).getNextStartedActivityForResult().requestCode);
        assertFalse(jpg.getPath().equals(AppPrefs.getCallImagePath()));

        AppHost.grantCallShowPermissions();
        shadowOf(preview).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(jpg.getPath(), AppPrefs.getCallImagePath());
    }

    private static void setAsCallShow(Activity preview, String type, File file) {
        AppHost.grantCallShowPermissions();
        preview.findViewById(R.id.use_setting_phoneshow).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(type, AppPrefs.getCallContentType());
        assertEquals(file.getPath(), AppPrefs.getCallImagePath());
    }

    private static void insertVideo(Activity activity, int id, File file, int duration) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media._ID, id);
        row.put(MediaStore.Video.Media.TITLE, file.getName());
        row.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        row.put(MediaStore.Video.Media.DATA, file.getPath());
        row.put(MediaStore.Video.Media.DURATION, duration);
        row.put(MediaStore.Video.Media.SIZE, file.length());
        activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
    }

    /** The media store's video table: rows as inserted, every column. */
    public static class MediaTable extends ContentProvider {
        private final MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE});

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return rows; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            MatrixCursor.RowBuilder row = rows.newRow();
            for (String column : rows.getColumnNames()) row.add(values.get(column));
            return uri;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static Intent assertPicker(Activity preview, String path, boolean still) {
        Intent picker = shadowOf(preview).getNextStartedActivityForResult().intent;
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        ComponentName service = picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals("com.evrevio.videopaper.part.home.service.MovieLiveWallpaperService", service.getClassName());
        assertEquals(path, Preferences.getInstance(preview).getString("video_path"));
        assertEquals(still, Preferences.getInstance(preview).getBoolean("is_wallpaper", !still));
        return picker;
    }

    /** The page's grid once its list has arrived from the background and been laid out. */
    private static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> page) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                RecyclerView list = f.getClass() == page && f.getView() != null ? f.getView().findViewById(R.id.recycler_view) : null;
                if (list != null && list.getAdapter() != null && list.getChildCount() > 0) {
                    return list;
                }
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        throw new AssertionError("no list on " + page.getSimpleName());
    }

    private static View cell(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static int indexOf(RecyclerView list, String path, boolean video) {
        java.util.List<VideoBean> items = ((com.evrevio.videopaper.part.home.adapter.LocalVideoAdapter) list.getAdapter()).getAllItem();
        for (int i = 0; i < items.size(); i++) {
            if (path.equals(video ? items.get(i).url : items.get(i).localPreview)) {
                return video ? i + 1 : i;
            }
        }
        throw new AssertionError(path + " not listed");
    }

    private static void writeJpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
