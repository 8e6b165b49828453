/*
 * Shows one wallpaper's detail screen, with a preview, a download button and a button that sets
 * the clip as the call screen. onCreate turns the "wallpaper" intent extra into a VideoBean. That
 * same bean is handed to the download button, the set-phone button, the preview layout and the
 * download presenter, so all four work on one object. The presenter reports back through the
 * VideoDetailView callbacks, which drive the download button's state. Clicks are routed by view id
 * in onClick, and screens started for a result come back through onActivityResult keyed by request
 * code.
 */
package com.evrevio.videopaper.part.wallpaper.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.jalmelio.share.pojo.SharePOJO;
import com.umeng.analytics.MobclickAgent;
import com.evrevio.videopaper.PathHelper;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.cache.AppInitializer;
import com.evrevio.videopaper.common.base.BaseActivity;
import com.evrevio.videopaper.common.util.WallpaperUtils;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.preview.activity.VideoDetailView;
import com.evrevio.videopaper.part.preview.download.CallShowHelper;
import com.evrevio.videopaper.part.preview.widget.PreviewListener;
import com.evrevio.videopaper.part.preview.widget.ShareDialog;
import com.evrevio.videopaper.part.share.ShareActivity;
import com.evrevio.videopaper.part.wallpaper.apply.UseVideoHelper;
import com.evrevio.videopaper.part.wallpaper.download.VideoDownloadPresenter;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperPOJO;
import com.evrevio.videopaper.part.wallpaper.widget.DownloadWallProgressButton;
import com.evrevio.videopaper.phoneshow.bean.ContactInfo;
import com.evrevio.videopaper.phoneshow.manager.PhoneShowManager;
import com.evrevio.videopaper.phoneshow.ui.activity.ShowPreviewActivity;
import com.evrevio.videopaper.phoneshow.ui.view.SetPhoneButton;
import com.evrevio.videopaper.setting.activity.PermissionDialogActivity;
import com.evrevio.videopaper.util.AppPrefs;
import com.evrevio.videopaper.util.FeedbackAttachment;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Each view's click handler is this activity itself; the VideoDetailView methods are the callbacks
 * that VideoDownloadPresenter is built with in onCreate.
 */
