/*
 * Thin static wrappers that pass a tag and message to android.util.Log at verbose, info and error
 * level.
 */
package com.evrevio.videopaper.util;

import android.util.Log;

/**
 * 日志记录工具.
 *
 */
public class Logger {
    public static void logVerbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logError(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }


}
