/*
 * Connects the local video loader to a list view. loadVideos hands the loader's list to
 * showVideos, or calls showEmpty on any error. saveThumbnails walks the adapter's videos on the io
 * scheduler and writes a JPEG for each video whose localPreview file is missing or unreadable. It
 * then reports each written item's position to the view on the main thread, so only that row is
 * redrawn. The thumbnail file name comes from LocalVideoLoader, so both sides agree on where a
 * preview is stored.
 */
package com.evrevio.videopaper.part.video.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.evrevio.videopaper.PathHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.evrevio.videopaper.common.util.WallpaperUtils;
import com.evrevio.videopaper.part.home.a.VideoListView;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.home.source.LocalWallpaperSource;
import com.evrevio.videopaper.part.video.adapter.LocalVideoAdapter2;
import com.evrevio.videopaper.part.video.model.LocalVideoLoader;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class VideoListPresenter {

    private VideoListView view;
    private LocalWallpaperSource loader;

    public VideoListPresenter(VideoListView view){
        this.view = view;
        this.loader = new LocalVideoLoader();
    }

    /**
     * Results arrive on the main thread because the loader applies observeOn, so both consumers
     * can update the view directly.
     */
    public void loadVideos(Context context, boolean forceUpdate) {
        loader.getLocalWallpapers(context, forceUpdate)
                .subscribe(new Consumer<List<VideoBean>>() {
                    @Override
                    public void accept(List<VideoBean> videoBeen) throws Exception {
                        view.showVideos(videoBeen);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showEmpty();
                    }
                });
    }

    public void saveThumbnails(final LocalVideoAdapter2 adapter, final int width, final int height) {
        File thumbnailsDir = new File(PathHelper.Paths.thumbDir);
        if (!thumbnailsDir.exists()) {
            // The directory must exist before FileOutputStream opens a file in it. Otherwise every
            // createThumbnail call would throw and delete its output.
            thumbnailsDir.mkdirs();
        }

        Observable.fromIterable(adapter.getVideos())
                .filter(new Predicate<VideoBean>() {
                    @Override
                    public boolean test(VideoBean videoBean) throws Exception {
                        return !hasThumbnail(videoBean);
                    }
                })
                .filter(new Predicate<VideoBean>() {
                    @Override
                    public boolean test(VideoBean videoBean) throws Exception {
                        // This filter does the actual work: it writes the JPEG as a side effect
                        // and lets through only videos whose file was written.
                        return createThumbnail(videoBean, width, height);
                    }
                })
                .map(new Function<VideoBean, Integer>() {
                    @Override
                    public Integer apply(VideoBean video) throws Exception {
                        // indexOf maps the bean back to its position in the adapter's list, which
                        // is the index refreshItem takes.
                        return adapter.getVideos().indexOf(video);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer index) throws Exception {
                        view.refreshItem(index);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    private boolean hasThumbnail(VideoBean video) {
        File thumbnail = new File(video.localPreview);
        // A file that exists but can't be read counts as missing and is generated again.
        return thumbnail.exists() && thumbnail.canRead();
    }

    private boolean createThumbnail(VideoBean videoBean, int width, int height) {
        boolean success = false;
        Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(videoBean.url, MediaStore.Video.Thumbnails.MINI_KIND);
        // OPTIONS_RECYCLE_INPUT frees the MINI_KIND frame once it has been scaled to width by
        // height, so only bitmap needs recycling below.
        Bitmap bitmap = ThumbnailUtils.extractThumbnail(videoThumbnail, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

        File thumbnail = new File(videoBean.localPreview);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(thumbnail);
            // Encodes as JPEG at quality 90. A null bitmap throws here and is caught like any
            // other write failure, leaving success false.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
            WallpaperUtils.closeQuietly(fos);
            // Deleting a failed or partial file keeps hasThumbnail from treating it as done on the
            // next pass.
            if (!success) {
                thumbnail.delete();
            }
        }
        return success;
    }
}
