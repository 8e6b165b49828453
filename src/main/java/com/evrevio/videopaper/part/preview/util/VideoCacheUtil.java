/*
 * Keeps the on-device store of downloaded videos and their cover images. Finished downloads are
 * copied from temp files into the download directory under the MD5 of their URL plus ".mxv",
 * covers are copied as ".mxi", and each video gets a database row. getVideoCacheNew builds
 * VideoBean lists from the shared AppInitializer.cachedFiles list, which getAllDownVideoFile fills
 * by scanning the disk and saveVideo extends under a class lock. Most save methods return at once
 * and do their copying on new threads.
 */
package com.evrevio.videopaper.part.preview.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.load.engine.EmagInternalCacheUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrevio.videopaper.C;
import com.evrevio.videopaper.app.AppApplication;
import com.evrevio.videopaper.common.database.DatabaseManager;
import com.evrevio.videopaper.common.util.CopyFileUtil;
import com.evrevio.videopaper.common.util.MD5Util;
import com.evrevio.videopaper.common.util.StaticMethod;
import com.evrevio.videopaper.cache.AppInitializer;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.wallpaper.apply.WallpaperStorage;

import hugo.weaving.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class VideoCacheUtil {
    /**
     * 获取所有缓存数据
     */
    public static List<VideoBean> getCache(File file) {
        // Reads the file into one buffer sized by available() and parses it as a JSON array of
        // VideoBean; any exception is printed and null is returned.
        List<VideoBean> videoBeans = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            String json = new String(buffer);
            videoBeans = new Gson().fromJson(json, new TypeToken<List<VideoBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StaticMethod.closeStream(inputStream);
        }
        return videoBeans;
    }

    public static List<VideoBean> getVideoCache(Context context) {
        // Reads from the database, unlike getVideoCacheNew, which builds its list from files on
        // disk.
        return DatabaseManager.getInstance(context).getAllVideo();
    }

    public static List<VideoBean> getVideoCacheNew(Context context) {
        return getVideoCacheNew(context, false);
    }

    /**
     * isReFresh is unboxed at the if, so passing null throws NullPointerException; the result is
     * never null, only possibly empty.
     */
    public static List<VideoBean> getVideoCacheNew(Context context, Boolean isReFresh) {

        File vf;
        if (isReFresh) {
            // A refresh replaces the shared list with a fresh disk scan, which may set it to null.
            AppInitializer.cachedFiles = getAllDownVideoFile();
        }
        ArrayList<VideoBean> videoBeans = new ArrayList<>();

        // Each bean's url is the video path, and localPreview is the cover with the same base name
        // in the cover directory, falling back to the video path itself; e.g. "abc.mxv" looks for
        // COVER_DIR + "abc.mxi".
        if (AppInitializer.cachedFiles != null && (AppInitializer.cachedFiles.size() > 0)) {
            for (File f : AppInitializer.cachedFiles) {
                VideoBean v = new VideoBean();
                v.isLocal = true;
                vf = new File(C.FilePath.VIDEO_DOWNLOAD_COVER_DIR + VideoCacheUtil.getFileNameNoEx(f.getName().toString()) + ".mxi");
                if (vf.exists()) {
                    v.localPreview = vf.getAbsolutePath();
                } else {
                    v.localPreview = f.getAbsolutePath();
                }

                v.url = f.getAbsolutePath();
                videoBeans.add(v);
            }
            Log.i("double", "==========getVideoCacheNew======yew========" + videoBeans.size());
        } else {//之前文件还没进行转换
            // With no usable cached list, the disk is scanned once; if that also finds nothing, an
            // empty list is returned.
            AppInitializer.cachedFiles = getAllDownVideoFile();
            if (AppInitializer.cachedFiles != null && (AppInitializer.cachedFiles.size() > 0)) {
                for (File f : AppInitializer.cachedFiles) {
                    VideoBean v = new VideoBean();
                    v.isLocal = true;
                    vf = new File(C.FilePath.VIDEO_DOWNLOAD_COVER_DIR + VideoCacheUtil.getFileNameNoEx(f.getName().toString()) + ".mxi");
                    if (vf.exists()) {
                        v.localPreview = vf.getAbsolutePath();
                    } else {
                        v.localPreview = f.getAbsolutePath();
                    }
                    v.url = f.getAbsolutePath();
                    videoBeans.add(v);
                }

            }
            Log.i("double", "==========getVideoCacheNew======no========" + videoBeans.size());
        }
        Log.i("double", "==========getVideoCacheNew=========all=====" + videoBeans.size());
        return videoBeans;
    }

    /**
     * Returns null when storage is not mounted, the directory is missing or unlistable, or it
     * holds no ".mxv" file; otherwise it returns only the ".mxv" files.
     */
    public static ArrayList<File> getAllDownVideoFile() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        File file;
        file = new File(C.FilePath.VIDEO_DOWNLOAD_DIR);
        if (!file.exists()) {
            return null;
        }
        File[] files = new File(C.FilePath.VIDEO_DOWNLOAD_DIR).listFiles(WallpaperStorage.VISIBLE_FILE_FILTER);
        if (files != null && files.length > 0) {
            ArrayList<File> videoFiles = new ArrayList<>();
            File vf;
            for (File f : files) {

                if (f.exists() && getExtensionName(f.getName().toString()).equals("mxv")) {
                    videoFiles.add(f);
                }
                // An ".mxi" found in the download directory, such as one written by
                // saveVideoImage, is copied into the cover directory under the same base name and
                // then deleted, so covers end up where getVideoCacheNew looks for them.
                if (f.exists() && getExtensionName(f.getName().toString()).equals("mxi")) {
                    vf = new File(C.FilePath.VIDEO_DOWNLOAD_COVER_DIR + VideoCacheUtil.getFileNameNoEx(f.getName().toString()) + ".mxi");
                    if (f.exists()) {
                        CopyFileUtil.nioBufferCopy(f, vf);
                        f.delete();
                    }
                }
            }
            // An empty result is reported as null, the same as every other no-video case here.
            if (videoFiles.size() <= 0) {
                return null;
            }
            return videoFiles;
        } else {
            return null;
        }
    }

    /**
     * Returns the text after the last dot, e.g. "abc.mxv" gives "mxv"; with no dot or a trailing
     * dot ("a.") the whole name comes back, and null stays null.
     */
    public static String getExtensionName(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }

    /**
     * Cuts at the last dot, so "abc.mxv" gives "abc" and "a." gives "a"; a name without a dot is
     * returned unchanged.
     */
    public static String getFileNameNoEx(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }


    /**
     * Removes the video file, its preview file and the database row; the result is 1 whatever
     * those calls do.
     */
    public static int deleteVideo(Context context, VideoBean bean) {
        CopyFileUtil.deleteFile(bean.url);
        CopyFileUtil.deleteFile(bean.localPreview);
        DatabaseManager.getInstance(context).deleteVideo(bean);
        return 1;
    }

    /**
     * 保存下载视频
     */
    public static void saveVideoBean(final Context mContext, final VideoBean mVideoBean) {
        // The temp name uses the same MD5-of-URL key as the final ".mxv", so one download maps to
        // one temp file and one stored file.
        File file = new File(C.FilePath.VIDEO_DOWNLOAD_CACHE_DIR + MD5Util.encrypt(mVideoBean.url) + ".temp");
        saveVideoBean(mContext, mVideoBean, file);
    }

    /**
     * Same naming as saveVideoBean but reads from the wallpaper cache directory.
     */
    public static void saveWallPaperBean(final Context mContext, final VideoBean mVideoBean) {
        File file = new File(C.FilePath.VIDEO_DOWNLOAD_WALLCACHE_DIR + MD5Util.encrypt(mVideoBean.url) + ".temp");
        saveWallPaperBean(mContext, mVideoBean, file);
    }

    private static void saveWallPaperBean(final Context context, final VideoBean videoBean, final File file) {
        // The copy runs on a new thread, so the caller returns before the wallpaper file exists.
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveWallPaper(context, videoBean, file);
            }
        }).start();
    }

    //保存下载的壁纸
    private static void saveWallPaper(Context context, VideoBean videoBean, File file) {
        VideoBean videoBeanCache;
        videoBeanCache = new VideoBean();
        videoBeanCache.title = videoBean.title;
        videoBeanCache.size = videoBean.size;
        videoBeanCache.md5 = MD5Util.encrypt(videoBean.url);
        CopyFileUtil.nioBufferCopy(file, new File(C.FilePath.JALMELIO_FOLDER_WALLPAPER + videoBean.resid + "@" + videoBean.title + ".jpg"));

        //删除临时文件
        CopyFileUtil.deleteFile(file.getAbsolutePath());
    }

    private static void saveVideoBean(final Context mContext, final VideoBean mVideoBean, final File file) {
        // Runs saveVideo on a new thread, so the caller does not wait for the copy or the database
        // insert.
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveVideo(mContext, mVideoBean, file);
            }
        }).start();
    }

    //保存下载的视频
    private static void saveVideo(final Context context, VideoBean videoBean, File file) {
        VideoBean videoBeanCache;
        // The final path is registered in the shared list before the copy, so getVideoCacheNew can
        // list it right away.
        File vf = new File(C.FilePath.VIDEO_DOWNLOAD_DIR + MD5Util.encrypt(videoBean.url) + ".mxv");
        synchronized (VideoCacheUtil.class) {
            // The list is copied, extended and swapped in rather than changed in place, so code
            // looping over the old list is not disturbed; File equality compares paths, so a
            // repeat save adds no duplicate.
            ArrayList<File> files = AppInitializer.cachedFiles == null ? new ArrayList<File>() : new ArrayList<File>(AppInitializer.cachedFiles);
            if (!files.contains(vf)) {
                files.add(vf);
            }
            AppInitializer.cachedFiles = files;
        }
        // saveVideoImageNew starts its own thread and copies the cover only if the ".mxv" already
        // exists when that thread runs.
        saveVideoImageNew(context, videoBean);
        videoBeanCache = new VideoBean();
        videoBeanCache.title = videoBean.title;
        videoBeanCache.size = videoBean.size;
        videoBeanCache.md5 = MD5Util.encrypt(videoBean.url);
        //复制下载视频
        CopyFileUtil.nioBufferCopy(file, new File(C.FilePath.VIDEO_DOWNLOAD_DIR + videoBeanCache.md5 + ".mxv"));
        //删除临时文件
        CopyFileUtil.deleteFile(file.getAbsolutePath());
        // The database row points localPreview at an ".mxi" in the download directory, the place
        // where saveVideoImage below writes the cover.
        videoBeanCache.localPreview = C.FilePath.VIDEO_DOWNLOAD_DIR + videoBeanCache.md5 + ".mxi";
        videoBeanCache.url = C.FilePath.VIDEO_DOWNLOAD_DIR + videoBeanCache.md5 + ".mxv";
        // Uses the application instance instead of the passed context for the database.
        DatabaseManager.getInstance(AppApplication.instance).insertVideo(videoBeanCache);
        saveVideoImage(context, videoBean);
    }//end saveVideo

    /**
     * 保存缓存中的视频
     */
    @DebugLog
    public static void saveVideoBeanByCacheWithSync(Context context, VideoBean videoBean) {
        // Runs on the caller's thread; the source is the play-cache file named by the URL's MD5
        // with no extension, and it is deleted once copied.
        File file = new File(C.FilePath.VIDEO_PLAY_CACHE_DIR + MD5Util.encrypt(videoBean.url));
        saveVideo(context, videoBean, file);
    }

    /**
     * 保存缓存中的封面图片
     */
    private static void saveVideoImage(final Context context, final VideoBean videoBean) {
        // Both the URL (for the target name) and the preview URL (to find the cached image) are
        // needed, or nothing is copied.
        if (TextUtils.isEmpty(videoBean.url) || TextUtils.isEmpty(videoBean.preview)) {
            return;
        }
        // Nothing is copied unless the preview image is already on disk at the path this lookup
        // returns.
        String cachePath = EmagInternalCacheUtil.getCachePathByUrl(context, videoBean.preview);
        if (TextUtils.isEmpty(cachePath)) {
            return;
        }
        File imageFile = new File(C.FilePath.VIDEO_DOWNLOAD_DIR + MD5Util.encrypt(videoBean.url) + ".mxi");
        File image = new File(cachePath);
        if (image.exists()) {
            CopyFileUtil.nioBufferCopy(image, imageFile);
        }
    }

    public static void saveVideoImageNew(final Context mContext, final VideoBean videoBean) {
        // The cover directory is created on the caller's thread, before the worker thread copies
        // into it.
        final File cacheDir = new File(C.FilePath.VIDEO_DOWNLOAD_COVER_DIR);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This sets md5 and localPreview on the caller's bean from the worker thread.
                videoBean.md5 = MD5Util.encrypt(videoBean.url);
                File vf = new File(C.FilePath.VIDEO_DOWNLOAD_DIR + videoBean.md5 + ".mxv");
                videoBean.localPreview = C.FilePath.VIDEO_DOWNLOAD_COVER_DIR + videoBean.md5 + ".mxi";
                Log.i("dadi", "VIDEO_DOWNLOAD_COVER_DIR=====VIDEO_DOWNLOAD_COVER_DIR====1==");
                // The cover is copied only when the video file already exists.
                if (vf.exists()) {
                    Log.i("dadi", "VIDEO_DOWNLOAD_COVER_DIR=====VIDEO_DOWNLOAD_COVER_DIR====2==");
                    if (TextUtils.isEmpty(videoBean.url) || TextUtils.isEmpty(videoBean.preview)) {
                        return;
                    }
                    String cachePath = EmagInternalCacheUtil.getCachePathByUrl(mContext, videoBean.preview);
                    if (TextUtils.isEmpty(cachePath)) {
                        return;
                    }
                    Log.i("dadi", "VIDEO_DOWNLOAD_COVER_DIR=====VIDEO_DOWNLOAD_COVER_DIR====3==");
                    File imageFile = new File(C.FilePath.VIDEO_DOWNLOAD_COVER_DIR + videoBean.md5 + ".mxi");
                    File image = new File(cachePath);
                    if (image.exists()) {
                        CopyFileUtil.nioBufferCopy(image, imageFile);
                    }
                }
            }
        }).start();
    }
}
