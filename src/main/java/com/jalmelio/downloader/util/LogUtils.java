package com.jalmelio.downloader.util;

import android.util.Log;

/**
 * The downloader's log, on while mIsShowLog (set by MXDownloadClient.init).
 */
public class LogUtils {
    private static final String TAG = "MXDownload";
    public static boolean mIsShowLog = false;

    public static void e(String msg) {
        if (mIsShowLog) {
            Log.e(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (mIsShowLog) {
            Log.i(TAG, msg);
        }
    }
}
