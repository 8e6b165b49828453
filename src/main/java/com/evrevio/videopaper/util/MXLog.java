package com.evrevio.videopaper.util;

/**
 * The older name of {@link Logger}, kept for its callers.
 */
public class MXLog {
    public static void i(String tag, String msg) {
        Logger.logInfo(tag, msg);
    }
}
