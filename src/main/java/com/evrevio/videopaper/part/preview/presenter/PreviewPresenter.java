/*
 * Drives the video preview screen by turning button states into downloads, reward-ad gates or
 * apply actions, and reports the results back to VideoDetailView. A status-1 click first checks
 * the network. It then shows a reward ad, whose close or load error starts the download, or asks
 * for confirmation on mobile data, or downloads at once. A status-3 click applies the finished
 * ".mxv" file as the wallpaper, or as a call-show video for everyone or for one contact.
 * startDownload uses a proxy-cached copy when one exists; otherwise it subscribes to
 * VideoAction.download and keeps the subscription in downloadDisposable, so back presses and
 * disposeDownload can see and cancel it.
 */
package com.evrevio.videopaper.part.preview.presenter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.jalmelio.filedownload.entity.DownloadStatus;
import com.umeng.analytics.MobclickAgent;
import com.evrevio.device.info.DeviceInfo;
import com.evrevio.videopaper.PathHelper;
import com.evrevio.videopaper.app.AppApplication;
import com.evrevio.videopaper.common.database.DatabaseManager;
import com.evrevio.videopaper.common.net.NetworkUtils;
import com.evrevio.videopaper.common.net.api.ApiRequests;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.evrevio.videopaper.common.util.Preferences;
import com.evrevio.videopaper.common.util.UrlUtils;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.preview.activity.VideoDetailView;
import com.evrevio.videopaper.part.preview.model.VideoAction;
import com.evrevio.videopaper.part.preview.model.VideoActionImpl;
import com.evrevio.videopaper.part.preview.download.VideoCacheManager;
import com.evrevio.videopaper.phoneshow.bean.ContactInfo;
import com.evrevio.videopaper.util.AppPrefs;
import com.evrevio.videopaper.util.Logger;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PreviewPresenter {
    /**
     * Receives all UI feedback; progress uses state 1 with a percent while downloading, and state
     * 3 with 100 once the file is ready.
     */
    private VideoDetailView view;
    /**
     * Nothing sets it, so it stays false and CallShowHelper hands every click on to dealClick.
     */
    public Boolean downloadComplete = false;
    /**
     * Only the network download path assigns this; the cached-copy work in saveInBackground is not
     * tracked, so a back press during it finishes the activity without a warning.
     */
    private Disposable downloadDisposable;
    private VideoAction videoAction;
    /**
     * Overwritten by the adNative argument on every dealClick; when it is null, the download
     * starts with no reward ad first.
     */
    private TTAdNative adNative;
    /**
     * Not assigned anywhere in this class, so loadRewardAd builds the slot without an express view
     * size.
     */
    private boolean expressAdEnabled = false;
    /**
     * Holds the loaded reward ad so its interaction and download listeners can be attached to it.
     */
    private TTRewardVideoAd rewardVideoAd;
    /**
     * Makes the downloading hint log once per ad app download; onIdle resets it.
     */
    private boolean downloadHintShown = false;

    /**
     * Every presenter uses VideoActionImpl, and the view must be non-null because every callback
     * calls it without a check.
     */
    public PreviewPresenter(VideoDetailView view) {
        this.view = view;
        videoAction = new VideoActionImpl();
    }

    /**
     * Uses the same videoDir + toFileName(url) + ".mxv" path that openVideo applies, so a file
     * kept from an earlier download sends the button straight to state 3; when there is no file,
     * the view is left unchanged.
     */
    public void checkLocalVideo(Context context, VideoBean videoBean) {
        File fileVideo = new File(PathHelper.Paths.videoDir + UrlUtils.toFileName(videoBean.url) + ".mxv");
        if (fileVideo.exists() && fileVideo.isFile()) {
            //本地有视频文件了，表示已经下载完成了
            view.updateProgress(3, 100);
        }

    }

    /**
     * Status 1 means the video can be downloaded and 3 means it can be applied; any other status
     * only logs and stores adNative.
     */
    public void dealClick(final Activity activity, final VideoBean videoBean, int status, Boolean isCallShow, ContactInfo iphoneContact, TTAdNative adNative) {
        Log.i("qingjin", "dealClick======PreviewPresenter====status===" + status);
        // Logs whether an ad client was held from a previous call, before the field is overwritten
        // with the argument.
        if (this.adNative == null) {
            Log.i("qingjin", "dealClick==11====PreviewPresenter====status===");
        } else
            Log.i("qingjin", "dealClick==22====PreviewPresenter====status===" );
        this.adNative=adNative;
         if (status == 1) {//可以下载的情况
            MobclickAgent.onEvent(activity, "LD_click_detail_downresum");
            if (NetworkUtils.isNetworkConnected(activity)) {
                    // On mobile data the view only asks for confirmation; downloadVideo is the
                    // public entry that starts the same download without the ad step.
                    if (NetworkUtils.isWifi(activity)) {
                        // On Wi-Fi with an ad client the download is deferred, and loadRewardAd
                        // starts it when the ad closes or fails to load.
                        if (this.adNative != null) {
                            Toast.makeText(activity, "看一段激励视频吧，点击即可应用该壁纸", Toast.LENGTH_LONG).show();
                            loadRewardAd(activity, "YOUR_REWARD_AD_CODE_ID", 1, videoBean);
                        } else
                        //开始下载
                        startDownload(activity, videoBean);
                    } else {
                        //提示在移动网络下开始下载
                        view.confirmMobileDownload(videoBean);
                    }
            } else {
                view.showNetworkError();
            }
        } else if (status == 3) {//应用当前壁纸
            MobclickAgent.onEvent(activity, "LD_Apply_Video");
            // The use-report URL is prefetched only when the bean carries logs.
            if (videoBean.logs != null) {
                ApiRequests.prefetch(videoBean.logs.use);
            }
            Log.i("qingjin", "mm========DownloadProgressButton======PreviewPresenter====isCallShow===" + isCallShow);
            // Call-show mode stores the path instead of setting the wallpaper: with no contact it
            // becomes the default call video in AppPrefs, otherwise it is saved on that contact.
            if (isCallShow) {
                if (iphoneContact == null) {
                    Log.i("qingjin", "nn========DownloadProgressButton======PreviewPresenter====isCallShow===");
                    // The path is also written into the bean, which the log below prints; in the
                    // contact branch, filePath keeps whatever value it already had.
                    videoBean.filePath = PathHelper.Paths.videoDir + UrlUtils.toFileName(videoBean.url)+".mxv";
                    AppPrefs.setCallVideoPath(activity,videoBean.filePath);
                    Toast.makeText(activity,"视频来电秀设置成功",Toast.LENGTH_LONG).show();
                } else {
                    iphoneContact.showFilePath = PathHelper.Paths.videoDir + UrlUtils.toFileName(videoBean.url)+".mxv";
                    iphoneContact.showFileType = "isvideo";
                    Log.i("qingjin", "tt========DownloadProgressButton======PreviewPresenter====isCallShow===");
                    // Inserts a new contact row only when updateContactIfExists returns false.
                    if (!DatabaseManager.getInstance(activity).updateContactIfExists(iphoneContact)) {
                        long testlong = DatabaseManager.getInstance(activity).insertContact(iphoneContact);
                        Log.i("qingjin", "qq========DownloadProgressButton======PreviewPresenter====isCallShow==testlong==" + testlong);
                    } else {
                        Log.i("qingjin", "DownloadProgressButton======PreviewPresenter====videoBean.filePath===存在==");
                    }
                    Toast.makeText(activity, iphoneContact.contactName + "的来电秀设置成功", Toast.LENGTH_LONG).show();
                }
                Log.i("qingjin", "DownloadProgressButton======PreviewPresenter====videoBean.filePath===" + videoBean.filePath);
            } else {
                // Wallpaper mode: openVideo clears iswallpaper and applies the .mxv file from
                // videoDir.
                videoAction.openVideo(activity, videoBean);
            }
        }
    }

    /**
     * Starts a download without the network and reward-ad checks that dealClick makes.
     */
    public void downloadVideo(Activity activity, final VideoBean videoBean) {
        startDownload(activity, videoBean);
    }

    public void openVideoFile(Activity activity, String path, final VideoBean videoBean) {
        videoAction.openFile(activity, path, videoBean);
    }

    /**
     * While a download subscription is still live, the view shows a warning instead of the
     * activity finishing; disposeDownload is what cancels it.
     */
    public void onBackPressed(Activity activity) {
        if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
            //视频正在下载，提示
            Log.i("double", "========onActivityBackPressed===accept===mDownloadDisposable==01");
            view.showExitWarning();
        } else {
            Log.i("double", "========onActivityBackPressed===accept===mDownloadDisposable==02");
            activity.finish();
        }
    }

    public void disposeDownload() {
        if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
            downloadDisposable.dispose();
        }
    }

    /**
     * Prefetches the download-report URL even when the cached copy ends up being used.
     */
    private void startDownload(Context context, final VideoBean videoBean) {
        if (videoBean.logs != null) {
            ApiRequests.prefetch(videoBean.logs.down);
        }

        // A proxy-cached video skips the network download entirely, so progress goes straight to
        // state 3 through saveInBackground.
        if (useCachedVideo(context, videoBean)) {
            return;
        }
        final Context context1 = context;
        // Events arrive on the main thread (see VideoActionImpl), so each callback updates the
        // view directly.
        downloadDisposable = videoAction.download(context, videoBean).subscribe(
                new Consumer<DownloadStatus>() {
                    @Override
                    public void accept(DownloadStatus downloadStatus) throws Exception {
                        Log.i("double", "========btn_download===accept==01==downloadStatus.getPercentNumber()======" + downloadStatus.getPercentNumber());
                        // Example: a DownloadStatus at 42 percent calls updateProgress(1, 42).
                        view.updateProgress(1, downloadStatus.getPercentNumber());
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        view.showDownloadError();
                    }
                },
                new Action() {
                    @Override
                    public void run() throws Exception {
                        Log.i("double", "========btn_download===accept==02===");
                        // On the network path a download is counted only here, so a failed or
                        // disposed download is not counted.
                        Preferences.getInstance(context1).incrementDownloadCount();
                        view.updateProgress(3, 100);
                        MobclickAgent.onEvent(context1, "LD_Download_Wallpaper");
                        // Runs after the view already shows state 3.
                        VideoCacheManager.downloadVideo(context1, videoBean);
                    }
                });
    }

    /**
     * Sends two events per call: a per-tab event and the shared LD_home_videolist_download event
     * with the tab in tabVideo. Example: "V_vip" sends LD_download_listnvip_video and
     * tabVideo=V_vip; an unlisted tab such as "V_hot" sends the default event and
     * tabVideo=V_default.
     */
    public static void reportTabDownload(Context context, String tabType) {
        //tab下载事件
        if (tabType.equals("V_new")) {
            MobclickAgent.onEvent(context, "LD_download_listnew_video");
        } else if (tabType.equals("V_classify")) {
            MobclickAgent.onEvent(context, "LD_download_listclassify_video");
        } else if (tabType.equals("V_vip")) {
            MobclickAgent.onEvent(context, "LD_download_listnvip_video");
        } else if (tabType.equals("V_special")) {
            MobclickAgent.onEvent(context, "LD_download_listnspecial_video");
        } else {
            MobclickAgent.onEvent(context, "LD_download_listdefault_video");
        }
        //Tab下载点击
        Map<String, String> value = new HashMap<>();
        if (tabType.equals("V_new")) {
            value.put("tabVideo", "V_new");
            MobclickAgent.onEvent(context, "LD_home_videolist_download", value);
        } else if (tabType.equals("V_classify")) {
            value.put("tabVideo", "V_classify");
            MobclickAgent.onEvent(context, "LD_home_videolist_download", value);
        } else if (tabType.equals("V_vip")) {
            value.put("tabVideo", "V_vip");
            MobclickAgent.onEvent(context, "LD_home_videolist_download", value);
        } else if (tabType.equals("V_special")) {
            value.put("tabVideo", "V_special");
            MobclickAgent.onEvent(context, "LD_home_videolist_download", value);
        } else {
            value.put("tabVideo", "V_default");
            MobclickAgent.onEvent(context, "LD_home_videolist_download", value);
        }
    }

    /**
     * Counts the download at once, before the background copy finishes, unlike the network path,
     * which counts on completion.
     */
    private boolean useCachedVideo(Context context, final VideoBean videoBean) {
        boolean cached = AppApplication.getProxy(context).isCached(videoBean.url);
        if (cached) {
            saveInBackground(context, videoBean);
            Preferences.getInstance(context).incrementDownloadCount();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The map step runs cacheDownloadedVideo on an IO thread and returns an empty string only to
     * signal success; the main-thread subscriber then sets state 3 or shows the error. The
     * returned Disposable is not kept, so disposeDownload cannot cancel this work.
     */
    private void saveInBackground(final Context context, final VideoBean videoBean) {
        Observable.just(videoBean)
                .map(new Function<VideoBean, String>() {
                    @Override
                    public String apply(VideoBean videoBean) throws Exception {
                        VideoCacheManager.cacheDownloadedVideo(context, videoBean);
                        return "";
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String state) throws Exception {
                                   view.updateProgress(3, 100);
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable e) throws Exception {
                                   view.showDownloadError();
                               }
                           }
                );
    }

    public Boolean getDownloadComplete() {
        return downloadComplete;
    }

    /**
     * 加载穿山甲视频广告
     *
     * @param codeId          广告位id
     * @param orientation     方向
     */
    private void loadRewardAd(final Activity activity, String codeId, int orientation,final  VideoBean videoBean) {
        // Builds a reward slot worth 3 of the named reward, with the device id as user id and
        // "media_extra" as extra data.
        AdSlot adSlot;
        DeviceInfo.getInstance(activity);
        // getInstance is called before readDeviceId and its return value is not used; the device
        // id becomes the ad user id.
        String imei=DeviceInfo.readDeviceId(activity);
        Log.i("qingjin","===imei======mm====="+imei);
        // The express branch differs only by requesting a 500x500 template view.
        if (expressAdEnabled) {

            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(3)  //奖励的数量
                    //期望的模板广告大小
                    .setExpressViewAcceptedSize(500,500)
                    .setUserID(imei)//用户id
                    .setMediaExtra("media_extra") //附加参数
                    .setOrientation(orientation) //期望视频的播放方向
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(3)   //奖励的数量
                    .setUserID(imei)//用户id
                    .setMediaExtra("media_extra") //附加参数
                    .setOrientation(orientation) //期望视频的播放方向
                    .build();
        }

        // A load error starts the download at once, so a failed ad load does not block the video;
        // after a successful load, the download waits for the ad to close.
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.logVerbose("qingjin", "onError: " + code + ", " + message);
                startDownload(activity, videoBean);
            }

            @Override
            public void onRewardVideoCached() {
                Logger.logVerbose("qingjin", "rewardVideoAd video cached");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                //展示广告并设置激励视频监听器和下载监听器

                Logger.logVerbose("qingjin", "rewardVideoAd loaded 广告类型：" + describeAdType(ad.getRewardVideoAdType()));
                rewardVideoAd = ad;

                rewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.HOME_SVIP_BONUS, "scenes_vip");

                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Logger.logVerbose("qingjin", "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Logger.logVerbose("qingjin", "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Logger.logVerbose("qingjin", "rewardVideoAd close");
                        // Closing is the only ad event that continues the flow; completion, skip,
                        // errors and reward verification are only logged, so the download starts
                        // whether or not the reward was earned.
                        startDownload(activity, videoBean);
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        Logger.logVerbose("qingjin", "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        Logger.logVerbose("qingjin", "rewardVideoAd error");
                    }

                    //奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Logger.logVerbose("qingjin", "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Logger.logVerbose("qingjin", "rewardVideoAd has onSkippedVideo");
                    }
                });
                // Follows the advertised app's own download rather than the wallpaper video, and
                // only logs its progress.
                rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        downloadHintShown = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        // Logs the hint on the first active callback of each download run, until
                        // onIdle clears the flag.
                        if (!downloadHintShown) {
                            downloadHintShown = true;
                            Logger.logVerbose("qingjin", "下载中，点击下载区域暂停");
                        }

                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        Logger.logVerbose("qingjin", "下载暂停，点击下载区域继续");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        Logger.logVerbose("qingjin", "下载失败，点击下载区域重新下载");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                        Logger.logVerbose("qingjin", "下载完成，点击下载区域重新下载");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                        Logger.logVerbose("qingjin", "安装完成，点击下载区域打开");
                    }
                });
            }
        });

    }
    /**
     * Labels the ad type for the load log: 0, 1 and 2 get names, and any other value falls to the
     * unknown label, so 5 gives the unknown text with type=5.
     */
    private String describeAdType(int rewardVideoAdType) {
        switch (rewardVideoAdType) {
            case 0:
                return "普通激励视频，type=" + rewardVideoAdType;
            case 1:
                return "Playable激励视频，type=" + rewardVideoAdType;
            case 2:
                return "纯Playable，type=" + rewardVideoAdType;
            default:
                return "未知类型+type=" + rewardVideoAdType;
        }
    }
}
