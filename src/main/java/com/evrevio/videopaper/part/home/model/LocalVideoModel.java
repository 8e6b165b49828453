/*
 * Loads local video data as VideoBean lists. initData picks one of two sources by its flag. For
 * wallpapers it turns the files in AppInitializer.localVideos into beans that carry only a preview
 * path; otherwise it takes the cached video list from VideoCacheUtil. In both cases beans whose
 * file is missing on disk are dropped and the rest are collected into one list, built on the io
 * scheduler and delivered on the Android main thread. A separate helper reads every MediaStore
 * video row into beans, each with a thumbnail path derived from an MD5 of the file path.
 */
package com.evrevio.videopaper.part.home.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.evrevio.videopaper.C;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.evrevio.videopaper.common.util.MD5Util;
import com.evrevio.videopaper.cache.AppInitializer;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.preview.util.VideoCacheUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalVideoModel implements ILocalVideoModel {

    /**
     * 转换本地媒体数据转换到VideoBean格式
     * Transform the local media data to a VideoBean format
     * @param context
     * @param cursor 本地视频的cursor 取出id name duration path size等信息
     * @return VideoBean
     */

    private VideoBean cursorToVideo(Context context,Cursor cursor) {
        // Get the field values
        int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
        String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));

        String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));

        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

        long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
        long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));

        // The bean is marked as a finished, local, non-wallpaper item; resid is the MediaStore row
        // id as text, url is the file path, and title takes the display name.
        VideoBean videoBean = new VideoBean();
        videoBean.isDownFinish = true;
        videoBean.resid = String.valueOf(id);
        videoBean.url = path;
        videoBean.size = size;
        videoBean.isLocal = true;
        videoBean.title = name;
        videoBean.duration = duration;
        videoBean.iswallpaper = false;
        //FilePath.LOCAL_VIDEO_THUMB_DIR 本地视频的预览图 MD5Util.encrypt(path)为MD5加密的视频地址
        Log.v("dev","path = " + path);
        // The thumbnail path is the local thumb directory, plus the MD5 of the video path, plus
        // .jpg, so each distinct path maps to its own file name; no file is created here.
        videoBean.localPreview = C.FilePath.LOCAL_VIDEO_THUMB_DIR + MD5Util.encrypt(path) + ".jpg";
        return videoBean;
    }

    /**
     * 作用:获取本地媒体信息
     * @param context
     * @return
     */
    private ArrayList<VideoBean> getLocalMedia(Context context) {
        ArrayList<VideoBean> arrayList=new ArrayList<VideoBean>();

        // 用一个cursor，去查询手机的系统数据库，从中取出我们需要的视频信息
        ContentResolver contentResolver=context.getContentResolver();
        // Queries every external video row with no projection or selection, sorted by title.
        Cursor cursor=contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.TITLE);
        try {
            // Walks every row; on an empty result moveToFirst fails and isAfterLast is already
            // true, so an empty list is returned.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                arrayList.add(cursorToVideo(context,cursor));
            }
        } catch (Exception e) {
            // Any failure while reading a row returns null instead of a partial list, and the
            // finally block still closes the cursor.
            e.printStackTrace();
            return null;
        }finally{
            cursor.close();
        }
        return arrayList;
    }

    /**
     * 作用:获取本地壁纸
     * @param context
     */
    private ArrayList<VideoBean> getLocalWallpaper(Context context,ArrayList<File> files) {
        ArrayList<VideoBean> videoBeans = new ArrayList<>();
        // Null or empty input returns an empty list. Only localPreview is set on
        // each bean.
        if(files == null || files.size() <= 0){
            return videoBeans;
        }else{
            // Keeps the order of the given files, and each bean's preview is the file's absolute
            // path.
            for (File file : files) {
                VideoBean videoBean = new VideoBean();
                videoBean.localPreview = file.getAbsolutePath();
                videoBeans.add(videoBean);
            }
            return videoBeans;
        }

    }
    @Override
    public Observable<List<VideoBean>> initData(final Context context, boolean isWallpaper) {
        if (isWallpaper) {
            // Wrapping the context in just() defers the work to subscription time, so with
            // subscribeOn(io) the listing and the existence checks run off the main thread. toList
            // then waits for every bean and emits a single list, which may be empty.
            return Observable.just(context)
                    .flatMap(new Function<Context, ObservableSource<VideoBean>>() {
                        @Override
                        public ObservableSource<VideoBean> apply(@NonNull Context context) throws Exception {
                            // Reads the shared static list at subscription time, so files added to
                            // it after initData is called but before subscription are still
                            // included.
                            return Observable.fromIterable(getLocalWallpaper(context, AppInitializer.localVideos));
                        }
                    }).filter(new Predicate<VideoBean>() {
                        @Override
                        public boolean test(@NonNull VideoBean videoBean) throws Exception {
                            // Keeps a bean only if its preview file still exists; for example, a
                            // file deleted after the list was captured is dropped here.
                            return new File(videoBean.localPreview).exists();
                        }
                    })
                    .toList()
                    .toObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            return Observable.just(context)
                    .flatMap(new Function<Context, ObservableSource<VideoBean>>() {
                        @Override
                        public ObservableSource<VideoBean> apply(@NonNull Context context) throws Exception {
                            // The non-wallpaper branch follows the same pipeline but takes its
                            // beans from the video cache instead.
                            return Observable.fromIterable(VideoCacheUtil.getVideoCacheNew(context));
                        }
                    })
                    .filter(new Predicate<VideoBean>() {
                        @Override
                        public boolean test(@NonNull VideoBean videoBean) throws Exception {
                            // Here existence is checked on the video file at url, not on a preview
                            // image.
                            return new File(videoBean.url).exists();
                        }
                    })
                    .toList()
                    .toObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

    }
}
