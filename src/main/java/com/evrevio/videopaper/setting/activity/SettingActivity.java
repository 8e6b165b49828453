/*
 * Builds the settings screen, where three checkboxes save their state to Preferences under
 * "wifi_play", "flow_close" and "open_voice", and the other rows send their clicks through one
 * onClick switch. Those rows clear the cache, check for updates, open feedback, open the store
 * page, show policy pages and shut down the live wallpaper. The floating-window switch depends on
 * a permission: when the check fails, the switch is forced back off and a dialog sends the user to
 * a system settings screen through startActivityForResult. On return, onActivityResult checks
 * again and ticks the switch. Cache clearing runs on a worker thread and reports back through
 * uiHandler with message code 28673.
 */
package com.evrevio.videopaper.setting.activity;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.umeng.analytics.MobclickAgent;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.cache.AppInitializer;
import com.evrevio.videopaper.common.net.DeviceInfo;
import com.evrevio.videopaper.util.MarketUtils;
import com.evrevio.videopaper.common.util.Preferences;
import com.evrevio.videopaper.common.util.WallpaperUtils;
import com.evrevio.videopaper.common.base.BaseActivity;
import com.evrevio.videopaper.mine.activity.FeedBackActivity;
import com.evrevio.videopaper.part.enter.activity.WelcomeActivity;
import com.evrevio.videopaper.part.home.service.MovieLiveWallpaperService;
import com.evrevio.videopaper.setting.file.FileUtils2;
import com.evrevio.videopaper.update.control.UpdateChecker;
import com.evrevio.videopaper.util.ToastUtil;

