/*
 * Initializes the TTAdSdk once per process with a fixed configuration and hands out its ad manager
 * only after that succeeds. The static sInit flag links the two calls: init must run with a
 * non-empty app id and name before get returns anything but null.
 */
package com.jalmelio.orex.t;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.orex.c.o.E;
import com.orex.c.o.Olog;

public class TtManager {
    /**
     * Set only after TTAdSdk.init returns; it stays false if init was skipped for empty arguments,
     * so a later call can still initialize.
     */
    private static boolean sInit;

    private static TTAdConfig buildConfig(Context context, String appId, String appName) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .appName(appName)
                .titleBarTheme(1)//落地页主题
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(false) //是否在锁屏场景支持展示广告落地页
                .debug(E.l) //是否打开调试日志
                .directDownloadNetworkType(4, 5, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(E.m)//是否支持多进程，true支持
                .build();
    }

    private static void doInit(Context context, String appId, String appName) {
        // Repeat calls after a successful init are ignored, even with different ids.
        if (!sInit) {
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appName)) {

                Olog.openLog("PLATFORM 6 SDK init ===============================================>");

                TTAdSdk.init(context, buildConfig(context, appId, appName));
                sInit = true;
            }
        }
    }

    public static TTAdManager get() {
        // Returns null before a successful init, so callers that chain a call on the result get a
        // NullPointerException, which both ad holders catch in their constructors.
        return sInit ? TTAdSdk.getAdManager() : null;
    }

    public static void init(Context context, String appid, String appname) {
        doInit(context, appid, appname);
    }
}
