/*
 * Runs the app's start-up setup and keeps its results in static fields. init fixes the order:
 * analytics first, then the storage root, then the database. Next come the move of old cached
 * videos into the database, the two request-signing interceptors, the two grid cell sizes and a
 * scan of saved wallpapers. prepareRootDir has to precede the migration and the scan, because both
 * read PathHelper.Paths, whose values are built from fileRootPath.
 */
package com.evrevio.videopaper.cache;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.evrevio.device.info.DeviceInfo;
import com.evrevio.videopaper.PathHelper;
import com.evrevio.videopaper.app.AppApplication;
import com.evrevio.videopaper.common.database.DatabaseManager;
import com.evrevio.videopaper.common.net.api.SignInterceptor;
import com.evrevio.videopaper.common.util.WallpaperUtils;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.util.FeedbackAttachment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppInitializer {
    public static String fileRootPath;
    public static int doubleColumnWidth;
    public static int tripleColumnWidth;
    /**
     * Starts as an empty list, so a read before init finishes sees no videos rather than null.
     */
    public static ArrayList<File> localVideos = new ArrayList<>();
    public static ArrayList<File> cachedFiles = new ArrayList<>();

    public static void init(Context context) {
        initAnalytics(context);
        prepareRootDir();
        DatabaseManager.getInstance(AppApplication.instance);
        migrateLegacyCache();
        SignInterceptor.getInstance().setContext(context);
        com.evrevio.videopaper.common.net.newapi.SignInterceptor.getInstance().init(context);
        computeDoubleColumnWidth(context);
        computeTripleColumnWidth(context);
        localVideos = scanLocalWallpapers();
    }

    private static void computeDoubleColumnWidth(Context ctx){
        // Two columns share the screen width minus a 12 dp margin. With a 1080 px screen and a 36
        // px margin: (1080-36)/2 = 522, then 522/0.56 = 932.
        int itemWidth = (int) ((WallpaperUtils.getScreenWidth(ctx) - WallpaperUtils.dipToPx(ctx, 12.0F)) / 2.0F);
        // Dividing by 0.56 gives a size larger than the item width, matching a cell that is taller
        // than it is wide.
        doubleColumnWidth= (int) (itemWidth / 0.56f);
    }

    private static void computeTripleColumnWidth(Context ctx){
        // Three columns share the width minus a 16 dp margin. With 1080 px and 48 px: (1080-48)/3
        // = 344, then 344/0.56 = 614 after truncation.
        int itemWidth = (int) ((WallpaperUtils.getScreenWidth(ctx) - WallpaperUtils.dipToPx(ctx, 16.0F)) / 3.0F);
        tripleColumnWidth=(int)(itemWidth / 0.56f);
    }


    private static void initAnalytics(Context context) {
        Log.i("double", "youmeng=======" + DeviceInfo.readMetaData(context, "UMENG_CHANNEL"));
        // The analytics channel is read from the app's manifest metadata under UMENG_CHANNEL, the
        // same value logged above.
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", DeviceInfo.readMetaData(context, "UMENG_CHANNEL"), UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // Umeng is also set to collect pages automatically and to record uncaught exceptions.
        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    private static void prepareRootDir() {
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (file.exists()) {
            // The root ends with a separator, so PathHelper appends folder names to it directly.
            String filePath = file + "/livepapershow/";
            fileRootPath = filePath;
            Log.i("phoneshowpww", "FILE_ROOT_PATH===m===" + fileRootPath);
        } else {
            String path = file.getPath();
            String sdLocation = Environment.getExternalStorageDirectory().getPath();
            // When DCIM is missing, the external-storage prefix of its path is replaced. With DCIM
            // at "/storage/emulated/0/DCIM" and the root at "/storage/emulated/0", the result is
            // "/sdcard-ext//DCIM/livepapershow/".
            String replace = path.replace(sdLocation, "/sdcard-ext/");
            String filePath = replace + "/livepapershow/";
            fileRootPath = filePath;
            Log.i("phoneshowpww", "FILE_ROOT_PATH===n===" + fileRootPath);
        }
    }

    private static void migrateLegacyCache() {
        File videoCacheIndexFile = new File(PathHelper.Paths.videoCacheIndexFile);
        // The old index file acts as the marker: it is deleted at the end, so later starts skip
        // the migration.
        if (!videoCacheIndexFile.exists()) return;
        List<VideoBean> videoBeans = com.evrevio.videopaper.part.preview.download.VideoCacheManager.readVideoList(videoCacheIndexFile);
        for (VideoBean bean : videoBeans) {
            // md5 is the URL's file name, the key the database looks downloads up by.
            bean.md5 = com.evrevio.videopaper.common.util.UrlUtils.md5(bean.url);
            File localFile = new File(bean.localPreview);
            File destFile = new File(PathHelper.Paths.videoDir + bean.md5 + ".mxi");
            // Each preview is copied to videoDir under its md5 name with a .mxi extension before
            // the old file is removed. The bean is then pointed at the new path and inserted into
            // the database.
            com.evrevio.videopaper.setting.file.FileUtils2.copyFile(localFile, destFile);
            com.evrevio.videopaper.setting.file.FileUtils2.deleteFile(bean.localPreview);
            bean.localPreview = PathHelper.Paths.videoDir + bean.md5 + ".mxi";
            DatabaseManager.getInstance(AppApplication.instance).insertVideo(bean);
        }
        com.evrevio.videopaper.setting.file.FileUtils2.deleteFile(PathHelper.Paths.videoCacheIndexFile);
    }

    /**
     * Returns an empty list when the folder cannot be listed; init stores the result in
     * localVideos.
     */
    public static ArrayList<File> scanLocalWallpapers() {
        ArrayList<String> filePathList = FeedbackAttachment.listFilesByExtension(PathHelper.Paths.wallpaperDir, "jpg");
        ArrayList<File> fileList = new ArrayList<>();
        if (filePathList == null)
            return fileList;
        // Turns each path from the .jpg listing into a File, in the order the listing returns
        // them.
        for (String filePath : filePathList) {
            fileList.add(new File(filePath));
        }
        return fileList;

    }
}
