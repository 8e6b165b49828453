/*
 * Feeds a video list view with locally stored videos and regenerates their preview thumbnails.
 * loadLocalVideos hands the source's list, or an empty state, to the view. createThumbnails then
 * walks the adapter's items on an IO thread and writes a new JPEG preview for each item whose
 * localPreview file is missing or unreadable. For each item whose write succeeds, it tells the
 * view on the main thread which adapter position to refresh.
 */
package com.evrevio.videopaper.part.home.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;

import com.evrevio.videopaper.PathHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.evrevio.videopaper.common.util.WallpaperUtils;
import com.evrevio.videopaper.part.home.adapter.LocalVideoAdapter;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.home.source.LocalWallpaperLoader;
import com.evrevio.videopaper.part.home.source.LocalWallpaperSource;
import com.evrevio.videopaper.part.home.a.VideoListView;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class LocalVideoPresenter
{
    private VideoListView view;

    private LocalWallpaperSource source;

    public LocalVideoPresenter(VideoListView view)
    {
        this.view = view;
        // The source is always a LocalWallpaperLoader.
        source = new LocalWallpaperLoader();
    }

    /**
     * isMm is forwarded unchanged and selects which local set the source lists.
     */
    public void loadLocalVideos(Context context, boolean isMm)
    {
        // The result arrives on the main-thread scheduler. Any failure shows the empty state.
        source.getLocalWallpapers(context,isMm).subscribe(new Consumer<List<VideoBean>>()
        {
            @Override
            public void accept(List<VideoBean> items) throws Exception
            {
                view.showVideos(items);
            }
        }, new Consumer<Throwable>()
        {
            @Override
            public void accept(Throwable throwable) throws Exception
            {
                view.showEmpty();
            }
        });
    }

    /**
     * contentWidth and contentHeight give the thumbnail size in pixels. Each item passes two
     * filters in turn: the first skips it if its preview file is usable, and the second tries to
     * write a new thumbnail. Only items whose write succeeded reach map.
     */
    public void createThumbnails(final LocalVideoAdapter adapter, final int contentWidth, final int contentHeight)
    {
        File dir = new File(PathHelper.Paths.thumbDir);
        // Create the thumbnail directory and any missing parents before any thumbnail is written.
        if (!dir.exists())
        {
            dir.mkdirs();
        }

        final int width = contentWidth;
        final int height = contentHeight;
        Observable.fromIterable(adapter.getAllItem()).filter(new Predicate<VideoBean>()
        {
            @Override
            public boolean test(VideoBean videoBean) throws Exception
            {
                // only local preview image not valid, we create thumbnail
                return !isLocalFileValid(videoBean);
            }
        }).filter(new Predicate<VideoBean>()
        {
            @Override
            public boolean test(VideoBean videoBean) throws Exception
            {
                // A false result, meaning the write threw, drops the item so its row is not
                // refreshed.
                return createThumbnail(videoBean, width, height);
            }
        }).map(new Function<VideoBean, Integer>()
        {
            @Override
            public Integer apply(VideoBean videoBean) throws Exception
            {
                // VideoBean does not override equals, so indexOf finds this exact object. The
                // position is looked up because the filters leave gaps: with items A, B, C where
                // only C gets a new thumbnail, the view receives index 2.
                return adapter.getAllItem().indexOf(videoBean);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Integer>()
            {
                @Override
                public void accept(Integer index) throws Exception
                {
                    view.refreshItem(index);
                }
            }, new Consumer<Throwable>()
            {
                @Override
                public void accept(Throwable throwable) throws Exception
                {
                    // errors are ignored
                }
            });
    }

    /**
     * 判断本地预览图有效性
     */
    private boolean isLocalFileValid(VideoBean video)
    {
        // Counts as usable when the file exists and this process can read it. A zero-byte file
        // still passes.
        File file = new File(video.localPreview);
        return (file.exists() && file.canRead());
    }

    /**
     * 创建指定尺寸的预览图
     */
    private boolean createThumbnail(VideoBean video, int width, int height)
    {
        // Grabs a MINI_KIND frame from the video file at video.url, then centre-crops and scales
        // it to width by height. OPTIONS_RECYCLE_INPUT frees the intermediate frame, so only
        // thumbnail2 needs recycling here.
        Bitmap thumbnail2 = null, bitmapThumb = null;
        bitmapThumb = ThumbnailUtils.createVideoThumbnail(video.url, MediaStore.Video.Thumbnails.MINI_KIND);
        thumbnail2 = ThumbnailUtils.extractThumbnail(bitmapThumb, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        // The thumbnail is written to the item's localPreview path, the same path isLocalFileValid
        // checks.
        File targetFile = new File(video.localPreview);
        FileOutputStream fos = null;

        try
        {
            fos = new FileOutputStream(targetFile);
            // JPEG at quality 90 out of 100.
            thumbnail2.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();

            return true;
        }
        catch (Exception e)
        {
            Log.e("ygl", "create thumbnail error :" + e.toString());
            e.printStackTrace();
            WallpaperUtils.closeQuietly(fos);
            // fos is non-null only if the file was opened. In that case the partly written file is
            // deleted, so the next validity check sees it as missing.
            if (fos != null) {
                targetFile.delete();
            }
        }
        finally
        {
            // Runs after both success and failure. The bitmap is recycled once its bytes are on
            // disk, since only the file is used afterwards.
            if (thumbnail2 != null && !thumbnail2.isRecycled())
            {
                thumbnail2.recycle();
            }

            WallpaperUtils.closeQuietly(fos);
        }

        return false;
    }
}
