/*
 * Builds the video list for the phone-video screen as an RxJava Observable that emits one list.
 * With isLocal true it queries the MediaStore external video table sorted by title and turns each
 * row into a VideoBean marked as local and fully downloaded, whose thumbnail path comes from the
 * MD5Util digest of the file path. It then drops clips shorter than 1000 or whose file no longer
 * exists and gathers the rest into a single list. With isLocal false the list comes from
 * VideoCacheUtil.getVideoCacheNew. Both branches run their work on the io scheduler and deliver on
 * the Android main thread.
 */
package com.evrevio.videopaper.part.video.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.evrevio.videopaper.C;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.evrevio.videopaper.common.util.MD5Util;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.home.model.ILocalVideoModel;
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

public class MyPhoneVideoModel implements ILocalVideoModel {

    /**
     * Converts the row the cursor currently points at, without moving it. getColumnIndexOrThrow
     * throws IllegalArgumentException for a missing column, which the catch in getLocalMedia turns
     * into a null result. The displayed title is taken from DISPLAY_NAME, not TITLE.
     */
    private VideoBean cursorToVideo(Context contex, Cursor cursor){
        int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
        int titleIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
        int displayNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
        int pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        int durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
        int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);

        int id = cursor.getInt(idIndex);
        cursor.getString(titleIndex);
        String displayName = cursor.getString(displayNameIndex);
        String path = cursor.getString(pathIndex);
        int duration = cursor.getInt(durationIndex);
        long size = cursor.getLong(sizeIndex);

        VideoBean video = new VideoBean();

        // The row describes a file already on the device, so it is flagged as finished and local,
        // and not as a wallpaper.
        video.isDownFinish = true;
        video.resid = String.valueOf(id);
        video.url = path;
        video.size = size;
        video.isLocal = true;
        video.title = displayName;
        video.duration = duration;
        video.iswallpaper = false;
        //先去这个地址看有没有预览如果有直接加载
        Log.v("ygl","path = "+path);
        // The thumbnail name depends only on the video path, so MyPhoneVideoPresenter can test for
        // and write the image at video.localPreview without storing anything else.
        String previewFilePath = C.FilePath.LOCAL_VIDEO_THUMB_DIR + MD5Util.encrypt(path) + ".jpg";
        video.localPreview = previewFilePath;

        return video;
    }

    /**
     * A null projection and null selection return every column of every external video, ordered by
     * TITLE.
     */
    private ArrayList<VideoBean> getLocalMedia(Context context){
        ArrayList<VideoBean> mediaList = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,null,null,null,MediaStore.Video.Media.TITLE);
        try {
            // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop is
            // skipped and an empty list is returned.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                VideoBean video = cursorToVideo(context, c);
                mediaList.add(video);
                c.moveToNext();
            }
        }catch (Exception e){
            e.printStackTrace();
            // Any failure part way through discards the rows read so far, and the method returns
            // null instead of a partial list.
            mediaList = null;
        }finally {
            // The cursor is closed on both the success path and the failure path.
            c.close();
        }
        return mediaList;
    }

    /**
     * Wraps each file as a VideoBean that has only localPreview set, holding the absolute path.
     * Null or empty input returns null rather than an empty list.
     */
    private ArrayList<VideoBean> getLocalWallpaper(Context context,ArrayList<File> fileList){
        ArrayList<VideoBean> mediaList = new ArrayList<>();
        if(fileList == null || fileList.size() <= 0)
            return null;
        for (File file :
                fileList) {
            VideoBean myWallPaper = new VideoBean();
            myWallPaper.localPreview = file.getAbsolutePath();
            mediaList.add(myWallPaper);
        }
        return mediaList;
    }

    @Override
    public Observable<List<VideoBean>> initData(Context context, boolean isLocal) {
        if (isLocal){
            return Observable
                    .just(context)
                    .flatMap(new Function<Context, ObservableSource<VideoBean>>() {
                        @Override
                        public ObservableSource<VideoBean> apply(@NonNull Context context) throws Exception {
                            // The query runs inside flatMap, so it happens on the io thread at
                            // subscription, not when initData is called. A null list makes
                            // fromIterable throw, which reaches the subscriber's error callback.
                            return Observable.fromIterable(getLocalMedia(context));
                        }
                    })
                    .filter(new Predicate<VideoBean>() {
                        @Override
                        public boolean test(@NonNull VideoBean videoBean) throws Exception {
                            File file = new File(videoBean.url);
                            // The duration check comes first, so short clips never touch the disk.
                            // For example, 800 is dropped at once, while 5000 is kept only if the
                            // file at url still exists.
                            return (videoBean.duration < 1000) ? false : file.exists();
                        }
                    })
                    .toList()
                    .toObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }else {
            return Observable
                    .just(context)
                    .map(new Function<Context, List<VideoBean>>() {
                        @Override
                        public List<VideoBean> apply(@NonNull Context context) throws Exception {
                            // RxJava 2 map does not accept null, so a null from the cache utility
                            // ends the stream with an error instead of emitting.
                            return VideoCacheUtil.getVideoCacheNew(context);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }
}
