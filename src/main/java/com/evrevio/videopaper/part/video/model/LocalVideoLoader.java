/*
 * Supplies the on-device videos for the wallpaper lists as an Observable that works on the io
 * scheduler and delivers on the main thread. With forceUpdate it queries the MediaStore video
 * table and turns each row into a VideoBean marked local and already downloaded. It keeps only
 * clips of at least one second whose file exists. Without forceUpdate it returns the list from
 * VideoCacheManager instead. Each bean's localPreview points into the thumbnail directory under a
 * name hashed from the file path, which is where VideoListPresenter later writes the JPEG.
 */
package com.evrevio.videopaper.part.video.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.evrevio.videopaper.PathHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.evrevio.videopaper.common.util.UrlUtils;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.home.source.LocalWallpaperSource;
import com.evrevio.videopaper.part.preview.download.VideoCacheManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalVideoLoader implements LocalWallpaperSource {

    @Override
    public Observable<List<VideoBean>> getLocalWallpapers(Context context, boolean forceUpdate) {
        // Both branches apply the same schedulers, so subscribers may touch views directly in
        // their callbacks.
        if (forceUpdate) {
            return Observable.just(context)
                    .flatMap(new Function<Context, ObservableSource<VideoBean>>() {
                        @Override
                        public ObservableSource<VideoBean> apply(Context context) throws Exception {
                            // queryLocalVideos returns the rows read before any cursor error.
                            return Observable.fromIterable(queryLocalVideos(context));
                        }
                    })
                    .filter(new Predicate<VideoBean>() {
                        @Override
                        public boolean test(VideoBean videoBean) throws Exception {
                            File video = new File(videoBean.url);
                            // MediaStore durations are in milliseconds, so a clip reporting 800 ms
                            // is dropped, as is any row whose file is no longer on disk.
                            if (videoBean.duration < 1000 || !video.exists()) {
                                return false;
                            }
                            return true;
                        }
                    })
                    .toList()
                    .toObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

        } else {
            return Observable.just(context)
                    .map(new Function<Context, List<VideoBean>>() {
                        @Override
                        public List<VideoBean> apply(Context context) throws Exception {
                            // If the cache returns null, map signals an error instead of a list.
                            return VideoCacheManager.getVideoCache(context);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * 查询本地视频
     *
     * @param context 上下文
     * @return 本地视频列表
     */
    private ArrayList<VideoBean> queryLocalVideos(Context context) {
        ArrayList<VideoBean> videos = new ArrayList<VideoBean>();
        ContentResolver contentResolver = context.getContentResolver();
        // A null projection returns every column, so createVideoBean can look up each column by
        // name. Rows come back ordered by title.
        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Audio.Media.TITLE);
        try {
            // If the query yields null, this call throws and the catch returns the still-empty
            // list, which is why the finally block checks for null.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                videos.add(createVideoBean(context, cursor));

                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns the rows read so far as a partial list.
            return videos;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return videos;
    }

    /**
     * Reads the cursor's current row. getColumnIndexOrThrow throws on a missing column, which
     * ends the query with the rows read so far.
     */
    private VideoBean createVideoBean(Context context, Cursor cursor) {
        int id = cursor.getInt(cursor
                .getColumnIndexOrThrow(MediaStore.Video.Media._ID));
        String name = cursor.getString(cursor
                .getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
        String fileName = cursor.getString(cursor
                .getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
        String path = cursor.getString(cursor
                .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
        long duration = cursor.getInt(cursor
                .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
        long fileSize = cursor.getLong(cursor
                .getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
        VideoBean bean = new VideoBean();
        // Local rows are flagged as finished and local. The title is taken from DISPLAY_NAME, not
        // from the TITLE value read into name.
        bean.isDownFinish = true;
        bean.resid = String.valueOf(id);
        bean.url = path;
        bean.size = fileSize;
        bean.isLocal = true;
        bean.title = fileName;
        bean.duration = duration;
        bean.iswallpaper = false;
        Log.v("LocalVideo", "path = " + path);
        // The thumbnail path depends only on the file path, so a video maps to the same JPEG on
        // every load. VideoListPresenter.hasThumbnail checks this file before it generates a new
        // one.
        bean.localPreview = PathHelper.Paths.thumbDir + UrlUtils.hashPath(path) + ".jpg";

        return bean;
    }
}