public class WallDeTailActivity extends BaseActivity implements View.OnClickListener, VideoDetailView {
    private VideoBean videoBean;
    private PreviewListener previewLayout;
    private DownloadWallProgressButton downloadButton;
    private SetPhoneButton setPhoneButton;
    private WallpaperPOJO wallpaper;
    private ImageView backView;
    private ShareDialog previewLoadingDialog;
    private VideoDownloadPresenter wallpaperDownloader;
    private ImageView showEffectView;
    private View btnMainView, shareView;
    private LinearLayout applyCheckLayout;
    private CheckBox vlockerCheck, launcherCheck;
    private AlertDialog wifiDialog;
    private AlertDialog networkDialog;
    private io.reactivex.disposables.Disposable disposable = null;
    private Boolean loading = false;
    /**
     * Set to true when the call-screen preview is launched and back to false when result 1004
     * arrives; nothing else in the file reads it.
     */
    private boolean previewShown = false;
    private ServiceConnection serviceConnection = null;
    private ContactInfo contactInfo;
    TextView titleView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walldetail);
        setSwipeBackEnable(true);
        // On API 24 and below the screen is pinned to portrait; on newer versions the requested
        // orientation is left unchanged.
        if(Build.VERSION.SDK_INT<=24){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // On API 19 and above the translucent status flag lets the layout draw under the status
        // bar.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        MobclickAgent.onEvent(this, "LD_Wallpaper_Entry_Detail");
        // The swipe-back edge is 40% of the screen width, cut to an int: a 1080 px wide screen
        // gives 432 px.
        setEdgeSize((int) (WallpaperUtils.getScreenWidth(this) * 0.4f));
        wallpaperDownloader = new VideoDownloadPresenter(this);
        // If the extra is missing, wallpaper is null and videoBean stays empty, but checkLocalFile
        // and showPreview below still run with that empty bean.
        wallpaper = getIntent().getParcelableExtra("wallpaper");
        previewLayout = (PreviewListener) findViewById(R.id.video_layout);
        previewLayout.setIPreview(this);
        titleView = (TextView) findViewById(R.id.video_title);
        if (wallpaper != null && wallpaper.title != null) {
            titleView.setText(wallpaper.title);
        }
        backView = (ImageView) findViewById(R.id.back_view);
        backView.setOnClickListener(this);
        downloadButton = (DownloadWallProgressButton) findViewById(R.id.btn_download);
        setPhoneButton = (SetPhoneButton) findViewById(R.id.showset_wallbtn);
        videoBean = new VideoBean();
        if (wallpaper != null) {
            videoBean.iswallpaper = true;
            videoBean.resid = wallpaper.id;
            // WallpaperPOJOItem is the same object as wallpaper, so the title stripped on the next
            // line also changes wallpaper.title.
            videoBean.WallpaperPOJOItem = wallpaper;
            // The stripped title later becomes part of the saved file's name in updateProgress, so
            // it has to be cleaned before either button receives the bean.
            videoBean.WallpaperPOJOItem.title = FeedbackAttachment.stripSpecialChars(videoBean.WallpaperPOJOItem.title);
            videoBean.title = videoBean.WallpaperPOJOItem.title;
            videoBean.preview = wallpaper.cover.url;
            Log.e("WallDetail", "文件位置:======mThemePath===m=mVideoBean.title===" + videoBean.title);
            downloadButton.setData(videoBean,"detail");
            setPhoneButton.setData(videoBean,"detail");
        }
        downloadButton.setOnClickListener(this);
        setPhoneButton.setOnClickListener(this);
        // This runs after both buttons have their data, so the presenter checks for an earlier
        // download of the same bean they display.
        wallpaperDownloader.checkLocalFile(this, videoBean);
        previewLayout.showPreview(this, videoBean);
        showEffectView = (ImageView) findViewById(R.id.preview_showeffect);
        btnMainView = (RelativeLayout) findViewById(R.id.preview_BtnMain);
        btnMainView.setOnClickListener(this);
        shareView = (RelativeLayout) findViewById(R.id.preview_sharemain);
        shareView.setOnClickListener(this);

        applyCheckLayout = (LinearLayout) findViewById(R.id.tm_applycheck_layout);
        vlockerCheck = (CheckBox) findViewById(R.id.tm_cbx_vlocker);
        launcherCheck = (CheckBox) findViewById(R.id.tm_cbx_launcher);

        // Both checkboxes are hidden, yet they are still bound to the download button below.
        vlockerCheck.setVisibility(View.GONE);
        launcherCheck.setVisibility(View.GONE);

        downloadButton.setCheckMain(applyCheckLayout);
        downloadButton.bindCheckBoxes(vlockerCheck, launcherCheck);
        // Fixed preference values are written every time this screen is created.
        AppPrefs.saveEndAndAnimation(this, "1", "触摸屏幕", "幻灯片");
        AppPrefs.saveBitmapConfig(this, "来电", "顺序", 4.8f, 1.0f, 1);


        //来电秀
        PhoneShowManager.init(this);
    }

    @Override
    public void finish() {
        // The presenter is disposed before the activity finishes.
        wallpaperDownloader.dispose();
        super.finish();
        // Clearing videoBean makes the background thread in updateProgress skip the local list
        // update if it wakes after finish.
        if (videoBean != null) {
            videoBean = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 shows the success toast only when a live wallpaper is actually set once
        // the user returns.
        if (requestCode == 0 && WallpaperUtils.isLiveWallpaperSet(this)) {
            UseVideoHelper.showSuccessToast(this);
        }
        if (requestCode == 1003) {
            Log.i("double", "sp_userinfo========REQUEST_DIALOG_PERMISSION===onActivityResult====welcome====");
            // After the permission screen returns, the permission is checked again: the user is
            // either prompted once more or the call screen is set with code 2000.
            showPermissionDialog(this, setPhoneButton);
        }
        if (requestCode == 1004) {
            previewShown = false;
            showViews();
        }

        // Both request and result code must be 1005; the "contactinfo" extra holds the chosen
        // contact, which is then used to set the call screen.
        if (requestCode == 1005 && resultCode == 1005) {
            Log.i("ContactPick", "sp_userinfo========REQUEST_ACTIVITY_CONTACT_HUIDIAO===onActivityResult====welcome====");
            contactInfo = (ContactInfo) data.getSerializableExtra("contactinfo");
            Log.i("ContactPick", "sp_userinfo========REQUEST_ACTIVITY_CONTACT_HUIDIAO===onActivityResult====mcontactInfo===="+contactInfo.contactName);
            CallShowHelper.clickSetPhoneButton(this, setPhoneButton, videoBean, setPhoneButton, contactInfo);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is sent to the presenter's cancel instead of super.onBackPressed, so the activity
        // does not close here by itself; the back arrow goes the same way.
        wallpaperDownloader.cancel(this);
    }

    @Override
    public void updateProgress(int type, final float progress) {
        // Type 1 shows download progress, 3 marks success, 0 resets the button to its size text,
        // and any other type is ignored.
        if (type == 1) {
            downloadButton.setProgressValue("下载：", progress);
        } else if (type == 3) {
            downloadButton.showSuccessState();
            final File file = new File(PathHelper.Paths.wallpaperDir + videoBean.resid + "@" + videoBean.WallpaperPOJOItem.title + ".jpg");
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        //等待文件写入后,同步本地视频列表
                        Thread.sleep(2000);
                        // After the two-second wait the file is added to the shared
                        // AppInitializer.localVideos list. This happens only while the activity
                        // still holds its bean and the file exists, and contains() keeps the same
                        // path from being listed twice.
                        if (videoBean != null) {
                            if (!file.exists()) {
                                return;
                            }
                            if (AppInitializer.localVideos == null) {
                                AppInitializer.localVideos = new ArrayList<>();
                            }
                            if (!AppInitializer.localVideos.contains(file)) {
                                AppInitializer.localVideos.add(file);
                            }
                        }
                    } catch (InterruptedException iEx) {
                    }
                }
            };
            thread.start();
        } else if (type == 0) {
            downloadButton.setSizedText(videoBean);
        }
    }

    @Override
    public void confirmMobileDownload(final VideoBean video) {
        // The dialog is built on the first call and only reshown afterwards, so its confirm button
        // downloads the video captured at that first call.
        if (wifiDialog == null) {
            wifiDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("当前非Wifi环境\n继续下载会消耗流量!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    wallpaperDownloader.download(WallDeTailActivity.this, video);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling resets the download button to its size text through
                    // updateProgress type 0.
                    updateProgress(0, 0);
                }
            }).show();
        } else {
            wifiDialog.show();
        }
    }

    @Override
    public void showNetworkError() {
        // Built once and reused; confirming resets the download button the same way the
        // mobile-data dialog's cancel does.
        if (networkDialog == null) {
            networkDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("请检查您的网络连接后重试!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    updateProgress(0, 0);
                }
            }).show();
        } else {
            networkDialog.show();
        }
    }

    @Override
    public void showLoading() {
        // The button is reset first, then a non-cancelable ShareDialog is shown. It is created
        // once and reused on later calls.
        updateProgress(0, 0);
        if (previewLoadingDialog == null) {
            previewLoadingDialog = new ShareDialog(this, this);
            previewLoadingDialog.setCancelable(false);
        }
        previewLoadingDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preview layout's share dialog follows the activity's visibility: shown in onResume,
        // hidden in onPause. Analytics timing is tied to the same two callbacks.
        previewLayout.showShareDialog();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        previewLayout.hideShareDialog();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        previewLayout.onBackPressed();
    }

    @Override
    public void showDownloadError() {
        Toast.makeText(this, "下载出错了", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showExitWarning() {

    }

    @Override
    public void onClick(View v) {
        new Properties();
        switch (v.getId()) {
            case R.id.back_view:
                onBackPressed();
                break;
            case R.id.btn_download:
                // finish() sets videoBean to null, so clicks that arrive afterwards are dropped.
                if (videoBean != null) {
                    downloadButton.onClick(v);
                }
                break;
            case R.id.preview_BtnMain:
                MobclickAgent.onEvent(this, "show_showpreview_btn");
                // The overlay controls are hidden so the call-screen preview launched next is
                // unobstructed; showViews brings them back.
                hideViews();
                previewShown = true;
                ShowPreviewActivity.launch(this, 1001);
                break;
            case R.id.preview_sharemain:
                // Any open loading dialog is dismissed before leaving for the share screen.
                if (previewLoadingDialog != null && previewLoadingDialog.isShowing()) {
                    previewLoadingDialog.dismiss();
                }
                MobclickAgent.onEvent(this, "LD_click_detail_share");
                // The share card uses the current bean's preview image and is passed to
                // ShareActivity under the "SHAREPOJO" key.
                SharePOJO pojo = new SharePOJO("   示例应用","","天啦撸！手机来电竟能如此炫酷！",videoBean.preview,null,"https://afe.example/v1/phoneshow/share.html","false");
                Intent intent = new Intent(this, ShareActivity.class);
                intent.putExtra("SHAREPOJO",pojo);
                startActivity(intent);
                break;
            case R.id.showset_wallbtn:
                MobclickAgent.onEvent(this, "show_wallpaper_setshowbtn_time");
                // On API 23 and above, if the permission setting is still needed the permission
                // screen opens with request 1003. Otherwise, and on older versions, the call
                // screen is set directly with code 2001.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (AppPrefs.needPermissionSetting(this)) {
                        Log.i("double", "sp_userinfo========REQUEST_DIALOG_PERMISSION=======canDrawOverlays===no=");
                        Intent permission_setting = new Intent(this, PermissionDialogActivity.class);
                        startActivityForResult(permission_setting, 1003);
                    } else {
                        Log.i("double", "sp_userinfo========REQUEST_DIALOG_PERMISSION=======canDrawOverlays===yes=");
                        CallShowHelper.setCallShowByButton(this, setPhoneButton, videoBean, setPhoneButton,2001);
                    }
                } else {
                    CallShowHelper.setCallShowByButton(this, setPhoneButton, videoBean, setPhoneButton,2001);
                }
                break;
            default:
                break;
        }

    }

    /**
     * hideViews and showViews must list the same six views, or a control would stay hidden after
     * the preview returns.
     */
    private void hideViews() {
        downloadButton.setVisibility(View.INVISIBLE);
        setPhoneButton.setVisibility(View.INVISIBLE);
        shareView.setVisibility(View.INVISIBLE);
        titleView.setVisibility(View.INVISIBLE);
        backView.setVisibility(View.INVISIBLE);
        btnMainView.setVisibility(View.INVISIBLE);
    }

    private void showViews() {
        downloadButton.setVisibility(View.VISIBLE);
        setPhoneButton.setVisibility(View.VISIBLE);
        shareView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);
        btnMainView.setVisibility(View.VISIBLE);
    }

    /**
     * Called again after the permission screen returns. While the permission is still needed,
     * confirming the dialog reopens that screen with 1003, so the cycle repeats until the
     * permission is granted or the dialog is cancelled. Once the permission is not needed, the
     * call screen is set with code 2000.
     */
    public void showPermissionDialog(final Context context, final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (AppPrefs.needPermissionSetting(this)) {
                Log.i("double", "sp_userinfo========REQUEST_DIALOG_PERMISSION=======canDrawOverlays===no=");
                new AlertDialog.Builder(this)
                        .setTitle(R.string.notification)
                        .setMessage(R.string.show_permission_tosetting_content)
                        .setPositiveButton(R.string.show_permission_tosetting_btn, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent permission_setting = new Intent(context, PermissionDialogActivity.class);
                                startActivityForResult(permission_setting, 1003);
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
                CallShowHelper.setCallShowByButton(this, setPhoneButton, videoBean, setPhoneButton,2000);
            }
        } else {
            CallShowHelper.setCallShowByButton(this, setPhoneButton, videoBean, setPhoneButton,2000);
        }
    }

}
