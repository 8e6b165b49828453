/*
 * Implements the preview model: downloadVideo fetches a video with MxDownload into a cache folder
 * chosen by the bean's iswallpaper flag. The useVideo overloads turn a bean or a path into the
 * intent StaticMethod builds and start it for result. The download file name is the MD5 of the URL
 * plus ".temp", so one URL always maps to the same file. Two helpers sit outside the interface: a
 * toast reporting success, and a direct wallpaper setter for a local file.
 */
package com.evrevio.videopaper.part.preview.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.jalmelio.filedownload.MxDownload;
import com.jalmelio.filedownload.entity.DownloadStatus;
import com.evrevio.videopaper.C;
import com.evrevio.videopaper.R;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.evrevio.videopaper.common.util.MD5Util;
import com.evrevio.videopaper.common.util.SharedUtil;
import com.evrevio.videopaper.common.util.StaticMethod;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.wallpaper.utils.WallpaperSet;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class PreviewModel implements IPreviewModel {

    public static void success_result_info(Activity context){
        // The is_wallpaper preference, false when unset, picks between the wallpaper and the video
        // success message.
        boolean isWallpaper= SharedUtil.getInstance(context).getBoolean("is_wallpaper",false);
        String tip = isWallpaper? context.getResources().getString(R.string.use_paper_successed_wallpaper) :context.getResources().getString(R.string.use_paper_successed_video);
        Toast toast = Toast.makeText(context,
                tip, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

    public void applyWallPaperSpecial(Context context, String videoPath, VideoBean video){
        File file = new File(videoPath);
        // When no file exists at videoPath, the wallpaper is set from a fixed name instead.
        if(file != null && file.exists()){
            WallpaperSet.setMXWallpaper(context, file.getAbsolutePath(),0);
        }else{
            WallpaperSet.setMXWallpaper(context,"recommendation1",0);
        }
    }


    @Override
    public Observable<DownloadStatus> downloadVideo(
            Context context, final VideoBean bean) {
        // Wallpaper downloads go to the wallpaper cache folder, and the wallpaper folder is also
        // created up front.
        if (bean.iswallpaper) {
            File f = new File(C.FilePath.VIDEO_DOWNLOAD_WALLCACHE_DIR);
            if (!f.exists())
                f.mkdirs();
            File ff=new File(C.FilePath.JALMELIO_FOLDER_WALLPAPER);
            if (!ff.exists())
                ff.mkdirs();
            // The download runs on the io scheduler and status updates arrive on the main thread,
            // so subscribers can update views directly.
            return MxDownload.getInstance(context)
                    .download(bean.url, MD5Util.encrypt(bean.url) + ".temp",C.FilePath.VIDEO_DOWNLOAD_WALLCACHE_DIR)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            File f = new File(C.FilePath.VIDEO_DOWNLOAD_CACHE_DIR);
            if (!f.exists())
                f.mkdirs();
            return MxDownload.getInstance(context)
                    .download(bean.url,MD5Util.encrypt(bean.url)+".temp",C.FilePath.VIDEO_DOWNLOAD_CACHE_DIR)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    @Override
    public void useVideo(Activity context,  VideoBean bean) {
        // Changes the caller's bean, marking it as a plain video before delegating.
        bean.iswallpaper = false;
        // Expects the finished file in VIDEO_DOWNLOAD_DIR, named by the URL's MD5 with an .mxv
        // suffix rather than the .temp name that downloadVideo writes.
        String path = C.FilePath.VIDEO_DOWNLOAD_DIR + MD5Util.encrypt(bean.url) + ".mxv";
        useVideo(context,path,bean);
    }

    @Override
    public void useVideo(Activity context, String url) {
        
    }

    @Override
    public void useVideo(Activity context, String path, VideoBean bean) {
        Intent intent = StaticMethod.useVideo(context, path, bean);
        // When StaticMethod returns null nothing is started; otherwise the intent starts with
        // request code 0.
        if (intent != null) {
            StaticMethod.startActivityForResult(context, intent, 0);
        }
    }
}
