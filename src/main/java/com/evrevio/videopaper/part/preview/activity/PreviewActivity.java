/*
 * Shows one video from the "video" intent extra and lets the user download it, set it as the
 * call-show video for all calls or for one chosen contact, share it, or open the hot-spot preview.
 * Download clicks go to PreviewPresenter, which reports back through the VideoDetailView
 * callbacks: updateProgress and the warning and error dialogs. A finished download (state 3) is
 * also where a pending call-show setting is completed. The call-show button may pass through a
 * permission screen (request 1003) or a reward video ad first. The setCallVideo flag, set by the
 * button clicks and read when a download finishes, decides whether that download becomes the call
 * video.
 */
package com.evrevio.videopaper.part.preview.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.jalmelio.share.pojo.SharePOJO;
import com.umeng.analytics.MobclickAgent;
import com.evrevio.device.info.DeviceInfo;
import com.evrevio.videopaper.PathHelper;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.app.AppApplication;
import com.evrevio.videopaper.common.util.UrlUtils;
import com.evrevio.videopaper.common.util.WallpaperUtils;
import com.evrevio.videopaper.common.base.BaseActivity;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.preview.download.CallShowHelper;
import com.evrevio.videopaper.part.preview.presenter.PreviewPresenter;
import com.evrevio.videopaper.part.preview.widget.DownloadProgressButton;
import com.evrevio.videopaper.part.preview.widget.PreviewListener;
import com.evrevio.videopaper.part.preview.widget.ShareDialog;
import com.evrevio.videopaper.part.share.ShareActivity;
import com.evrevio.videopaper.phoneshow.bean.ContactInfo;
import com.evrevio.videopaper.phoneshow.manager.PhoneShowManager;
import com.evrevio.videopaper.phoneshow.ui.activity.ShowPreviewActivity;
import com.evrevio.videopaper.phoneshow.ui.view.SetCallVideoButton;
import com.evrevio.videopaper.setting.activity.PermissionDialogActivity;
import com.evrevio.videopaper.util.ActivityHelper;
import com.evrevio.videopaper.util.AppPrefs;
import com.evrevio.videopaper.util.IdPreferences;
import com.evrevio.videopaper.util.Logger;
import com.evrevio.videopaper.util.RewardCheckHelper;
import com.evrevio.videopaper.util.ShareUtils;
import com.evrevio.videopaper.ads.AdSdkHelper;

public class PreviewActivity extends BaseActivity implements View.OnClickListener, VideoDetailView {
    /**
     * Plays the preview and gets this activity as its IPreview. It also shows or hides the share
     * dialog as the activity resumes and pauses.
     */
    private PreviewListener videoLayout;
    private DownloadProgressButton downloadButton;
    private SetCallVideoButton phoneShowButton;
    private ImageView backView;
    private View mainButtonLayout;
    private View shareLayout;
    private ImageView showEffectView;
    private PreviewPresenter presenter;
    TextView titleView;

    private AlertDialog downloadPauseDialog;
    private AlertDialog wifiWarningDialog;
    private AlertDialog networkErrorDialog;

    private VideoBean videoBean;
    private ShareDialog shareDialog;

    private boolean downloadFinished = false;

    private boolean inShowPreview = false;  // 是否在热点预览界面，在的时候不要停止播放

    /**
     * True after a call-show click and false after a plain download click. updateProgress reads it
     * when a download finishes, and it is passed on to the presenter and CallShowHelper.
     */
    private Boolean setCallVideo = false;
    private ServiceConnection serviceConnection = null;
    int requestCode = 101;

