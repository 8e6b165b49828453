/*
 * Connects MyPhoneVideoModel to a VideoListView. initData subscribes to the model's list and
 * passes it to showVideos, or calls showEmpty on any error. updateAdapterImage walks the adapter's
 * items on the io thread and skips any whose thumbnail file at localPreview already exists and is
 * readable. For each of the others it decodes a frame, writes it as a JPEG and asks the view on
 * the main thread to refresh that item. The thumbnail paths are set by the model, so thumbnails
 * are only produced for items that came from it.
 */
package com.evrevio.videopaper.part.video.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.evrevio.videopaper.C;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.evrevio.videopaper.common.util.StaticMethod;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.home.a.VideoListView;
import com.evrevio.videopaper.part.home.model.ILocalVideoModel;
import com.evrevio.videopaper.part.video.adapter.MyPhoneVideoAdapter;
import com.evrevio.videopaper.part.video.model.MyPhoneVideoModel;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class MyPhoneVideoPresenter {

    /**
     * Always a MyPhoneVideoModel, created in the constructor.
     */
    private ILocalVideoModel mLocalModel;
    private VideoListView mLocalView;

    public MyPhoneVideoPresenter(VideoListView view){
        mLocalView = view;
        mLocalModel = new MyPhoneVideoModel();
    }

    /**
     * 得到视频缩略图
     */
    private boolean getVideoThumbnail(VideoBean video, int width, int height){
        // Takes a MINI_KIND frame and then scales and crops it to width by height.
        // OPTIONS_RECYCLE_INPUT frees the first bitmap, and a null frame gives a null result,
        // which the check below catches.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(video.url, MediaStore.Images.Thumbnails.MINI_KIND);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        if (bitmap == null){
            return false;
        }
        // Overwrites any existing file at localPreview. The directory has to exist already, which
        // updateAdapterImage ensures.
        File thumbFile = new File(video.localPreview);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(thumbFile);
            // Encodes as JPEG at quality 90. true is returned only after the stream has been
            // flushed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            return  true;
        } catch (Exception e) {
            e.printStackTrace();
            return  false;
        }finally {
            // Runs after the return value is settled, so the bitmap is freed and the stream closed
            // on success and on failure alike.
            if (bitmap != null && !bitmap.isRecycled()){
                bitmap.recycle();
            }
            StaticMethod.closeStream(fos);
        }
    }

    /**
     * 检测视频缩略图是否存在
     */
    private boolean isHaveThumb(VideoBean video){
        // A thumbnail counts only if the file both exists and can be read; an unreadable file gets
        // regenerated.
        File thumbFile = new File(video.localPreview);
        boolean isHaveThumb = false;
        if (thumbFile.exists()){
            if (thumbFile.canRead()){
                isHaveThumb = true;
            }
        }
        return isHaveThumb;
    }

    /**
     * 获得本地wallpaper list
     */
    public void initData(Context context,boolean isLocal){
        // Any list, even an empty one, goes to showVideos. Only an error from the model leads to
        // showEmpty.
        mLocalModel
                .initData(context,isLocal)
                .subscribe(new Consumer<List<VideoBean>>() {
                    @Override
                    public void accept(@NonNull List<VideoBean> videoBeens) throws Exception {
                        mLocalView.showVideos(videoBeens);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        mLocalView.showEmpty();
                    }
                });

    }

    /**
     * 更新缩略图
     */
    public void updateAdapterImage(final MyPhoneVideoAdapter adapter, final int width, final int height){
        // Created before any write, because FileOutputStream cannot create a file in a missing
        // directory.
        File dirPath = new File(C.FilePath.LOCAL_VIDEO_THUMB_DIR);
        if (!dirPath.exists()){
            dirPath.mkdirs();
        }

        // Iterates the adapter's items as they are at the moment of subscription.
        Observable
                .fromIterable(adapter.getAllItem())
                .filter(new Predicate<VideoBean>() {
                    @Override
                    public boolean test(@NonNull VideoBean video) throws Exception {
                        return !isHaveThumb(video);
                    }
                })
                .filter(new Predicate<VideoBean>() {
                    @Override
                    public boolean test(@NonNull VideoBean videoBean) throws Exception {
                        // Generation happens as a side effect of this filter, so only items whose
                        // JPEG was actually written reach the refresh step.
                        return getVideoThumbnail(videoBean, width, height);
                    }
                })
                .map(new Function<VideoBean, Integer>() {
                    @Override
                    public Integer apply(@NonNull VideoBean videoBean) throws Exception {
                        // Looks up the position again in getAllItem(), which depends on VideoBean
                        // equality. A bean that is no longer in the list gives -1.
                        return adapter.getAllItem().indexOf(videoBean);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(@NonNull Integer index) throws Exception {
                        mLocalView.refreshItem(index);
                    }
                }, new Consumer<Throwable>() {
                    // An error ends the pass: the remaining items get no thumbnails and nothing is
                    // shown to the user.
                    @Override
                    public void accept(@NonNull Throwable e) throws Exception {
                    }
                });
    }

}
