/*
 * Sets up process-wide services when the app starts. It keeps a static reference to itself and
 * lazily builds one shared HTTP proxy cache server that stores streamed media on disk.
 * attachBaseContext installs MultiDex before onCreate runs. onCreate then does several things in
 * order: installs leak detection, sets the hidden-API warning flag by reflection, runs the
 * main-process-only initializers, sets config flags, starts a local service on older releases and
 * initializes the ad SDK.
 */
package com.evrevio.videopaper.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.squareup.leakcanary.LeakCanary;
import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.FileNameGenerator;
import com.jalmelio.downloader.MXDownloadClient;
import com.evrevio.videopaper.PathHelper;
import com.evrevio.videopaper.cache.AppInitializer;
import com.evrevio.videopaper.common.util.UrlUtils;
import com.evrevio.videopaper.phoneshow.base.AppConfig;
import com.evrevio.videopaper.phoneshow.manager.service.LocalService;
import com.evrevio.videopaper.phoneshow.util.DebugConfig;
import com.evrevio.videopaper.phoneshow.util.ShowManager;
import com.evrevio.videopaper.ads.AdSdkHelper;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class AppApplication extends MultiDexApplication {

    /**
     * Set in the constructor and again in onCreate; DensityUtil and ToastUtil read it through
     * getInstance, so it must be set before those classes are used.
     */
    public static AppApplication instance;

    public AppApplication() {
        instance = this;
    }

    public static AppApplication getInstance() {
        return instance;
    }


    /**
     * Casts the application context to this class, so the context must belong to this app. The
     * first call builds the proxy and later calls return the same object.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        AppApplication app = (AppApplication) context.getApplicationContext();
        return app.proxy == null ? (app.proxy = app.createProxy()) : app.proxy;
    }

    private HttpProxyCacheServer proxy;

    /**
     * Caches files under PathHelper's cache directory, creating it if missing, with a 1 GiB cap
     * (1024 * 1024 * 1024 = 1,073,741,824 bytes). UrlUtils.getCacheKey names each cache file, so
     * URLs that give the same key share one cached file.
     */
    private HttpProxyCacheServer createProxy() {
        File cacheDir = new File(PathHelper.Paths.cacheDir);
        if (!cacheDir.exists())
            cacheDir.mkdirs();
        return new HttpProxyCacheServer.Builder(this)
                .maxCacheSize(1024 * 1024 * 1024L)
                .cacheDirectory(cacheDir)
                .fileNameGenerator(new FileNameGenerator() {
                    @Override
                    public String generate(String url) {
                        return UrlUtils.getCacheKey(url);
                    }
                })
                .build();
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // In LeakCanary's analyzer process nothing below runs, not even instance assignment or config.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        LeakCanary.install(this);


        try {
            // Exceptions are also caught inside hideApiWarning, so this outer catch only sees
            // anything that escapes those blocks.
            hideApiWarning();
        } catch (Exception e) {
            e.printStackTrace();
        }



        instance = this;

        // AppInitializer runs only in the main process, whose name equals the package name. If the
        // process name can't be found it is skipped. Everything after this check still runs in
        // every non-analyzer process.
        if (getPackageName().equals(getCurrentProcessName(this))) {
            AppInitializer.init(getApplicationContext());
            MXDownloadClient.init(getApplicationContext());
        }

        Log.i("double", "=======AppApplication====onCreate=====");
        // Runs in every non-analyzer process after the main-process initializers, so the config
        // flags and the ad SDK are set up in secondary processes too.
        initConfig();
        startLocalService();
        AdSdkHelper.init(getApplicationContext());



    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext so classes in secondary dex files can be loaded before
        // onCreate or any content provider touches them.
        MultiDex.install(this);
    }

    /**
     * 启动本地服务
     */
    private void startLocalService(){
        /*
         Android 8.0 及以上不启动后台 service。
        */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Log.i("double", "initialize========initBlock====ServiceProcessingManager==create===startService====");
            Intent service = new Intent(this, LocalService.class);
            startService(service);
        }

    }




    /**
     * 通过反射关闭隐藏 API 的警告提示
     */
    private void hideApiWarning() {
        try {
            // Looks up a hidden platform class and makes its String constructor accessible; the
            // result is discarded and any failure is only printed.
            Class clazz2 = Class.forName("android.content.pm.PackageParser$Package");
            Constructor cons = clazz2.getDeclaredConstructor(new Class[]{String.class});
            cons.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // currentActivityThread is static, so it is invoked with a null receiver. Setting
            // mHiddenApiWarningShown to true makes the platform treat the hidden-API warning as
            // already shown. Any missing class, method or field is printed and ignored.
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke((Object) null);
            Field mHiddenApiWarningShown = activityThreadClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * 获取当前进程名，先获取到当前进程的Pid,
     * 然后通过ActivityManager遍历系统运行中的进程信息列表,pid相同代表是同一个进程。
     */
    private String getCurrentProcessName(Context context) {
        // Returns null when the running-process list is null, when no entry has this pid, or when
        // the matching entry has no name. In each of those cases onCreate skips the main-process
        // initializers.
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = mActivityManager.getRunningAppProcesses();
        if (null == runningAppProcessInfoList) {
            return null;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessInfoList) {
            if (appProcess.pid == pid) {
                if (null != appProcess.processName) {
                    return appProcess.processName;
                }
            }
        }
        return null;
    }



    /**
     * ShowManager is initialized only when AppConfig.enableCache is true. AppConfig.debug is
     * forced on for one manufacturer string written three exact ways, and DebugConfig.debug
     * follows the "Debug" key in the default preferences. Both flags are only ever set to true
     * here, never cleared.
     */
    public void initConfig() {
        if(AppConfig.enableCache) {
            final ShowManager showManager = ShowManager.getInstance();
            showManager.init(getApplicationContext());
        }

        if(Build.MANUFACTURER.equals("Meizu") || Build.MANUFACTURER.equals("MeiZu") || Build.MANUFACTURER.equals("meizu")){
            AppConfig.debug = true;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean debug = prefs.getBoolean("Debug", false);
        if (debug) {
            DebugConfig.debug = true;
        }
    }

}