    //广告
    private TTAdNative adNative;
    /**
     * No method in this class changes it from false, so loadRewardVideoAd always builds the slot
     * without an express view size.
     */
    private boolean expressAd = false;
    /**
     * Holds the most recently loaded reward ad so its listeners can be attached after it is shown.
     */
    private TTRewardVideoAd rewardVideoAd;
    /**
     * Makes the "downloading" log line appear once per active stretch. onIdle clears it again.
     */
    private boolean downloadActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        setSwipeBackEnable(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  //4.4 以上才要支持透明状态栏
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        MobclickAgent.onEvent(this, "LD_Video_Entry_Detail");

        // The edge is 40% of the screen width, truncated to int: a 1080 px wide screen gives 432
        // px.
        setEdgeSize((int) (WallpaperUtils.getScreenWidth(this) * 0.4f));


        presenter = new PreviewPresenter(this);
        // The extra may be absent, so the title is only set when both the bean and its title are
        // non-null.
        videoBean = getIntent().getParcelableExtra("video");
        videoLayout = (PreviewListener) findViewById(R.id.video_layout);
        videoLayout.setIPreview(this);

        titleView = (TextView) findViewById(R.id.video_title);
        if ( videoBean != null && videoBean.title != null ) {
            titleView.setText(videoBean.title);
        }

        backView = (ImageView) findViewById(R.id.back_view);
        backView.setOnClickListener(this);

        downloadButton = (DownloadProgressButton) findViewById(R.id.btn_download);

        downloadButton.bindVideo(videoBean);
        downloadButton.setOnClickListener(this);


        phoneShowButton = (SetCallVideoButton) findViewById(R.id.set_phoneshow_video);
        phoneShowButton.setOnClickListener(this);

        showEffectView = (ImageView) findViewById(R.id.preview_showeffect);

        mainButtonLayout = (RelativeLayout) findViewById(R.id.preview_BtnMain);
        mainButtonLayout.setOnClickListener(this);

        shareLayout = (RelativeLayout) findViewById(R.id.preview_sharemain);
        shareLayout.setOnClickListener(this);

        presenter.checkLocalVideo(this, videoBean);
        videoLayout.showPreview(this, videoBean);


        //检测内部广告展示
        if (RewardCheckHelper.checkFreeTime(this,"isshowInner")){
            MobclickAgent.onEvent(this, "LD_AD_innerad_show");
            int rightClickNum = IdPreferences.getInt(this, "isshowReward", 0);
            if (rightClickNum ==3  || rightClickNum >3 ) {
                IdPreferences.putInt(this,"isshowReward",0);
            }
        }

        // Fixed default animation and bitmap settings are written to preferences each time the
        // screen opens, before PhoneShowManager is initialised with this activity.
        AppPrefs.saveEndAndAnimation(this, "1", "触摸屏幕", "幻灯片");
        AppPrefs.saveBitmapConfig(this, "来电", "顺序", 4.8f, 1.0f, 1);
        PhoneShowManager.init(PreviewActivity.this);

        Log.i("double", "视频壁纸详情页==========PreviewActivity=======finish=========");
        // adNative must exist before a call-show click tries to load a reward ad. If it stays
        // null, the click path sets the call show without an ad.
        initAdNative();

    }

    // 进行退出
    @Override
    public void finish() {
        Log.i("double", "==========finish=======finish=========");
        // 退出时取消下载
        presenter.disposeDownload();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 设置成功时，关闭所有和直播壁纸相关的界面
        if (requestCode == 0) {
            // Request 0 is the wallpaper chooser. Only an actually applied live wallpaper closes
            // the related screens; cancelling it leaves this screen open.
            if (WallpaperUtils.isLiveWallpaperSet(this)) {
                // 已经设置成功
                finishAll();
            }

        }
        // 1003 returns from PermissionDialogActivity. applyPhoneShow checks the permission again
        // and then either asks once more or sets the call show.
        if (requestCode == 1003) {
            Log.i("double", "sp_userinfo========REQUEST_ACTIVITY_PERMISSION_VIDEO===onActivityResult====welcome====");
            applyPhoneShow(PreviewActivity.this, phoneShowButton);

        }

        // 1004 ends the hot-spot preview. inShowPreview is cleared so onPause hides the share
        // dialog again, and the views removed by hideViews are shown again.
        if (requestCode == 1004) {
            Log.i("double", "sp_userinfo========REQUEST_ACTIVITY_PREVIEW_HUIDIAO===onActivityResult====welcome====");
            inShowPreview = false;
            showViews();
        }

        // Both the request code and the result code must be 1005. The chosen contact is kept in
        // mcontactInfo, so a download that finishes later in updateProgress is also applied to
        // that contact.
        if (requestCode == 1005 && resultCode == 1005) {
            Log.i("zhangsan", "sp_userinfo========REQUEST_ACTIVITY_CONTACT_HUIDIAO===onActivityResult====welcome====");
             mcontactInfo = (ContactInfo)data.getSerializableExtra("contactinfo");
            Log.i("zhangsan", "sp_userinfo========REQUEST_ACTIVITY_CONTACT_HUIDIAO===onActivityResult====mcontactInfo===="+mcontactInfo.contactName);
            CallShowHelper.downloadForContact(PreviewActivity.this, phoneShowButton, videoBean, presenter, downloadButton, setCallVideo, 2001, mcontactInfo);

        }

    }

