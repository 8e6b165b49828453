/*
 * Android logging helper that tags each message with the calling file and prefixes it with the
 * calling method and line; isEnabled returns false, so e and d return at once.
 */
package com.evrevio.videopaper.common.video.log;

import android.util.Log;

public class VideoLog {
    static int lineNumber;
    static String methodName;
    static String fileName;
    private static String buildMessage(String str) {
        return new StringBuffer().append("[").append(methodName).append(":").append(lineNumber).append("]").append(str).toString();
    }

    /**
     * Index 1 is the caller of e or d, because index 0 is the method where the Throwable was
     * created.
     */
    private  static void  updateCallerInfo(StackTraceElement[] elements) {
        fileName = elements[1].getFileName();
        methodName = elements[1].getMethodName();
        lineNumber = elements[1].getLineNumber();
    }

    public static void  e(String msg) {
        if (!isEnabled()) return;
        updateCallerInfo(new Throwable().getStackTrace());
        Log.e(fileName, buildMessage(msg));
    }

    public static void d(String msg) {
        if (!isEnabled()) return;
        updateCallerInfo(new Throwable().getStackTrace());
        Log.d(fileName, buildMessage(msg));
    }

    public static boolean isEnabled() {
        return false;
    }
}
