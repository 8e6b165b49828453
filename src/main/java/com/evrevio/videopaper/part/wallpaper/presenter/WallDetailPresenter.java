/*
 * Drives the wallpaper detail screen: a click becomes either a download or an apply, chosen by a
 * status code, and results go back to the view. A download first checks the share-dialog gate and
 * reports the down log. It then either completes from the proxy cache on an IO thread or
 * subscribes to the model's download stream, whose progress, error and completion map to view
 * status 1 or 3. The live download subscription is kept in mDownloadDisposable, which back-press
 * and finish consult. Applying builds a path in the wallpaper folder from resid, '@' and a title,
 * and records it in the shared AppInitializer.localVideos list.
 */
package com.evrevio.videopaper.part.wallpaper.presenter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.jalmelio.filedownload.entity.DownloadStatus;
import com.umeng.analytics.MobclickAgent;
import com.evrevio.videopaper.C;
import com.evrevio.videopaper.app.AppApplication;
import com.evrevio.videopaper.common.net.NetUtils;
import com.evrevio.videopaper.common.net.api.GetApiUseCase;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.evrevio.videopaper.common.util.SharedUtil;
import com.evrevio.videopaper.cache.AppInitializer;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.preview.activity.IPreviewView;
import com.evrevio.videopaper.part.preview.model.IPreviewModel;
import com.evrevio.videopaper.part.preview.model.PreviewModel;
import com.evrevio.videopaper.part.preview.util.VideoCacheUtil;
import com.evrevio.videopaper.util.MXToast;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

public class WallDetailPresenter {

    private IPreviewView mView;
    private IPreviewModel mModel;
    private Disposable mDownloadDisposable;

    public WallDetailPresenter(IPreviewView view) {
        this.mView = view;
        mModel = new PreviewModel();
    }

    /**
     * downloadStatu 1 starts a download and 3 applies the local file; any other value does
     * nothing. Status 1 downloads directly only when connected over Wi-Fi; otherwise the view
     * shows the not-Wi-Fi or no-connection dialog.
     */
    public void dealClick(Activity activity,final VideoBean videoBean,int downloadStatu) {

        if (downloadStatu == 1) {
            if (NetUtils.isConnected(activity)) {
                if (NetUtils.isWiFi(activity)) {
                    downloadVideo(activity, videoBean);
                } else {
                    mView.showNotWifiDialog(videoBean);
                }
            } else {
                mView.showNoConnectDialog();
            }
            if ((videoBean !=null) && videoBean.resid != null && videoBean.resid.length() > 0) {
                new Thread() {
                    @Override
                    public void run() {
                    }
                }.start();
            }
        } else if (downloadStatu == 3) {
            // The use log is reported before the file check, so it is sent even when the file
            // turns out to be missing.
            if (videoBean.logs != null) {
                String applyUrls[] = {videoBean.logs.use};
                GetApiUseCase.report(applyUrls);
            }

            File file = new File(C.FilePath.JALMELIO_FOLDER_WALLPAPER+videoBean.resid+"@"+
                    videoBean.WallpaperPOJOItem.title+ ".jpg");
            //判断需不需要把普通壁纸添加到AppInitUseCase中的文件列表中
            if (AppInitializer.localVideos==null) AppInitializer.localVideos = new ArrayList<File>();
            // contains relies on File.equals, which compares paths, so applying the same wallpaper
            // again adds no duplicate. The file is added before its existence is checked.
            if (!AppInitializer.localVideos.contains(file )) {
                AppInitializer.localVideos.add(file);
            }
            if (file.exists()) {
                Log.i("aimoxiu","videoBean.iswallpaper========mm================");
                String realFilePath = file.getAbsolutePath();
                // The bean is marked as a wallpaper and its preview is pointed at the local file
                // before both go to the model.
                videoBean.iswallpaper = true;
                videoBean.localPreview = realFilePath;
                MobclickAgent.onEvent(activity, "LD_Apply_Wallpaper");
                mModel.useVideo(activity,realFilePath,videoBean);

            }else {
                MXToast.longToast(activity, "该壁纸在本地不存在！可以试一试其它的壁纸");
            }
        }

    }

    /**
     * Starts the same download as dealClick, but skips the connection and Wi-Fi checks.
     */
    public void downloadWithNotWifi(Activity activity,VideoBean videoBean) {
        downloadVideo(activity, videoBean);
    }