import java.io.File;
import java.util.HashMap;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private CheckBox wifiSwitch;//允许wifi下播放
    private CheckBox flowSwitch;
    private CheckBox voiceSwitch;
    private View cacheLayout;//清除缓存
    private View versionLayout;//版本更新
    private View feedbackLayout;//意见反馈
    private View stopLayout;//关闭活动
    private View markLayout;//评分
    private TextView versionText;
    private View closeLayout;

    /**
     * Copied from the "from" intent extra in onCreate; a value of 1 makes exitPage start
     * WelcomeActivity before finishing, and any other value just finishes.
     */
    private int launchSource = 0;
    /**
     * Request codes that let onActivityResult tell which settings screen the user is returning
     * from: 7000 for the app details page, 7001 for the overlay permission page.
     */
    private final int detailsRequestCode = 7000;
    private final int overlayRequestCode = 7001;

    /**
     * Created while the activity is built on the main thread, so messages sent from the
     * cache-clearing worker thread are handled on that thread, where a toast can be shown.
     */
    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 缓存清理完成
                case 28673 :

                    // The code 28673 must match the msg.what set in clearCache; any other code is
                    // ignored.
                    ToastUtil.showLong(SettingActivity.this , getString(R.string.li_clear_success));

                    break;
                default:
                    break;
            }
        }
    };

    final String lookupKey = "StgXNwilYMuFHC-vah_BRP_p0QsLP6bt";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_setting);
        // Falls back to 0 when the extra is absent, which makes exitPage only finish.
        launchSource = getIntent().getIntExtra("from" , 0);
        initViews();
    }

    private void initViews() {
        wifiSwitch = (CheckBox) findViewById(R.id.sb_wifi_play);
        // Starts checked when nothing has been saved yet.
        wifiSwitch.setChecked(Preferences.of(this).getBoolean("wifi_play" , true));
        wifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The analytics event records the new state as "1" or "0" before the preference is
                // written.
                HashMap<String, String> map = new HashMap<>();
                map.put("play_wifi",isChecked ? "1" : "0");
                MobclickAgent.onEvent(SettingActivity.this, "click_setting_play_wifi_101", map);

                Preferences.of(SettingActivity.this).putBoolean("wifi_play" , isChecked);
            }
        });

        flowSwitch = (CheckBox)findViewById(R.id.sb_close_flow);

        // Used only as the default when "flow_close" was never saved; whatever is read is then
        // ANDed with isFlowCloseAllowed. For example, a saved true with the permission since
        // revoked shows the switch unchecked.
        boolean hasWindowPermission = !WallpaperUtils.isXiaomi() && !WallpaperUtils.isMarshmallowOrLater();
        flowSwitch.setChecked(Preferences.of(this).getBoolean("flow_close", hasWindowPermission)
                && isFlowCloseAllowed(this));
        flowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                HashMap<String, String> map = new HashMap<>();
                map.put("show_float",checked ? "1" : "0");
                MobclickAgent.onEvent(SettingActivity.this, "click_setting_show_float", map);

                // Settings.canDrawOverlays exists only from API 23, hence the version guard; this
                // check runs whether the box is being checked or unchecked.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //如果没有弹窗权限，弹窗提示打开
                    if (!Settings.canDrawOverlays(SettingActivity.this)) {
                        // Removing the listener before setChecked(false) keeps this reset from
                        // calling onCheckedChanged again; "this" is the anonymous listener itself,
                        // so reattaching restores the same handler.
                        flowSwitch.setOnCheckedChangeListener(null);
                        flowSwitch.setChecked(false);
                        flowSwitch.setOnCheckedChangeListener(this);
                        showOverlayPermissionDialog();

                        return;
                    }
                }
                //判断小米是否开启后台弹窗权限
                if (WallpaperUtils.isXiaomi() && !WallpaperUtils.isAppOpAllowed(SettingActivity.this)
                        && checked) {
                    flowSwitch.setOnCheckedChangeListener(null);
                    flowSwitch.setChecked(false);
                    flowSwitch.setOnCheckedChangeListener(this);
                    showWindowPermissionDialog();

                    return;
                }

                // Reached only when neither permission check above returned early.
                Preferences.of(SettingActivity.this).putBoolean("flow_close", checked);
            }
        });

        voiceSwitch = (CheckBox) findViewById(R.id.sb_voice);
        voiceSwitch.setChecked(Preferences.of(this).getBoolean("open_voice",true));
        voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The preference is saved first, so it holds even when this app's service is not
                // the live wallpaper; the service is only started when it is, with "wallpaper_set"
                // 2 for sound off and 1 for sound on.
                if(!isChecked){
                    Preferences.of(SettingActivity.this).putBoolean("open_voice",false);
                    MobclickAgent.onEvent(SettingActivity.this, "LD_click_setting_closeshengying");
                    if(!isWallpaperServiceSet())
                        return;
                    Intent intent = new Intent(SettingActivity.this,MovieLiveWallpaperService.class);
                    intent.putExtra("wallpaper_set" , 2);
                    startService(intent);
                }else{
                    MobclickAgent.onEvent(SettingActivity.this, "LD_click_setting_openshengying");
                    Preferences.of(SettingActivity.this).putBoolean("open_voice",true);
                    if(!isWallpaperServiceSet())
                        return;
                    Intent intent = new Intent(SettingActivity.this,MovieLiveWallpaperService.class);
                    intent.putExtra("wallpaper_set" , 1);
                    startService(intent);
                }
            }
        });
        cacheLayout = (LinearLayout) findViewById(R.id.ll_cache);
        versionLayout = (LinearLayout) findViewById(R.id.ll_version);
        feedbackLayout = (LinearLayout) findViewById(R.id.ll_feedback);
        markLayout = (LinearLayout) findViewById(R.id.ll_mark);
        stopLayout = (LinearLayout) findViewById(R.id.ll_stop);
        versionText = (TextView) findViewById(R.id.tv_version);

        View whiteListLayout = findViewById(R.id.ll_baimingdan);
        findViewById(R.id.ll_policy);
        findViewById(R.id.ll_policy).setOnClickListener(this);
        findViewById(R.id.private_policy);
        findViewById(R.id.private_policy).setOnClickListener(this);
        findViewById(R.id.ll_phonesetting).setOnClickListener(this);

        // The row is hidden when no "white_list_url" preference is saved, but its click listener
        // is attached either way.
        if (TextUtils.isEmpty(Preferences.of(this).getString("white_list_url"))) {
            whiteListLayout.setVisibility(View.GONE);
        }
        whiteListLayout.setOnClickListener(this);
        // Shows the current version name after the R.string.li_current prefix.
        versionText.setText(getString(R.string.li_current) + DeviceInfo.getVersionName(this));

        findViewById(R.id.ll_add_group).setOnClickListener(this);

        closeLayout = (FrameLayout) findViewById(R.id.fl_close);
        closeLayout.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        markLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        stopLayout.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //设置权限返回后，若已获得权限则勾选开关
        if (requestCode == detailsRequestCode) {
            // Only ticks the switch; the attached listener then fires and runs its own checks
            // before saving "flow_close", so the value is stored the same way as after a tap.
            if (WallpaperUtils.isAppOpAllowed(this)) {
                flowSwitch.setChecked(true);
            }
        }

        // Both request codes are checked independently; the SDK guard is needed because
        // canDrawOverlays is unavailable below API 23.
        if (requestCode == overlayRequestCode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                flowSwitch.setChecked(true);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    //是否已获得弹窗权限
    public static boolean isFlowCloseAllowed(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                return false;
            }
        }

        //判断小米是否开启后台弹窗权限
        if (WallpaperUtils.isXiaomi() && !WallpaperUtils.isAppOpAllowed(context)) {
            return false;
        }

        return true;
    }

    /**
     * Opens this package's details page in system settings; the dialog has no negative button, so
     * dismissing it leaves the switch off, as set by the caller.
     */
    private void showWindowPermissionDialog(){
        new AlertDialog.Builder(this).setTitle(getString(R.string.notification)).setMessage(getString(R.string.need_set_window_premission)).setPositiveButton(
                getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Uri packageURI = Uri.parse("package:" + "com.evrevio.videopaper");
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivityForResult(intent, detailsRequestCode);
                    }
                }).show();
    }

    /**
     * 显示弹窗提示对话框
     */
    private void showOverlayPermissionDialog() {
        // Same text as showWindowPermissionDialog, but it opens the overlay permission screen,
        // whose result arrives under overlayRequestCode.
        new AlertDialog.Builder(this).setTitle(getString(R.string.notification)).setMessage(getString(R.string.need_set_window_premission))
                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Uri packageURI = Uri.parse("package:" + "com.evrevio.videopaper");
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageURI);
                        startActivityForResult(intent, overlayRequestCode);
                    }
                }).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //清除缓存
            case R.id.ll_cache :
                // clearCache returns at once while a previous clear is still running, so a
                // repeated tap only adds another analytics event.
                clearCache();
                MobclickAgent.onEvent(SettingActivity.this, "click_setting_clearcache");
                break;

            //版本更新
            case R.id.ll_version :
                MobclickAgent.onEvent(SettingActivity.this, "LD_click_setting_update");
                UpdateChecker.checkManually(this);
                break;

            //意见反馈
            case R.id.ll_feedback :
                startActivity(new Intent(this , FeedBackActivity.class));
                MobclickAgent.onEvent(SettingActivity.this, "LD_click_setting_feedback");
                break;
            //评分
            case R.id.ll_mark:
                MobclickAgent.onEvent(SettingActivity.this, "LD_click_setting_mark");

                // Any exception from opening the store is caught and replaced by a short toast;
                // the analytics event after the block is sent in both cases.
                try {
                    MarketUtils.openMarketForApp(SettingActivity.this,getPackageName());
                } catch (Exception e) {
                   Toast.makeText(SettingActivity.this, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                MobclickAgent.onEvent(SettingActivity.this, "click_setting_mark");
                break;

            //关闭活动
            case R.id.ll_stop :
                // With a live wallpaper set, the user first confirms in showExitDialog; otherwise
                // every activity is closed at once through finishAll.
                if(WallpaperUtils.isLiveWallpaperSet(this))
                {
                    showExitDialog();
                }
                else
                {
                    BaseActivity.finishAll();
                }
                MobclickAgent.onEvent(SettingActivity.this, "click_setting_closeapp");

                break;
            case R.id.fl_close:
                exitPage();
                break;

            case R.id.ll_add_group :
                // The key is passed as is to FeedBackActivity.openQqChat; a false return shows the
                // not-installed toast, and success needs no further action.
                String groupNum = "3NmJv6GqRl709sS_wwHLO23NJ7h_gfU2";
                if(FeedBackActivity.openQqChat(this,groupNum))
                {

                }
                else
                {
                    toast(getString(R.string.li_feedback_qq_not_install));
                }
                break;

            case R.id.ll_policy:
                // Both policy rows open WhiteListActivity and differ only in the "which" extra: 1
                // for the bundled agreement page and 2 for the remote privacy page.
                Intent intent1 = new Intent(SettingActivity.this, WhiteListActivity.class);
                intent1.putExtra("which", 1);
                startActivity(intent1);
                break;

            case R.id.private_policy:
                Intent intent2 = new Intent(SettingActivity.this, WhiteListActivity.class);
                intent2.putExtra("which", 2);
                startActivity(intent2);
                break;

            case R.id.ll_phonesetting:
                Intent intent3 = new Intent(SettingActivity.this, PermissionDialogActivity.class);
                startActivity(intent3);
        }
    }

    private void showExitDialog()
    {
        // On confirm, the wallpaper service is first sent "wallpaper_set" 4, then the system
        // wallpaper is cleared with errors only logged, and all activities are finished; cancel
        // just closes the dialog.
        new AlertDialog.Builder(this).setTitle(R.string.notification)
                .setMessage(R.string.close_xingdong).setPositiveButton(R.string.sure,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Intent intent = new Intent(SettingActivity.this, MovieLiveWallpaperService.class);
                        intent.putExtra("wallpaper_set" , 4);
                        startService(intent);
                        try
                        {
                            WallpaperManager.getInstance(SettingActivity.this).clear();
                        } catch (Exception e1)
                        {
                            Log.v("WallpaperLog", e1.toString());
                            e1.printStackTrace();
                        }
                        BaseActivity.finishAll();
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Set before the worker starts and reset on the worker thread just before the completion
     * message, so a second tap during a clear is ignored.
     */
    private boolean cleaning = false;
    private void clearCache(){
        if (cleaning){
            return;
        }
        //防止重复点击
        cleaning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The whole root directory is deleted, then recreated empty if it is gone, so code
                // that writes under AppInitializer.fileRootPath still finds the folder.
                File dir = new File(AppInitializer.fileRootPath);
                FileUtils2.deleteRecursively(dir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                cleaning = false;
                Message msg = Message.obtain();
                msg.what = 28673;
                uiHandler.sendMessage(msg);
            }
        }).start();

    }

    private boolean isWallpaperServiceSet()
    {
        // Returns false when no live wallpaper is active (getWallpaperInfo returns null) or when
        // the active live wallpaper's service class is not MovieLiveWallpaperService.
        return WallpaperManager.getInstance(this).getWallpaperInfo() != null
                && WallpaperManager.getInstance(this).getWallpaperInfo().getServiceName().equals(MovieLiveWallpaperService.class.getCanonicalName());
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics session for this page; onPause ends it.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back goes through exitPage, the same path as the close button, and false is returned for
        // every key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitPage();
                break;
        }

        return false;
    }

    private void exitPage(){
        if (launchSource == 1){
            startActivity(new Intent(this , WelcomeActivity.class));
            finish();
        } else {
            finish();
        }
    }
}
