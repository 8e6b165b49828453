/*
 * Launch screen that decides how each start reaches MainActivity. If the stored "firstin" value is
 * still 1, a consent dialog comes first: confirming stores 2 and continues, and cancelling ends
 * the process. From there, depending on ActivityHelper.isNotHuaweiChannel, it either fetches main
 * data at once or first loads a splash ad, whose error, timeout, skip or countdown end all lead to
 * fetchDataThenOpen. That fetch waits for both the network request and a 2-second timer, then
 * opens MainActivity with init_ok telling whether the data arrived. On the very first entry,
 * openMainActivity may instead launch the system live wallpaper picker (request code 7000), and
 * onActivityResult then either finishes or opens MainActivity.
 */
package com.evrevio.videopaper.part.enter.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.umeng.analytics.MobclickAgent;
import com.evrevio.videopaper.PathHelper;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.net.NetworkUtils;
import com.evrevio.videopaper.common.net.api.ApiRequests;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.evrevio.videopaper.common.util.Preferences;
import com.evrevio.videopaper.common.util.WallpaperUtils;
import com.evrevio.videopaper.part.enter.bean.MainEntity;
import com.evrevio.videopaper.part.home.activity.MainActivity;
import com.evrevio.videopaper.part.home.view.ExitDialog;
import com.evrevio.videopaper.phoneshow.util.ToastUtil;
import com.evrevio.videopaper.setting.activity.WhiteListActivity;
import com.evrevio.videopaper.util.ActivityHelper;
import com.evrevio.videopaper.util.IdPreferences;
import com.evrevio.videopaper.util.Logger;
import com.evrevio.videopaper.util.ScreenUtils;
import com.evrevio.videopaper.ads.AdSdkHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

public class WelcomeActivity extends Activity{
    /**
     * Set by showPermissionDialog; the dialog's click listeners read this field to dismiss it.
     */
    ExitDialog dialog;
    /**
     * Holds the splash ad view once it loads.
     */
    ViewGroup adContainer;
    private final int splashTimeout=7000;

    private TTAdNative adNative;
    /**
     * Subscription from the most recent fetchDataThenOpen call; each call replaces it, and
     * onDestroy disposes it so a pending fetch cannot open MainActivity after the screen is gone.
     */
    private Disposable disposable;
    public boolean launchedMain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            // Window features must be requested before setContentView, otherwise Android throws,
            // so these two calls stay first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_welcome);

