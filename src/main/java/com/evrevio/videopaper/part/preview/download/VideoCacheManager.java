/*
 * Moves downloaded temp files into the app's video directory and keeps the shared
 * AppInitializer.cachedFiles list, the video database and cover images in step. All names derive
 * from UrlUtils.md5(url): a temp file, a ".mxv" video in videoDir and a ".mxi" cover, so one URL
 * always maps to the same files. Covers are copied out of Glide's internal disk cache. Loading
 * walks cachedFiles, or rescans videoDir, to rebuild VideoBeans with local paths. Reads and writes
 * of cachedFiles inside this class lock VideoCacheManager.class, and the download entry points do
 * their file work on new threads.
 */
package com.evrevio.videopaper.part.preview.download;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.load.engine.EmagInternalCacheUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrevio.videopaper.PathHelper;
import com.evrevio.videopaper.app.AppApplication;
import com.evrevio.videopaper.cache.AppInitializer;
import com.evrevio.videopaper.common.database.DatabaseManager;
import com.evrevio.videopaper.setting.file.FileUtils2;
import com.evrevio.videopaper.common.util.UrlUtils;
import com.evrevio.videopaper.common.util.WallpaperUtils;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.wallpaper.apply.WallpaperStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:视频库下载，缓存管理类
 */
public class VideoCacheManager {

    /**
     * Source is tempDir + md5(url) + ".temp"; for a URL hashing to "ab12…" that is
     * tempDir/ab12….temp. The move runs on a new thread, so this returns before the copy ends.
     */
    public static void downloadVideo(Context context, VideoBean videoBean) {
        File tempFile = new File(PathHelper.Paths.tempDir + UrlUtils.md5(videoBean.url) + ".temp");
        saveVideoAsync(context, videoBean, tempFile);
    }

    /**
     * Copies tempWallDir/md5(url).temp to a .jpg in wallpaperDir on a new thread. No database row
     * is written.
     */
    public static void downloadPreviewVideo(Context context, VideoBean videoBean) {
        File tempFile = new File(PathHelper.Paths.tempWallDir + UrlUtils.md5(videoBean.url) + ".temp");
        saveCoverAsync(context, videoBean, tempFile);
    }

    /**
     * Runs synchronously on the caller's thread, and the source is cacheDir + md5(url) with no
     * suffix.
     */
    public static void cacheDownloadedVideo(Context context, VideoBean videoBean) {
        File file = new File(PathHelper.Paths.cacheDir + UrlUtils.md5(videoBean.url));
        moveVideoToCache(context, videoBean, file);
    }