    /**
     * Null means the call show applies to all calls. It is set only by a 1005 result, and
     * updateProgress branches on it.
     */
    private ContactInfo mcontactInfo ;

    @Override
    public void onBackPressed() {
        Log.i("double", "==========finish=========onBackPressed=======");
        // super.onBackPressed is not called, so the screen closes only if the presenter path calls
        // finish, for example through the OK button of the exit warning.
        presenter.onBackPressed(this);
    }

    @Override
    public void updateProgress(int downloadState, float percent) {
        if (downloadState == 1) {
            downloadButton.setProgress("下载：", percent);
        } else if (downloadState == 3) {
            Log.i("double", "========btn_download===STATE_FINISH=====");
            downloadFinished = true;
            // Each finished download raises the counter by one, e.g. from 2 to 3. onCreate then
            // resets a value of 3 or more to 0 when the inner-ad check passes.
            int rightClickNum = IdPreferences.getInt(this, "isshowReward", 0);
            IdPreferences.putInt(this,"isshowReward",rightClickNum+1);



            downloadButton.complete();

            // Only a download started from the call-show button changes the call video. With no
            // contact chosen, the path is built from videoDir, the file name taken from the URL,
            // and ".mxv", and it is saved as the global call video.
            if ( setCallVideo ) {
                if ( mcontactInfo == null ) {
                    videoBean.filePath = PathHelper.Paths.videoDir + UrlUtils.getFileName(videoBean.url)+".mxv";
                    AppPrefs.setCallVideoPath(this,videoBean.filePath);
                    Toast.makeText(this, "视频来电秀设置成功", Toast.LENGTH_LONG).show();
                    Log.i("double", "DownloadProgressButton===updateDownloadStatus===PreviewPresenter====videoBean.filePath===" + videoBean.filePath);

                } else {
                    CallShowHelper.downloadForContact(PreviewActivity.this, phoneShowButton, videoBean, presenter, downloadButton, setCallVideo, 2001, mcontactInfo);
                }
            }



        } else if (downloadState == 0) {
            Log.i("double", "========btn_download===STATE_NORMAL=====");
            // State 0 rebinds the button to the video to return it to its normal look. showLoading
            // and the dialog cancel handlers reach this branch through updateProgress(0, 0).
            downloadButton.bindVideo(videoBean);
        }
    }

    @Override
    public void showExitWarning() {
        // The dialog is created once and then only shown again. OK calls finish, whose override
        // also cancels the download; Cancel keeps the screen and the download.
        if (downloadPauseDialog == null) {
            //video详情界面，下载中退出，弹出的警告层
            MobclickAgent.onEvent(this, "LD_click_detail_downpause");
            downloadPauseDialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("退出会暂停下载哦!")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            MobclickAgent.onEvent(PreviewActivity.this, "LD_click_detail_downpause");
                            finish();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        } else {
            downloadPauseDialog.show();
        }
    }


