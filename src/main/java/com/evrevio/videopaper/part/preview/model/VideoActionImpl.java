/*
 * Implements those operations with files named from the video URL. download saves "<name>.temp"
 * into a temp directory picked by the bean's iswallpaper flag and emits DownloadStatus produced on
 * an IO thread and delivered on the main thread. openVideo applies "<name>.mxv" from videoDir
 * through openFile, which asks the wallpaper helper for an Intent to launch.
 */
package com.evrevio.videopaper.part.preview.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalmelio.filedownload.FileDownloader;
import com.jalmelio.filedownload.entity.DownloadStatus;
import com.evrevio.videopaper.PathHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.evrevio.videopaper.common.util.UrlUtils;
import com.evrevio.videopaper.common.util.WallpaperUtils;
import com.evrevio.videopaper.part.home.bean.VideoBean;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class VideoActionImpl implements VideoAction {

    @Override
    public void openVideo(final Activity activity, VideoBean videoBean) {
        // Cleared before applying, so the wallpaper helper receives a bean not marked as
        // wallpaper; the same flag picks the temp directory in download.
        videoBean.iswallpaper=false;
        openFile(activity, PathHelper.Paths.videoDir + UrlUtils.toFileName(videoBean.url)+".mxv",
                videoBean);
    }

    @Override
    public void openFile(Activity activity, String filePath, VideoBean videoBean) {
        // When the helper returns null, no activity is started; otherwise it is launched with
        // request code 0.
        Intent intent= WallpaperUtils.applyVideoWallpaper(activity, filePath,videoBean);
        if (intent != null) {
            WallpaperUtils.startWallpaperIntent(activity, intent, 0);
        }
    }

    @Override
    public Observable<DownloadStatus> download(Context context, VideoBean videoBean) {
        if (videoBean.iswallpaper){
            File dirFile;
            // Wallpaper downloads go to tempWallDir; wallpaperDir is also created, although the
            // download itself writes only into tempWallDir.
            dirFile = new File(PathHelper.Paths.tempWallDir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File wallpaperFileFile = new File(PathHelper.Paths.wallpaperDir);
            if (!wallpaperFileFile.exists()) {
                wallpaperFileFile.mkdirs();
            }
            // subscribeOn(io) keeps the transfer off the UI thread, and observeOn(main) lets
            // subscribers update views directly.
            return  FileDownloader.getInstance(context).download(videoBean.url, UrlUtils.toFileName(videoBean.url)+".temp",
                    PathHelper.Paths.tempWallDir).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }else {
            File dirFile;
            dirFile = new File(PathHelper.Paths.tempDir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            return  FileDownloader.getInstance(context).download(videoBean.url, UrlUtils.toFileName(videoBean.url)+".temp",
                    PathHelper.Paths.tempDir).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }

    }
}