    private static void saveVideoAsync(final Context context, final VideoBean videoBean, final File file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                moveVideoToCache(context, videoBean, file);
            }
        }).start();
    }

    private static void saveCoverAsync(final Context context, final VideoBean videoBean, final File file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                moveCoverFile(context, videoBean, file);
            }
        }).start();
    }

    /**
     * The order of steps is: register the target .mxv in cachedFiles, start the cover copy, copy
     * and delete the source, insert a database row pointing at videoDir paths, then copy the
     * preview image.
     */
    private static void moveVideoToCache(Context context, VideoBean videoBean, File file) {
        File file2 = new File(PathHelper.Paths.videoDir + UrlUtils.md5(videoBean.url) + ".mxv");
        // The same lock guards loadVideoCache, so a concurrent load never iterates the list while
        // it is being created or extended here.
        synchronized (VideoCacheManager.class) {
            if (AppInitializer.cachedFiles == null) {
                AppInitializer.cachedFiles = new ArrayList<>();
            }
            if (!AppInitializer.cachedFiles.contains(file2)) {
                AppInitializer.cachedFiles.add(file2);
            }
        }
        // copyCoverInBackground writes md5 and localPreview onto the caller's videoBean, not onto
        // a copy.
        copyCoverInBackground(context, videoBean);

        VideoBean videoBean1 = new VideoBean();
        videoBean1.title = videoBean.title;
        videoBean1.size = videoBean.size;
        videoBean1.md5 = UrlUtils.md5(videoBean.url);
        // The source is deleted right after the copy, so a failed copy still removes the temp
        // file.
        FileUtils2.copyFile(file, new File(PathHelper.Paths.videoDir + videoBean1.md5 + ".mxv"));
        FileUtils2.deleteFile(file.getAbsolutePath());
        videoBean1.localPreview = PathHelper.Paths.videoDir + videoBean1.md5 + ".mxi";
        videoBean1.url = PathHelper.Paths.videoDir + videoBean1.md5 + ".mxv";
        DatabaseManager.getInstance(AppApplication.instance).insertVideo(videoBean1);
        // This writes videoDir/md5.mxi; listLocalVideoFiles later moves such .mxi files into
        // videoCoverDir.
        copyPreviewImage(context, videoBean);
    }

    private static void moveCoverFile(Context context, VideoBean videoBean, File file) {
        VideoBean videoBean1 = new VideoBean();
        videoBean1.title = videoBean.title;
        videoBean1.size = videoBean.size;
        videoBean1.md5 = UrlUtils.md5(videoBean.url);
        File target = new File(PathHelper.Paths.wallpaperDir
                + videoBean.resid + "@" + videoBean.title + ".jpg");
        // The title comes from the bean, so a value containing "../" or separators could resolve
        // outside wallpaperDir. In that case the copy is skipped, but the temp file is still
        // deleted below.
        if (isInsideDir(new File(PathHelper.Paths.wallpaperDir), target)) {
            FileUtils2.copyFile(file, target);
        }
        FileUtils2.deleteFile(file.getAbsolutePath());

    }

    /**
     * The separator is appended so that base "/s/wall" does not accept "/s/wall2/x.jpg"; only
     * "/s/wall/…" passes. An IOException from canonicalization counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String base = baseDir.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns without copying when url or preview is empty, Glide has no cached path for preview,
     * or the cached file is gone.
     */
    private static void copyPreviewImage(Context context, VideoBean videoBean) {
        if (TextUtils.isEmpty(videoBean.url) || TextUtils.isEmpty(videoBean.preview)) {
            return;
        }
        String filePath = EmagInternalCacheUtil.getCachePathByUrl(context, videoBean.preview);
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(PathHelper.Paths.videoDir + UrlUtils.md5(videoBean.url) + ".mxi");
        File source = new File(filePath);
        if (source.exists()) {
            FileUtils2.copyFile(source, file);
        }
    }

    /**
     * Creates videoCoverDir on the calling thread, then copies the cached preview to
     * videoCoverDir/md5.mxi on a new thread.
     */
    public static void copyCoverInBackground(final Context context, VideoBean videoBean1) {
        final VideoBean videoBean = videoBean1;
        File mediaFileCover = new File(PathHelper.Paths.videoCoverDir);
        if (!mediaFileCover.exists()) {
            mediaFileCover.mkdirs();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // These assignments mutate the bean shared with the caller, setting localPreview
                // to the cover path even if no copy follows.
                videoBean.md5 = UrlUtils.md5(videoBean.url);
                File mFile = new File(PathHelper.Paths.videoDir + videoBean.md5 + ".mxv");
                videoBean.localPreview = PathHelper.Paths.videoCoverDir + videoBean.md5 + ".mxi";
                Log.i("covertag", "VIDEO_DOWNLOAD_COVER_DIR=====VIDEO_DOWNLOAD_COVER_DIR====1==");
                // The cover is copied only when videoDir/md5.mxv already exists at the moment the
                // thread checks.
                if (mFile.exists()) {
                    Log.i("covertag", "VIDEO_DOWNLOAD_COVER_DIR=====VIDEO_DOWNLOAD_COVER_DIR====2==");
                    if (TextUtils.isEmpty(videoBean.url) || TextUtils.isEmpty(videoBean.preview)) {
                        return;
                    }
                    String filePath = EmagInternalCacheUtil.getCachePathByUrl(context, videoBean.preview);
                    if (TextUtils.isEmpty(filePath)) {
                        return;
                    }
                    Log.i("covertag", "VIDEO_DOWNLOAD_COVER_DIR=====VIDEO_DOWNLOAD_COVER_DIR====3==");
                    File file = new File(PathHelper.Paths.videoCoverDir + videoBean.md5 + ".mxi");
                    File source = new File(filePath);
                    if (source.exists()) {
                        FileUtils2.copyFile(source, file);
                    }
                }
            }
        }).start();
    }

    /**
     * Returns the parsed list, or null if opening, reading or parsing throws. The stream is closed
     * in every case.
     */
    public static List<VideoBean> readVideoList(File cacheFile) {
        List<VideoBean> result;
        FileInputStream is = null;
        try {
            is = new FileInputStream(cacheFile);
            // For a FileInputStream, available() gives the remaining file length, so one buffer
            // and one read take the whole file. Bytes are decoded with the platform default
            // charset.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            String json = new String(buffer);
            Gson gson = new Gson();
            result = gson.fromJson(json, new TypeToken<List<VideoBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            WallpaperUtils.closeQuietly(is);
        }
        return result;

    }

    public static List<VideoBean> getVideoCache(Context context) {
        /* 从本地下载包中获取*/
        return loadVideoCache(context, false);
    }

    /**
     * Always returns a non-null list, which may be empty. Each entry has isLocal set, url set to
     * the .mxv path, and localPreview set to its cover or to the video itself.
     */
    public static List<VideoBean> loadVideoCache(Context context, Boolean isAll) {
        synchronized (VideoCacheManager.class) {
        // isAll forces a rescan of videoDir and replaces cachedFiles before building the list.
        if (isAll) {
            /*获取本地下载包内所有mxv文件*/
            AppInitializer.cachedFiles = listLocalVideoFiles();
        }
        List<VideoBean> vbList = new ArrayList<VideoBean>();
        /*有视频*/
        if (AppInitializer.cachedFiles != null && AppInitializer.cachedFiles.size() > 0) {
            for (File file : AppInitializer.cachedFiles) {
                VideoBean videoBean = new VideoBean();
                videoBean.isLocal = true;
                // Cover names follow the video names: videoDir/ab12.mxv looks for
                // videoCoverDir/ab12.mxi.
                File previewFile = new File(PathHelper.Paths.videoCoverDir + removeFileExtension(file.getName().toString()) + ".mxi");
                if (previewFile.exists()) {
                    videoBean.localPreview = previewFile.getAbsolutePath();
                } else {
                    videoBean.localPreview = file.getAbsolutePath();
                }
                videoBean.url = file.getAbsolutePath();
                vbList.add(videoBean);
                Log.i("double", "==========getVideoCacheNew====== videoBean.url====mm====" + videoBean.url);
            }
        } else {
            // An empty or null list triggers a rescan, so a first load after start-up still finds
            // files on disk.
            AppInitializer.cachedFiles = listLocalVideoFiles();
            if (AppInitializer.cachedFiles != null && AppInitializer.cachedFiles.size() > 0) {
                for (File file : AppInitializer.cachedFiles) {
                    VideoBean videoBean = new VideoBean();
                    videoBean.isLocal = true;
                    File previewFile = new File(PathHelper.Paths.videoCoverDir + removeFileExtension(file.getName().toString()) + ".mxi");
                    if (previewFile.exists()) {
                        videoBean.localPreview = previewFile.getAbsolutePath();
                    } else {
                        videoBean.localPreview = file.getAbsolutePath();
                    }
                    videoBean.url = file.getAbsolutePath();
                    vbList.add(videoBean);
                    Log.i("double", "==========getVideoCacheNew====== videoBean.url====nn====" + videoBean.url);
                }
            }
        }
        return vbList;
        }
    }

    /*
    *  获取本地下载包内所有mxv文件
    */
    public static ArrayList<File> listLocalVideoFiles() {
        // Returns null when storage is not mounted, the directory is missing, it has no visible
        // files, or none ends in mxv. Otherwise it returns a non-empty list.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return null;
        }
        File fileDir = new File(PathHelper.Paths.videoDir);
        if (!fileDir.exists()) {
            return null;
        }
        ArrayList<File> localFiles = null;
        File files[] = new File(PathHelper.Paths.videoDir).listFiles(WallpaperStorage.VISIBLE_FILE_FILTER);
        if (files != null && files.length > 0) {
            localFiles = new ArrayList<File>();
            for (File file : files) {
                if (file.exists() && getFileExtension(file.getName().toString()).equals("mxv")) {
                    localFiles.add(file);
                }
                // 封面文件移到封面目录
                if (file.exists() && getFileExtension(file.getName().toString()).equals("mxi")) {
                    // As a side effect, every .mxi in videoDir is copied to videoCoverDir and
                    // deleted from videoDir.
                    File desFile = new File(PathHelper.Paths.videoCoverDir + removeFileExtension(file.getName()) + ".mxi");
                    if (file.exists()) {
                        FileUtils2.copyFile(file, desFile);
                        file.delete();
                    }
                }
            }
            if (localFiles.size() <= 0) {
                return null;
            }
        }
        return localFiles;
    }


    /*
     * 获取文件后缀，如 xxx.mxv 返回 mxv
     */
    public static String getFileExtension(String filename) {
        // Returns the text after the last dot: "a.b.mxv" gives "mxv". With no dot, or a trailing
        // dot, the whole name is returned, so "abc" gives "abc" and "abc." gives "abc.". A null
        // input gives null.
        String result = filename;

        if (filename != null && filename.length() > 0) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                result = filename.substring(dot + 1);
            }
        }
        return result;
    }

    /**
     * Cuts at the last dot whenever one exists: "a.mxv" gives "a", "abc." gives "abc", and ".mxi"
     * gives "". A name without a dot is returned unchanged.
     */
    public static String removeFileExtension(String filename) {
        String result = filename;
        if (filename != null && filename.length() > 0) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length()))) {
                result = filename.substring(0, dot);
            }
        }
        return result;
    }
}
