/*
 * Drives a video download for a detail screen and reports its state through VideoDetailView. A
 * request first stops at a share requirement. It then sends a prefetch call for the item's log
 * link and tries the local proxy cache. Only on a cache miss does it subscribe to the network
 * download, which reports state 1 with a percentage and finishes with state 3 at 100 before
 * handing the file to VideoCacheManager. The network subscription is kept in one field so cancel
 * and dispose can tell whether a download is still running.
 */
package com.evrevio.videopaper.part.wallpaper.download;

import android.app.Activity;
import android.content.Context;

import com.jalmelio.filedownload.entity.DownloadStatus;
import com.evrevio.videopaper.PathHelper;
import com.evrevio.videopaper.app.AppApplication;
import com.evrevio.videopaper.common.net.api.ApiRequests;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.evrevio.videopaper.common.util.Preferences;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.preview.activity.VideoDetailView;
import com.evrevio.videopaper.part.preview.model.VideoAction;
import com.evrevio.videopaper.part.preview.model.VideoActionImpl;
import com.evrevio.videopaper.part.preview.download.VideoCacheManager;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;

public class VideoDownloadPresenter{

    private VideoDetailView view;

    private VideoAction downloader;
    /**
     * Set only by the network path in startDownload; the cache path and the background copy are
     * never stored here, so neither cancel nor dispose sees them.
     */
    private Disposable disposable;

    public VideoDownloadPresenter(VideoDetailView view){
        this.view = view;
        downloader = new VideoActionImpl();
    }

    public void checkLocalFile(Context context, VideoBean videoBean) {
        File file = new File(PathHelper.Paths.wallpaperDir + videoBean.resid + "@" + videoBean.title + ".jpg");
        if (file.exists()&&file.isFile()) {
            view.updateProgress(3, 100);
        }
    }

    public void download(Activity context, VideoBean videoBean){
        startDownload(context, videoBean);
    }

    /**
     * While the network download is still live the user is warned instead of leaving; with no
     * download, or one already disposed, the activity simply finishes.
     */
    public void cancel(Activity context){
        if(disposable != null && !disposable.isDisposed()){
            view.showExitWarning();
        }else{
            context.finish();
        }
    }

    public void dispose(){
        if(disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
    }

    private void startDownload(final Context context, final VideoBean videoBean){
        // When sharing is still required, only the loading view is shown and no download starts.
        if(Preferences.getInstance(context).isShareRequired()){
            view.showLoading();
            return;
        }
        if (videoBean.logs != null)
        {
            ApiRequests.prefetch(videoBean.logs.down);
        }
        // A cache hit ends here, so the network download below is skipped and the disposable field
        // keeps its previous value.
        if (tryLoadFromCache(context, videoBean)){
            return;
        }

        disposable = downloader.download(context, videoBean).subscribe(new Consumer<DownloadStatus>()
        {
            @Override
            public void accept(DownloadStatus downloadStatus) throws Exception
            {
                view.updateProgress(1, downloadStatus.getPercentNumber());
            }
        }, new Consumer<Throwable>()
        {
            @Override
            public void accept(Throwable throwable) throws Exception
            {
                view.showDownloadError();
            }
        }, new Action()
        {
            @Override
            public void run() throws Exception
            {
                Preferences.getInstance(context).incrementDownloadCount();
                view.updateProgress(3, 100);
                // Wallpaper items are saved through the preview-video routine, all others through
                // the plain video routine.
                if(videoBean.iswallpaper){
                    VideoCacheManager.downloadPreviewVideo(context, videoBean);
                }else{
                    VideoCacheManager.downloadVideo(context, videoBean);
                }
            }
        });
    }

    private boolean tryLoadFromCache(Context context, VideoBean videoBean){
        // On a hit in the app's caching proxy the download count rises at once, before the
        // background copy has finished or failed.
        boolean loaded = AppApplication.getProxy(context).isCached(videoBean.url);
        if(loaded){
            cacheInBackground(context, videoBean);
            Preferences.getInstance(context).incrementDownloadCount();
            return true;
        }
        return false;
    }

    private void cacheInBackground(final Context context, final VideoBean videoBean) {
        // The copy runs on an IO thread and the result is delivered on the main thread, so the
        // view calls below happen on the UI thread; the subscription is not kept.
        Observable.just(videoBean).map(new Function<VideoBean, String>() {
            @Override
            public String apply(VideoBean videoBean) throws Exception {
                VideoCacheManager.cacheDownloadedVideo(context, videoBean);
                // The empty string is only a value to emit, since an RxJava 2 map may not return
                // null.
                return "";
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                view.updateProgress(3, 100);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.showDownloadError();
            }
        });
    }
}