        adContainer =(ViewGroup)findViewById(R.id.ad_container);
        // Offline only records an analytics event; startup continues the same way.
        if (!NetworkUtils.isNetworkConnected(this)) {
            MobclickAgent.onEvent(this,"LD_welcome_come_net");
        }
        checkFirstLaunch(WelcomeActivity.this);
    }

    private void fetchDataThenOpen() {
        // merge completes only after both sources complete, so navigation waits at least 2000 ms
        // even when the request returns sooner, and waits longer for a slow request. An error from
        // the request ends the stream at once, without waiting for the timer.
        Observable.merge(requestMainData(), Observable.timer(2000,TimeUnit.MILLISECONDS)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("double", "dataOb========onSubscribe=========");
                // Kept so onDestroy can cancel the pending request and timer.
                disposable = d;
            }

            @Override
            public void onNext(Long aLong) {

            }

            @Override
            public void onError(Throwable e) {
                // Any request failure opens MainActivity with init_ok false.
                openMainActivity(false);
            }

            @Override
            public void onComplete() {
                Log.i("double","dataOb========onComplete=========");
                // Reached only after the request succeeded and the timer fired, so init_ok is
                // true.
                openMainActivity(true);
            }
        });
    }

    /**
     * If handleFirstEnter has started the wallpaper picker, nothing happens here and
     * onActivityResult continues the flow. Otherwise MainActivity starts and this screen finishes,
     * so Back cannot return to it.
     */
    private void openMainActivity(boolean dataOk) {
        if(!handleFirstEnter()) {
            Log.i("double", "==========onResume========openMainActivity=====");
            Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
            intent.putExtra("init_ok", dataOk);
            startActivity(intent);
            finish();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.i("double","==========onResume=============");
        // Paired with MobclickAgent.onPause for session analytics.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("double","==========onPause=============");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("double","==========onDestroy=============");
        // Only disposes a live subscription; the field is null if no fetch was started.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Turns the parsed MainEntity into a constant 1 so its type matches the timer's Long for
     * merge. Saving into Preferences happens inside map, before the observeOn in
     * fetchDataThenOpen, so it runs on whatever thread the request emits on.
     */
    private Observable<Long> requestMainData() {
        Log.i("double","==========C.WallpaperUrl.MAIN_URL======1=======https://wallpaper.example/v3/video.php?do=Main");
        return ApiRequests.requestData("https://wallpaper.example/v3/video.php?do=Main", MainEntity.class).map(new Function<MainEntity, Long>() {
            @Override
            public Long apply(MainEntity mainEntity) throws Exception {
                Log.i("double","==========C.WallpaperUrl.MAIN_URL=========2===="+mainEntity.toString());
                Preferences.getInstance(getApplicationContext()).saveMainEntity(mainEntity);
                return 1l;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 7000 is the code used by setLiveWallpaper. When the picker returns and a live wallpaper
        // is now set, the screen just finishes. Any other outcome opens MainActivity with init_ok
        // false, whatever the earlier data fetch returned.
        if (requestCode == 7000 &&
                WallpaperUtils.isLiveWallpaperSet(this)) {
            Log.i("double","==========onActivityResult========0=====");
            finish();
        } else {
            Log.i("double","==========onActivityResult========1=====");
            Log.i("double","==========onActivityResult========openMainActivity=====");
            Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
            intent.putExtra("init_ok", false);
            startActivity(intent);
            finish();
        }
    }
    /**
     * Runs its body only once: "is_first_enter" defaults to true and is cleared before any file
     * work, so a failed check below is not retried on later starts. Returns true only when
     * setLiveWallpaper started the picker.
     */
    private boolean handleFirstEnter() {

        boolean isFirstEnter = Preferences.getInstance(this)
                .getBoolean("is_first_enter", true);

        if (!isFirstEnter) {
            return false;
        }

        Preferences.getInstance(this).putBoolean("is_first_enter", false);

        // The cache file holds the path of a previously chosen video, not the video itself.
        File videoCacheFile = new File(PathHelper.Paths.videoCacheFile);

        if (videoCacheFile.exists()) {
            String videoPath = readFileText(videoCacheFile);
            File dest = new File(videoPath);
            // An existing, readable path is stored as "video_path" so the wallpaper service side
            // can use it before the picker opens.
            if (dest.exists() && dest.canRead()) {
                Preferences.getInstance(this)
                        .putString("video_path", dest.getAbsolutePath());
                return setLiveWallpaper();
            } else {
                try {
                    // A cache file whose recorded path is missing or unreadable is removed.
                    videoCacheFile.delete();
                } catch (Exception e) {

                }
            }
        }

        return false;
    }

    /**
     * Lines are joined without separators, so a file holding "a", newline, "b" yields "ab". On a
     * read error the stack trace is printed and whatever was read so far is returned. The
     * underlying stream is closed in finally.
     */
    private String readFileText(File file) {
        String content = "";   //文件内容字符串
        //打开文件
        InputStream instream = null;
        try {
            instream = new FileInputStream(file);
            InputStreamReader inputreader = new InputStreamReader(instream);
            BufferedReader buffreader = new BufferedReader(inputreader);

            //分行读取
            String line = "";
            while ((line = buffreader.readLine()) != null) {
                content += line;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (instream != null) {
                try {
                    instream.close();
                }catch (Exception e){

                }

            }
        }

        return content;
    }

    /**
     * On API 16 and above, the change-live-wallpaper screen opens with this app's
     * MovieLiveWallpaperService preselected. Older versions get the generic chooser plus a toast
     * naming the entry to pick.
     */
    private boolean setLiveWallpaper() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= 16) {
            intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName("com.evrevio.videopaper",
                            "com.evrevio.videopaper.part.home.service.MovieLiveWallpaperService"));
        } else {
            intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);

            Resources resources = getResources();

            Toast.makeText(this, resources.getString(R.string.video_toast_prefix) +
                    resources.getString(R.string.video_pick_name) +
                    resources.getString(R.string.video_toast_suffix), Toast.LENGTH_LONG).show();
        }

        // If no activity handles the intent, false is returned so the caller opens MainActivity,
        // instead of startActivityForResult throwing ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 7000);
            return true;
        }

        return false;
    }

    private void checkFirstLaunch(Context context) {
        // "firstin" defaults to 1, so a value that was never stored counts as a first launch. Only
        // the dialog's confirm button writes 2.
        int first = IdPreferences.getInt(context,  "firstin",1);
        if (first == 1) {
            showPermissionDialog(context);//首次弹框
        } else {
            initSplashAd();
        }

    }

    private void initSplashAd() {
        // When this check returns false, the ad is skipped and data is fetched directly.
        if(!ActivityHelper.isNotHuaweiChannel(this)){
            fetchDataThenOpen();
        }else {
            // If creating the ad client or requesting the ad throws, MainActivity opens with
            // init_ok false and no data fetch runs.
            try {
                adNative = AdSdkHelper.getAdManager().createAdNative(this);
                requestSplashAd();
            } catch (Exception e) {
                Log.i("double","======requestWindowFeature=====Exception===");
                openMainActivity(false);
            }
        }
    }

    /**
     * Private and never reassigned in this class, so requestSplashAd always builds the slot
     * without template sizes.
     */
    private boolean expressAdSize = false;

    private void requestSplashAd() {
        //创建广告请求参数AdSlot
        AdSlot adSlot;
        // Template slots also pass the screen width and usable height in dp.
        if (expressAdSize) {
            float screenWidthDp = ScreenUtils.getScreenWidthDp(this);
            float screenHeightDp = ScreenUtils.getUsableHeightDp(this);
            //模板广告传入屏幕宽高
            adSlot = new AdSlot.Builder()
                    .setCodeId("887315462")
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setExpressViewAcceptedSize(screenWidthDp, screenHeightDp)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId("887315462")
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
        }
        // The final 3000 is the load timeout in ms; if the ad is not loaded by then, onTimeout
        // continues to the data fetch.
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                // Shows the SDK's error message, then continues without an ad.
                ToastUtil.show(WelcomeActivity.this, "..." + message);
                fetchDataThenOpen();
            }

            @Override
            public void onTimeout() {
                Logger.logVerbose("zhangsan", "开屏广告加载超时...");
                fetchDataThenOpen();
            }


            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                if (ad == null) {
                    return;
                }
                View view = ad.getSplashView();
                // The ad view is attached only while the activity is not finishing; otherwise
                // startup moves straight to the data fetch. The interaction listener below is set
                // in both cases.
                if (view != null && adContainer != null && !WelcomeActivity.this.isFinishing()) {
                    adContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    adContainer.addView(view);
                } else {
                    fetchDataThenOpen();
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Logger.logVerbose("zhangsan", "开屏广告点击...");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Logger.logVerbose("zhangsan", "开屏广告展示...");
                    }

                    @Override
                    public void onAdSkip() {
                        Logger.logVerbose("zhangsan", "开屏广告跳过...");
                        // Skipping and a finished countdown both lead into the same data fetch and
                        // navigation.
                        fetchDataThenOpen();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Logger.logVerbose("zhangsan", "开屏广告倒计时结束...");
                        fetchDataThenOpen();
                    }
                });
                // Only download-type ads get this listener; its callbacks only log progress.
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;
                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Logger.logVerbose("zhangsan", "下载暂停...");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Logger.logVerbose("zhangsan", "下载失败...");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Logger.logVerbose("zhangsan", "下载完成...");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Logger.logVerbose("zhangsan", "安装完成...");
                        }
                    });
                }
            }
        }, 3000);
    }

    /**
     * Back is ignored so the user cannot leave while the splash or ad is running.
     */
    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    public void showPermissionDialog(Context context){
        dialog = new ExitDialog(context).initFirstDipView();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);

            // Returning true consumes every key, so Back does not close the dialog even though
            // setCancelable(true) is set.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                        }
                    }
                    return true;
                }
            });
            // Both text links open WhiteListActivity, with "which" set to 1 here and 2 below to
            // choose what that screen shows.
            dialog.dialogTwoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, WhiteListActivity.class);
                    intent.putExtra("which", 1);
                    context.startActivity(intent);
                }
            });
            dialog.showFirstText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, WhiteListActivity.class);
                    intent.putExtra("which", 2);
                    context.startActivity(intent);
                }
            });
            // Confirm dismisses the dialog, starts the ad flow and only then records "firstin" as
            // 2, so later starts skip the dialog.
            dialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    initSplashAd();
                    IdPreferences.putInt(context,  "firstin",2);

                }
            });
            dialog.cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel ends the whole process without storing anything, so the dialog
                    // appears again on the next launch.
                    dialog.dismiss();
                    System.exit(0);
                }
            });
            // Handler is created on the main thread in onCreate, so show runs on the main looper
            // after a 100 ms delay.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            }, 100);
        }
    }
}
