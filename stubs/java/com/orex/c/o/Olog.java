// Stand-in for the orex ad SDK core (not served): only the members the ad layer calls; it serves no ad.
package com.orex.c.o;

import android.util.Log;

/** The SDK's log: openLog always, privateLog only with the debug switch {@link E#l} on. */
public class Olog {
    private static final String TAG = "orex";

    public static void openLog(String msg) {
        Log.i(TAG, msg);
    }

    public static void privateLog(String msg) {
        privateLog(TAG, msg);
    }

    public static void privateLog(String tag, String msg) {
        if (E.l) {
            Log.d(tag, msg);
        }
    }
}