    @Override
    public void confirmMobileDownload(final VideoBean video) {
        // The dialog is built on the first call only. Its OK handler keeps the video passed that
        // first time, and later calls just show the same dialog again.
        if (wifiWarningDialog == null) {
            wifiWarningDialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("当前非Wifi环境\n继续下载会消耗流量!")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            presenter.downloadVideo(PreviewActivity.this, video);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Declining the mobile download puts the button back to its normal
                            // state.
                            updateProgress(0, 0);
                        }
                    })
                    .show();
        } else {
            wifiWarningDialog.show();
        }
    }

    @Override
    public void showNetworkError() {
        // Built once and reused. Dismissing it with OK resets the download button to its normal
        // state.
        if (networkErrorDialog == null) {
            networkErrorDialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("请检查您的网络连接后重试!")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            updateProgress(0, 0);
                        }
                    })
                    .show();
        } else {
            networkErrorDialog.show();
        }
    }

    @Override
    public void showLoading() {
        // Loading is shown the same way as the normal state: the button is rebound to the video.
        updateProgress(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The share dialog comes back each time the screen resumes. onPause hides it unless the
        // hot-spot preview is on top.
        videoLayout.showShareDialog();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While ShowPreviewActivity covers this screen, the share dialog is left as it is.
        if (!inShowPreview) {
            videoLayout.hideShareDialog();
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoLayout.onBackPressed();

    }

    @Override
    public void showDownloadError() {
        Toast.makeText(this, "下载出错了", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_view:
                onBackPressed();
                break;
            case R.id.btn_download:
                //video详情界面，点击下载
                Log.i("double", "btn_download========btn_download===01===isCanApply==" + downloadFinished);
                MobclickAgent.onEvent(this, "LD_click_detail_download");
                // Clearing the flag means this download, once finished, is not turned into a call
                // video. No contact is passed in this case.
                setCallVideo = false;
                presenter.dealClick(this, videoBean, downloadButton.getState(), setCallVideo,null, adNative);

                //到达该视频的渠道来源
                if (!videoBean.fromtag.equals("")) {
                    PreviewPresenter.reportTabDownload(this, videoBean.fromtag);
                }

                break;

            //热点icon
            case R.id.preview_BtnMain:
                //壁纸预览界面，热点设置按钮点击量
                MobclickAgent.onEvent(this, "show_showpreview_btn");
                // The views are hidden before the preview opens, and inShowPreview stops onPause
                // from hiding the share dialog. Result 1004 reverses both.
                hideViews();
                inShowPreview = true;
                ShowPreviewActivity.launch(PreviewActivity.this, 1000);
                break;
            case R.id.preview_sharemain:

                // A visible share dialog is closed before the share screen opens on top of this
                // one.
                if (shareDialog != null) {
                    if (shareDialog.isShowing() == true) {

                        shareDialog.dismiss();
                    }
                }
                MobclickAgent.onEvent(this, "LD_click_detail_share");

                // The share link is a fixed base with the video's resid appended.
                String videlurl = "https://share.example/v1/phoneshow/video.html?vid=";
                videlurl = videlurl + videoBean.resid;
                String videotitle = "";
                if (videoBean.title != null && !videoBean.title.equals("")) {
                    videotitle = videoBean.title;
                    // Titles longer than 10 characters keep only their first 9: a 12-character
                    // title is cut to indices 0-8, while a 10-character title stays whole.
                    if (videotitle.length() > 10) {
                        videotitle = videotitle.substring(0, 9);
                    }
                }
                String sharedec = ShareUtils.getRandomShareDesc(this);


                // 进入分享页
                SharePOJO mSharePojo = new SharePOJO(videotitle, "", sharedec, videoBean.preview, null, videlurl, "false");
                Intent shareintent = new Intent(this, ShareActivity.class);
                shareintent.putExtra("SHAREPOJO", mSharePojo);
                startActivity(shareintent);
                break;

            case R.id.set_phoneshow_video:


                MobclickAgent.onEvent(this, "show_video_setshowbtn_time");

                // Setting the flag lets a download that finishes later become the call video in
                // updateProgress.
                setCallVideo = true;
                // On API 23 and above the permission check comes first. If a permission still has
                // to be granted, PermissionDialogActivity opens with 1003 and the result continues
                // in applyPhoneShow. Otherwise, and on older versions, a reward ad is loaded when
                // checkRewardShow allows it and adNative exists; if not, the call show is set
                // directly.
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    /** 壁纸预览界面，底部栏目设置权限后，展示来电秀 */
                    if (AppPrefs.needPermissionSetting(this)) {
                        Log.i("double", "sp_userinfo========REQUEST_DIALOG_PERMISSION=======canDrawOverlays===no=");
                        // 需要设置权限，点击后，先弹出设置提示窗口
                        Intent intent = new Intent(this, PermissionDialogActivity.class);
                        startActivityForResult(intent, 1003);
                        return;
                    }
                    Log.i("double", "sp_userinfo========REQUEST_DIALOG_PERMISSION=======canDrawOverlays===yes=");

                    if (RewardCheckHelper.checkRewardShow(this) && adNative != null ){

                        loadRewardVideoAd("YOUR_REWARD_CODE_ID", 1);
                    }else {
                        CallShowHelper.setCallShowFromPreview(PreviewActivity.this, phoneShowButton, videoBean, presenter, downloadButton, setCallVideo, 2001);
                    }

                } else {
                    if (RewardCheckHelper.checkRewardShow(this) && adNative != null ){

                        loadRewardVideoAd("YOUR_REWARD_CODE_ID", 1);
                    }else {
                        CallShowHelper.setCallShowFromPreview(PreviewActivity.this, phoneShowButton, videoBean, presenter, downloadButton, setCallVideo, 2001);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void hideViews() {
        // INVISIBLE keeps each view's layout space, so nothing shifts when showViews restores
        // them.
        downloadButton.setVisibility(View.INVISIBLE);
        phoneShowButton.setVisibility(View.INVISIBLE);
        shareLayout.setVisibility(View.INVISIBLE);

        titleView.setVisibility(View.INVISIBLE);
        backView.setVisibility(View.INVISIBLE);

        mainButtonLayout.setVisibility(View.INVISIBLE);
    }

    private void showViews() {
        downloadButton.setVisibility(View.VISIBLE);
        phoneShowButton.setVisibility(View.VISIBLE);
        shareLayout.setVisibility(View.VISIBLE);

        titleView.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);

        mainButtonLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 动态壁纸中，检测悬浮窗权限后设置来电秀
     */
    public void applyPhoneShow(final Context context, final View button) {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            /** 壁纸预览界面，底部栏目设置权限后，展示来电秀 */
            if (AppPrefs.needPermissionSetting(this)) {
                Log.i("double", "sp_userinfo========REQUEST_DIALOG_PERMISSION=======canDrawOverlays===no=");
                // 需要设置权限，点击后，先弹出设置提示窗口
                new AlertDialog.Builder(this)
                        .setTitle(R.string.notification)
                        .setMessage(R.string.show_permission_tosetting_content)
                        .setPositiveButton(R.string.show_permission_tosetting_btn, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, PermissionDialogActivity.class);
                                PreviewActivity.this.startActivityForResult(intent, 1003);
                            }
                        })
                        .setNegativeButton(R.string.show_permission_tocancel_btn, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else {
                Log.i("double", "sp_userinfo========REQUEST_DIALOG_PERMISSION=======canDrawOverlays===yes=");

                PhoneShowManager.init(AppApplication.getInstance());
                // 无需权限设置，直接进行预览
                CallShowHelper.setCallShowFromPreview(PreviewActivity.this, phoneShowButton, videoBean, presenter, downloadButton, setCallVideo,2000);

            }
        } else {
            PhoneShowManager.init(AppApplication.getInstance());
            CallShowHelper.setCallShowFromPreview(PreviewActivity.this, phoneShowButton, videoBean, presenter, downloadButton, setCallVideo,2000);
        }
    }

    /***
     * 选择性初始化
     */
    private void initAdNative() {
        TTAdManager ttAdManager = AdSdkHelper.getAdManager();
        AdSdkHelper.getAdManager().requestPermissionIfNecessary(this);
        if (ActivityHelper.isNotHuaweiChannel(this)){
        adNative = ttAdManager.createAdNative(getApplicationContext());
        }
    }

    /**
     * 加载激励广告
     * @param codeId 广告位ID
     * @param orientation 方向
     */
    private void loadRewardVideoAd(String codeId ,int orientation) {
        // The device id read here becomes the ad slot's user id.
        String  imei = DeviceInfo.readDeviceId(this);
        Log.i("zhangsan", "===imei======mm====="+imei);

        // The two slots differ only in the 500x500 express view size, which is added when
        // expressAd is true.
        AdSlot adSlot = expressAd ?
                new AdSlot.Builder()
                        .setCodeId(codeId)
                        .setSupportDeepLink(true)
                        .setRewardName("金币") //奖励的名称
                        .setRewardAmount(3)   //奖励的数量
                        .setExpressViewAcceptedSize(500, 500)
                        .setUserID(imei)//用户id
                        .setMediaExtra("media_extra") //附加参数
                        .setOrientation(orientation)//期望视频的播放方向
                        .build() :
                new AdSlot.Builder()
                        .setCodeId(codeId)
                        .setSupportDeepLink(true)
                        .setRewardName("金币") //奖励的名称
                        .setRewardAmount(3)   //奖励的数量
                        .setUserID(imei)//用户id
                        .setMediaExtra("media_extra") //附加参数
                        .setOrientation(orientation)//期望视频的播放方向
                        .build();

        // On load failure the call show is set as when the ad closes.
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.logVerbose("zhangsan", "onError: " + code + ", " + message);
                CallShowHelper.setCallShowFromPreview(PreviewActivity.this, phoneShowButton, videoBean, presenter, downloadButton, setCallVideo, 2001);
            }

            @Override
            public void onRewardVideoCached() {
                Logger.logVerbose("zhangsan", "rewardVideoAd video cached");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Logger.logVerbose("zhangsan", "rewardVideoAd loaded 广告类型：" + getRewardTypeName(ad.getRewardVideoAdType()));
                rewardVideoAd = ad;
                rewardVideoAd.showRewardVideoAd(PreviewActivity.this, TTAdConstant.RitScenes.HOME_SVIP_BONUS, "scenes_vip");
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {

                        Logger.logVerbose("zhangsan", "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Logger.logVerbose("zhangsan", "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Logger.logVerbose("zhangsan", "rewardVideoAd close");

                        // 广告关闭后设置来电秀
                        CallShowHelper.setCallShowFromPreview(PreviewActivity.this, phoneShowButton, videoBean, presenter, downloadButton, setCallVideo, 2001);



                    }

                    @Override
                    public void onVideoComplete() {
                        Logger.logVerbose("zhangsan", "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        Logger.logVerbose("zhangsan", "rewardVideoAd error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Logger.logVerbose("zhangsan", "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Logger.logVerbose("zhangsan", "rewardVideoAd has onSkippedVideo");
                    }
                });
                // Download callbacks for app-download ads only log. downloadActive limits the
                // "downloading" message to the first active callback after idle.
                rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        downloadActive = false;
                    }
                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes="+totalBytes+",currBytes="+currBytes+",fileName="+fileName+",appName="+appName);
                        if (!downloadActive) {
                            downloadActive = true;
                            Logger.logVerbose("zhangsan", "下载中，点击下载区域暂停");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes="+totalBytes+",currBytes="+currBytes+",fileName="+fileName+",appName="+appName);
                        Logger.logVerbose("zhangsan", "下载暂停，点击下载区域继续");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes="+totalBytes+",currBytes="+currBytes+",fileName="+fileName+",appName="+appName);
                        Logger.logVerbose("zhangsan", "下载失败，点击下载区域重新下载");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes="+totalBytes+",fileName="+fileName+",appName="+appName);
                        Logger.logVerbose("zhangsan", "下载完成，点击下载区域重新下载");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==,fileName="+fileName+",appName="+appName);
                        Logger.logVerbose("zhangsan", "安装完成，点击下载区域打开");
                    }
                });
            }

        });

    }

    /**
     * 激励视频广告类型的描述
     * @param rewardType
     * @return
     */
    private String getRewardTypeName(int rewardType) {
        String rewardTypeName = "";
        switch (rewardType) {
            case 0:
                rewardTypeName = "普通激励视频，type=" + rewardType;
                break;
            case 1:
                rewardTypeName = "Playable激励视频，type=" + rewardType;
                break;
            case 2:
                rewardTypeName = "纯Playable，type=" + rewardType;
                break;
            default:
                rewardTypeName = "未知类型+type=" + rewardType;
                break;
        }
        return rewardTypeName;
    }

}