    private void downloadVideo(final Context context,final VideoBean clickbean) {
        //添加是否应该提示分享dialog的判断
        if (SharedUtil.getInstance(context).isShouldShowShareDialog()) {
            mView.showShareDialog();
            return;
        }
        if (clickbean.logs != null) {
            //上报视频下载
            String applyUrls[] = {clickbean.logs.down};
            GetApiUseCase.report(applyUrls);
        }
        // A cache hit finishes through rxFromCache and leaves mDownloadDisposable untouched.
        if (isHasCache(context,clickbean)) return;
        // Each progress emission sends status 1 with the percent, and an error shows the download
        // error. Completion counts the download, sends status 3 at 100, and saves the bean as a
        // wallpaper or a video according to iswallpaper.
        mDownloadDisposable = mModel.downloadVideo(context,
                clickbean)

                .subscribe(new Consumer<DownloadStatus>() {
                    @Override
                    public void accept(@NonNull DownloadStatus downloadStatus) throws Exception {
                        mView.updateDownloadStatus(1, downloadStatus.getPercentNumber());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        mView.downloadError();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        //添加已下载次数
                        SharedUtil.getInstance(context).updateDownloadNumber();
                        mView.updateDownloadStatus(3, 100);
                        if(clickbean.iswallpaper) {
                            VideoCacheUtil.saveWallPaperBean(context, clickbean);
                        } else {
                            VideoCacheUtil.saveVideoBean(context, clickbean);
                        }
                    }
                });
    }

    /**
     * Checks the proxy cache by url. On a hit it increments the download count here, because the
     * completion Action that normally counts it does not run.
     */
    private boolean isHasCache(Context context,VideoBean clickbean) {
        if (AppApplication.getProxy(context).isCached(clickbean.url)) {
            rxFromCache(context, clickbean);
            //添加已下载次数
            SharedUtil.getInstance(context).updateDownloadNumber();
            return true;
        }
        return false;
    }

    /**
     * The bean is saved on an IO thread. The view then gets status 3 at 100 on the main thread, or
     * downloadError if saving throws.
     */
    private void rxFromCache(final Context context,final VideoBean clickbean) {
        Observable.just(clickbean)
                .map(new Function<VideoBean, String>() {
                    @Override
                    public String apply(@NonNull VideoBean videoBean) throws Exception {
        VideoCacheUtil.saveVideoBeanByCacheWithSync(context, clickbean);
                        return "";
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        mView.updateDownloadStatus(3,100);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        mView.downloadError();
                    }
                });
    }

    /**
     * Deletion runs on an IO thread and the view is told on the main thread. The Integer result
     * from deleteVideo is not used.
     */
    public void deleteVideo(final Context context,final VideoBean clickbean) {
        Observable.just(clickbean)
                .map(new Function<VideoBean, Integer>() {
                    @Override
                    public Integer apply(@NonNull VideoBean videoBean) throws Exception {
                        return VideoCacheUtil.deleteVideo(context, clickbean);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(@NonNull Integer integer) throws Exception {
                        mView.deleteVideo();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        mView.deleteVideoError();
                    }
                });
    }

    public void useVideo(Activity activity, String videoDownloadFilePath) {
        mModel.useVideo(activity, videoDownloadFilePath);
    }

    public void useVideobean(Activity activity, String videoPath,  VideoBean videoBean) { mModel.useVideo(activity, videoPath, videoBean); }

    /**
     * Status 3 is set only when the expected file exists and is a regular file; otherwise the view
     * is left as it is.
     */
    public void initVideo(Context context,VideoBean clickbean) {
        File clientdownfile = new File(C.FilePath.JALMELIO_FOLDER_WALLPAPER+clickbean.resid+"@"+
                clickbean.title+ ".jpg");
        if (clientdownfile.exists()&&clientdownfile.isFile()) {
            mView.updateDownloadStatus(3,100);
        }
    }

    /**
     * A subscription that is not yet disposed means a download is still running, so the exit
     * dialog is shown instead of finishing.
     */
    public void onActivityBackPressed(Activity activity) {
        if (mDownloadDisposable != null && !mDownloadDisposable.isDisposed()) {
            mView.showExitDialog();
        } else {
            activity.finish();
        }
    }

    /**
     * Disposing ends the download stream, so its callbacks no longer reach the view after finish.
     */
    public void onActivityFinish() {
        if (mDownloadDisposable != null && !mDownloadDisposable.isDisposed()) {
            mDownloadDisposable.dispose();
        }
    }


}
