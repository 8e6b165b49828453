/*
 * Shows a locally stored video or still image so the user can apply it as a live wallpaper or as a
 * call show, or delete it. onCreate reads the VideoBean and mode flags from the launching Intent,
 * then either hands the video to VideoLayout or decodes the image into a horizontally scrollable
 * view. Taps go through onClick: applying calls PreviewPresenter.openVideoFile, and deleting
 * removes the files and returns a result Intent. The call-show path may first ask for the overlay
 * permission through PermissionDialogActivity, then play a reward video ad before CallShowHelper
 * applies the file. Sound and wallpaper changes reach MovieLiveWallpaperService as start commands
 * keyed by the wallpaper_set extra, and the lifecycle callbacks pause, restore and release the
 * VideoLayout player.
 */
package com.evrevio.videopaper.part.preview.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.jalmelio.sdk.imageloader.CacheConfig;
import com.jalmelio.sdk.imageloader.RecyclingImageView;
import com.umeng.analytics.MobclickAgent;
import com.evrevio.device.info.DeviceInfo;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.base.BaseActivity;
import com.evrevio.videopaper.common.net.NetworkUtils;
import com.evrevio.videopaper.common.util.DensityUtils;
import com.evrevio.videopaper.setting.file.FileUtils2;
import com.evrevio.videopaper.common.util.Preferences;
import com.evrevio.videopaper.common.util.WallpaperUtils;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.home.service.MovieLiveWallpaperService;
import com.evrevio.videopaper.part.preview.download.CallShowHelper;
import com.evrevio.videopaper.part.preview.presenter.PreviewPresenter;
import com.evrevio.videopaper.part.preview.widget.VideoLayout;
import com.evrevio.videopaper.part.wallpaper.apply.SampledBitmapDecoder;
import com.evrevio.videopaper.part.wallpaper.apply.UseVideoHelper;
import com.evrevio.videopaper.phoneshow.bean.ContactInfo;
import com.evrevio.videopaper.phoneshow.manager.PhoneShowManager;
import com.evrevio.videopaper.phoneshow.service.MSSService;
import com.evrevio.videopaper.setting.activity.PermissionDialogActivity;
import com.evrevio.videopaper.util.ActivityHelper;
import com.evrevio.videopaper.util.AppPrefs;
import com.evrevio.videopaper.util.Logger;
import com.evrevio.videopaper.util.ToastUtil;
import com.evrevio.videopaper.ads.AdSdkHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class LocalPreviewActivity extends BaseActivity implements View.OnClickListener, VideoDetailView {
    /**
     * Plays the video preview; it is still found and driven by the lifecycle callbacks in image
     * mode, where it is only hidden.
     */
    private VideoLayout videoLayout;
    /**
     * Holds the image view in image mode so a wide picture can be panned sideways; it is hidden in
     * video mode.
     */
    private HorizontalScrollView scrollLayout;
    private RecyclingImageView wallpaperView;
    private Button useVideoButton;
    private Button phoneShowButton;

    /**
     * Presenter that performs the actual apply step through openVideoFile for both the video and
     * the image modes.
     */
    private PreviewPresenter videoLoader;
    private VideoBean videoBean;
    //是否为Wallpaper
    private boolean isWallpaper = false;
    /**
     * Set from the is_newlauncher extra; in video mode it makes onCreate send wallpaper_set 4 to
     * the wallpaper service and clear the current wallpaper.
     */
    private boolean isNewLauncher = false;

    /**
     * Image path copied from videoBean.localPreview; used only in image mode, together with
     * localFile for the existence check after decoding.
     */
    private String localPath;
    private File localFile;
    /**
     * Launch source read from the from extra; the value LIVE_PAPER_SERVICE hides the close and
     * delete icons and makes updateMusicState finish the screen.
     */
    private String from;
    private boolean isPlaying = false;

    /**
     * Contact chosen on the contact screen (request 1005), passed to CallShowHelper to set the
     * call show for that one contact.
     */
    private ContactInfo contactInfo;

    private TTAdNative adNative;
    /**
     * Reward ad kept from onRewardVideoAdLoad so its interaction and download listeners can be
     * attached after it is shown.
     */
    private TTRewardVideoAd rewardVideoAd;

    /**
     * Picks which AdSlot builder loadRewardAd uses; nothing in this class assigns it after its
     * declaration, so the non-express builder is always taken.
     */
    private boolean expressAdMode = false;

    /**
     * Tracks whether the ad's app download is active, so onDownloadActive logs its message once
     * per download rather than on every progress callback.
     */
    private boolean isDownloading=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_preview);
        Log.i("double","LocalPreviewActivity================LocalPreviewActivity=====");

        videoLoader = new PreviewPresenter(this);

        // The bean must be Parcelable in the Intent; a missing extra gives null and the check
        // below closes the screen.
        videoBean = getIntent().getParcelableExtra("video");
        getIntent().getBooleanExtra("is_download", false);
        isWallpaper = getIntent().getBooleanExtra("is_wallpaper", false);
        isNewLauncher = getIntent().getBooleanExtra("is_newlauncher", false);

        // Looked up before the early-return check, so the lifecycle methods still have a view to
        // call even when the screen finishes at once.
        videoLayout = (VideoLayout) findViewById(R.id.video_layout);

        // Each mode needs its own source: video mode needs url and image mode needs localPreview;
        // otherwise there is nothing to show and the activity closes.
        if (videoBean == null || (!isWallpaper && videoBean.url == null) || (isWallpaper && videoBean.localPreview == null)) {
            finish();
            return;
        }
        // Stamps the mode onto the bean before VideoLayout.setVideo and the presenter receive it,
        // so they see the same flag as this screen.
        videoBean.iswallpaper = isWallpaper;
        Log.i("double","LocalPreviewActivity================LocalPreviewActivity==mVideoBean.iswallpaper==="+videoBean.iswallpaper);

        // Translucent status bar needs API 19 (KitKat), so older versions skip it.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        videoLayout.setPreview(this);
        //初始化底部使用按钮
        Log.i("dadi", "mVideoBean==========" + videoBean.isLocal);
        videoLayout.setVideo(videoBean, false);
        useVideoButton = (Button) findViewById(R.id.use_video);
        // The same button applies either mode; only its label differs.
        useVideoButton.setText(isWallpaper ? R.string.use_wallpaper : R.string.use_wallpaper_video);
        useVideoButton.setOnClickListener(this);


        findViewById(R.id.back_view).setOnClickListener(this);
        View deleteView = findViewById(R.id.video_delete);

        scrollLayout = (HorizontalScrollView) findViewById(R.id.scroll_layout);

        wallpaperView = (RecyclingImageView) findViewById(R.id.wallpaper);

        // Event attributes for the analytics entry event; the leixing key carries the mode, Vodeo
        // or Wallpaper.
        Map<String,String> properties=new HashMap<>();

        phoneShowButton = (Button) findViewById(R.id.use_setting_phoneshow);
        phoneShowButton.setOnClickListener(this);

        //初始化预览
        if (!isWallpaper) {
            //如果为视频，则隐藏图片滚动布局
            scrollLayout.setVisibility(View.GONE);
            //删除视频按钮的点击事件
            deleteView.setOnClickListener(this);

            properties.put("leixing", "Vodeo");
            MobclickAgent.onEvent(this,"LD_Entry_DetailLocal", properties);

            // For the new launcher path the service gets command 4 and the system wallpaper is
            // cleared; any exception from clear() is only printed, so the preview still opens.
            if (isNewLauncher) {
                Intent intent = new Intent(this,MovieLiveWallpaperService.class);
                intent.putExtra("wallpaper_set",4);
                startService(intent);

                try {
                    WallpaperManager beginshoudWallpaperManager = WallpaperManager.getInstance(this);
                    beginshoudWallpaperManager.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("aimoxiu", "=====LocalPreviewActivity===url=============333333========================");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                        } catch (Exception e) {
                        }
                    }
                }).start();
            }

        } else {

            properties.put("leixing", "Wallpaper");
            MobclickAgent.onEvent(this,"LD_Entry_DetailLocal", properties);

            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(this);
            //当为图片时，隐藏视频布局，用图片控件加载图片
            videoLayout.setVisibility(View.GONE);

            // localPreview was already checked for null at the top, so the isEmpty test below only
            // adds the empty-path case.
            localPath = videoBean.localPreview;
            if (TextUtils.isEmpty(localPath)) {
                finish();
                return;
            }
            localFile = new File(localPath);

            // Final copy of the path so the posted Runnable can capture it.
            final String path = localPath;
            // Created on the main thread, so the posted work runs on the UI thread after onCreate
            // returns, not inside it.
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Decodes a downsampled bitmap sized against the screen, so a very large image
                    // is not loaded at full resolution.
                    Bitmap bitmap = SampledBitmapDecoder.decodeSampledBitmap(path,
                            DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight());

                    // If decoding fails or the file is gone, a built-in resource image is loaded
                    // instead of the user's picture.
                    if (bitmap == null || localFile == null || !localFile.exists()) {
                        wallpaperView.setImageUrl("2131623952", CacheConfig.LoadType.RESOURCE);
                        return;
                    }

                    // Tall images are stretched to exactly the screen size; e.g. a 1080x2400
                    // bitmap gives 0.45, below 0.6, so width and height become the screen's. A
                    // 2000x1500 image gives about 1.33 and keeps its layout size, so it can be
                    // scrolled sideways.
                    if ((float) bitmap.getWidth()/bitmap.getHeight() < 0.6) {
                        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) wallpaperView.getLayoutParams();
                        layout.width = DensityUtils.getScreenWidth();
                        layout.height = DensityUtils.getScreenHeight();
                    }
                    wallpaperView.setImageBitmap(bitmap);
                    // Posted again so the scroll runs after the new bitmap has been laid out; it
                    // scrolls right by half the scroll view's own width.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollLayout.scrollTo(scrollLayout.getWidth()/2, 0);
                        }
                    });
                }
            });

        }
        // Prepares the phone-show manager before any call-show button or ad callback can use it.
        PhoneShowManager.init(this);
        // Sets up the ad client now, because the call-show button only loads an ad when adNative
        // is non-null.
        initAds();

        from = getIntent().getStringExtra("from");
        // Opened from the wallpaper service: the close and delete icons are hidden, so the user
        // cannot back out or delete from here through them.
        if (from != null && from.equals("LIVE_PAPER_SERVICE")) {
            isPlaying = getIntent().getBooleanExtra("is_palying", false);
            ImageView closeImageView =(ImageView) findViewById(R.id.back_view);
            ImageView videoDeleteImageView = (ImageView)findViewById(R.id.video_delete);
            closeImageView.setVisibility(View.GONE);
            videoDeleteImageView.setVisibility(View.GONE);
            openPreview(this, videoBean, true);
        }

    }

    /**
     * Saves the sound choice in the open_voice preference and, only if this app's service is the
     * live wallpaper now in use, tells it to switch: command 1 turns sound on, 2 turns it off.
     * When the service is not active the method returns early, so the LIVE_PAPER_SERVICE finish
     * below is never reached.
     */
    private void updateMusicState(Boolean isMusic) {
        Properties properties = new Properties();
        properties.setProperty("where","local");
        if (!isMusic) {
            properties.setProperty("type","close_music");
            Preferences.getInstance(getApplicationContext()).putBoolean("open_voice", false);
            if (!isWallpaperServiceActive())
                return;
            Intent musicService = new Intent(getApplicationContext(), MovieLiveWallpaperService.class);
            musicService.putExtra("wallpaper_set",2);
            getApplicationContext().startService(musicService);
        } else {
            properties.setProperty("type","open_music");
            Preferences.getInstance(getApplicationContext()).putBoolean("open_voice", true);
            if (!isWallpaperServiceActive())
                return;
            Intent musicService = new Intent(getApplicationContext(), MovieLiveWallpaperService.class);
            musicService.putExtra("wallpaper_set",1);
            getApplicationContext().startService(musicService);
        }

        if (from != null && from.equals("LIVE_PAPER_SERVICE")) {
            finish();
        }
    }

    /**
     * 判断壁纸是否设置
     */
    private boolean isWallpaperServiceActive() {
        //判断当前动态壁纸是否为本应用的壁纸服务
      return  (WallpaperManager.getInstance(getApplicationContext()).getWallpaperInfo() != null
              && WallpaperManager.getInstance(getApplicationContext()).getWallpaperInfo().getServiceName().
              equals("com.evrevio.videopaper.part.home.service.MovieLiveWallpaperService"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the preview on return to the foreground, since onPause paused it.
        videoLayout.reloadPreview();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoLayout.pauseVideo();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restores the video surface when the activity comes back from being stopped.
        videoLayout.ensureSurface();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player last; this also runs after an early finish() in onCreate.
        videoLayout.releasePlayer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is the live-wallpaper chooser; the toast appears only if a live wallpaper is
        // in fact set after the user returns.
        if (requestCode == 0 && WallpaperUtils.isLiveWallpaperSet(this)) {
            UseVideoHelper.showSuccessToast(this);
        }

        // Back from the permission screen: showPermissionDialog checks again and either goes on to
        // the call show (type 2000) or asks once more.
        if (requestCode == 1003) {
            Log.i("double", "sp_userinfo========REQUEST_DIALOG_PERMISSION===onActivityResult====welcome====");
            showPermissionDialog(this, phoneShowButton);
        }
        //获得联系人信息
        if (requestCode == 1005) {
            // Only a result code of 1005 carries the chosen contact in the contactinfo extra.
            if (resultCode == 1005) {
                contactInfo = (ContactInfo) data.getSerializableExtra("contactinfo");
                CallShowHelper.setCallShowForContact(this, videoBean, contactInfo);
            }
        }

    }

    /**
     * These VideoDetailView callbacks have empty bodies, so presenter calls for loading, progress,
     * errors or mobile-data prompts do nothing on this screen.
     */
    @Override
    public void showExitWarning() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showNetworkError() {

    }

    @Override
    public void updateProgress(int alreadyDown, float progress) {

    }

    @Override
    public void showDownloadError() {

    }

    @Override
    public void confirmMobileDownload(VideoBean videoBean) {

    }

    @Override
    public void onClick(View view) {
        Properties properties = new Properties();
        switch (view.getId()) {
            case R.id.back_view:
                onBackPressed();
                break;
            // Applies the item: image mode passes localPreview, video mode passes url to the
            // presenter.
            case R.id.use_video:
                if (isWallpaper) {
                    if (videoBean != null && videoBean.localPreview != null) {
                        //应用壁纸
                        videoLoader.openVideoFile(this, videoBean.localPreview, videoBean);
                    }
                } else {
                    //本地视频先开启声音，再使用视频
                    updateMusicState(true);
                    videoLoader.openVideoFile(this, videoBean.url, videoBean);
                }
                break;
            case R.id.use_setting_phoneshow:
                //统计本地使用来电秀按钮点击
                MobclickAgent.onEvent(this, "show_localdetail_setshowbtn_time");
                // On Android 6.0 and later the overlay permission may be missing; then the
                // permission screen opens with request 1003 and this tap ends there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (AppPrefs.needPermissionSetting(this)) {
                        Log.i("double", "sp_userinfo========REQUEST_DIALOG_PERMISSION=======canDrawOverlays===no=");
                        Intent intent = new Intent(this, PermissionDialogActivity.class);
                        startActivityForResult(intent, 1003);
                        return;
                    }else{
                        Log.i("double", "sp_userinfo========REQUEST_DIALOG_PERMISSION=======canDrawOverlays===yes=");
                        // With a network and an ad client the reward ad is shown first and the
                        // call show is applied from its callbacks; otherwise the call show is
                        // applied directly with type 2001.
                        if (NetworkUtils.isNetworkConnected(this) && adNative != null){
                            loadRewardAd("YOUR_REWARD_CODE_ID",TTAdConstant.VERTICAL,view);
                        }else {
                            startPhoneShow(view, 2001);
                        }
                    }
                }else {
                    if (NetworkUtils.isNetworkConnected(this) && adNative != null){
                        loadRewardAd("YOUR_REWARD_CODE_ID",TTAdConstant.VERTICAL,view);
                    }else {
                        startPhoneShow(view, 2001);
                    }
                }
                break;
            case R.id.video_delete:
                properties.setProperty("where","local");
                //删除本地文件
                //删除后返回
                if (isWallpaper) {
                    if (videoBean != null && videoBean.localPreview != null) {
                        FileUtils2.deleteFile(videoBean.localPreview);
                        finishWithDeleteResult();
                    }
                    //否则删除视频，删除本地视频缓存文件
                } else {
                    //删除前检查
                    String path = Preferences.getInstance(this).getString("video_path");
                    if (path.length() > 0 && videoBean.url != null && videoBean.url.equals(path)) {
                        //提示用户壁纸正在被使用
                        ToastUtil.showShort(this, getString(R.string.delete_dip_tongvideo));
                        break;
                    }
                    // Video mode removes both the video and its preview file before returning the
                    // delete result.
                    FileUtils2.deleteFile(videoBean.url);
                    FileUtils2.deleteFile(videoBean.localPreview);
                    finishWithDeleteResult();
                }
                break;

        }
    }

    /**
     * Applies the call show locally with the given type, 2000 from the permission flow or 2001
     * from the button and ad paths. If MSSService is not running it is started and the apply waits
     * 1500 ms so the service has time to come up; the running-service branch also checks that
     * videoBean is present.
     */
    private void startPhoneShow(View view ,int type) {
        if (!AppPrefs.isServiceRunning(this, "com.evrevio.videopaper.phoneshow.service.MSSService")) {
            //启动服务
            startService(new Intent(this, MSSService.class));
            //延迟等待服务启动后再使用
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CallShowHelper.applyCallShowLocal(LocalPreviewActivity.this,
                            view, videoBean, type);
                }
            }, 1500);
        } else {
            if (videoBean != null) {
                CallShowHelper.applyCallShowLocal(this,
                        view, videoBean, type);
            }
        }
    }

    /**
     * Has no body, so the call from onCreate in the LIVE_PAPER_SERVICE case has no effect.
     */
    public void openPreview(Activity activity, VideoBean videoBean, boolean bean) {

    }

    /**
     * Returns the launching Intent with delete set to true and isvideo telling the caller which
     * kind of file was removed, then closes with RESULT_OK.
     */
    public void finishWithDeleteResult() {
        Intent intent = getIntent();
        intent.putExtra("delete", true);
        if (isWallpaper) {
            intent.putExtra("isvideo", false);
        } else {
            intent.putExtra("isvideo", true);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * On Android 6.0 and later, if the overlay permission is still needed, a dialog offers to
     * reopen PermissionDialogActivity with request 1003, which leads back to this method through
     * onActivityResult until the permission is granted or the user cancels. Otherwise the call
     * show is applied with type 2000.
     */
    public void showPermissionDialog(final Context context, View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (AppPrefs.needPermissionSetting(this)) {
                Log.i("double", "sp_userinfo========REQUEST_DIALOG_PERMISSION=======canDrawOverlays===no=");
                new AlertDialog.Builder(this).setTitle(R.string.notification)
                        .setMessage(R.string.show_permission_tosetting_content)
                        .setPositiveButton(R.string.show_permission_tosetting_btn, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, PermissionDialogActivity.class);
                                startActivityForResult(intent, 1003);
                            }
                        }).setNegativeButton(R.string.show_permission_tocancel_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            } else {
                Log.i("double", "sp_userinfo========REQUEST_DIALOG_PERMISSION=======canDrawOverlays===yes=");
                startPhoneShow(view,2000);
            }
        } else {
            startPhoneShow(view,2000);

        }
    }


    private void initAds(){
        TTAdManager ttAdManager = AdSdkHelper.getAdManager();
        //必须调用此方法
        AdSdkHelper.getAdManager().requestPermissionIfNecessary(this);
        // adNative is created only when this channel check passes; otherwise it stays null and the
        // call-show button skips ads.
        if (ActivityHelper.isNotHuaweiChannel(this)){
            adNative = ttAdManager.createAdNative(getApplicationContext());
        }
    }

    /**
     * 穿山甲激励广告
     */
    private void loadRewardAd(String codeId, final int orientation, final View view){

        // The device id is sent as the ad's user id.
        String imeiStr = DeviceInfo.readDeviceId(this);
        Log.i("qingjin","===imei======mm====="+imeiStr);
        AdSlot adSlot = null;
        // Express (template) ads also need an accepted view size in dp, here 500 by 500; the other
        // builder is the same without it.
        if (expressAdMode) {
            //模板广告需要传入期望广告view的宽、高，单位dp
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId) //广告位id
                    .setSupportDeepLink(true)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(1)  //奖励的数量
                    .setExpressViewAcceptedSize(500,500)
                    .setUserID(imeiStr)//用户id,必传参数
                    .setMediaExtra("media_extra") //附加参数，可选
                    .setOrientation(orientation) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId) //广告位id
                    .setSupportDeepLink(true)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(1)  //奖励的数量
                    .setUserID(imeiStr)//用户id,必传参数
                    .setMediaExtra("media_extra") //附加参数，可选
                    .setOrientation(orientation) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                    .build();
        }
        // Every outcome still reaches the call show: a load error applies it at once, and a loaded
        // ad applies it when closed, whether or not the reward was verified.
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                Logger.logVerbose("qingjin","onError: " + code + ", " + message);
                startPhoneShow(view,2001);

            }

            //视频广告素材加载到本地时的回调
            @Override
            public void onRewardVideoCached() {
                Logger.logVerbose("qingjin","rewardVideoAd video cached");
            }


            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The ad is shown as soon as it loads, and its listeners are attached only after
                // showRewardVideoAd is called.
                Logger.logVerbose("qingjin","rewardVideoAd loaded 广告类型：" + getRewardTypeName(ad.getRewardVideoAdType()));
                rewardVideoAd = ad;
                rewardVideoAd.showRewardVideoAd(LocalPreviewActivity.this, TTAdConstant.RitScenes.HOME_SVIP_BONUS, "scenes_vip");
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Logger.logVerbose("qingjin","rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Logger.logVerbose("qingjin","rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Logger.logVerbose("qingjin","rewardVideoAd close");
                        // Closing the ad, watched or skipped, goes on to apply the call show with
                        // type 2001.
                        startPhoneShow(view,2001);
                    }

                    @Override
                    public void onVideoComplete() {
                        Logger.logVerbose("qingjin","rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        Logger.logVerbose("qingjin","rewardVideoAd error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Logger.logVerbose("qingjin","verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Logger.logVerbose("qingjin","rewardVideoAd has onSkippedVideo");
                    }
                });

                // Download callbacks only log the state of an app the ad offers; isDownloading is
                // reset in onIdle and set on the first active callback.
                rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        isDownloading = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        if (!isDownloading) {
                            isDownloading = true;
                            Logger.logVerbose("qingjin","下载中，点击下载区域暂停");
                        }
                    }


                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        Logger.logVerbose("qingjin","下载暂停，点击下载区域继续");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        Logger.logVerbose("qingjin","下载失败，点击下载区域重新下载");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                        Logger.logVerbose("qingjin","下载完成，点击下载区域重新下载");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                        Logger.logVerbose("qingjin","安装完成，点击下载区域打开");
                    }
                });
            }


        });
    }
    /**
     * Turns the ad's type code into a label for the log: 0, 1 and 2 have names, and any other
     * value is marked unknown, with the number always appended.
     */
    private String getRewardTypeName(int type){
        switch (type) {
            case 0:
                return "普通激励视频，type=" + type;
            case 1:
                return "Playable激励视频，type=" + type;
            case 2:
                return "纯Playable，type=" + type;
            default:
                return "未知类型+type=" + type;
        }
    }
}
