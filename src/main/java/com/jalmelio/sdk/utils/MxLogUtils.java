package com.jalmelio.sdk.utils;

import android.util.Log;

/** The modules' log. */
public class MxLogUtils {
    private static final String TAG = "jalmelio";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
