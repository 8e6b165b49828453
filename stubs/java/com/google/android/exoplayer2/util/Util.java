// Stand-in for the old ExoPlayer 2.x API (not served in that form): only the members the ad video player calls; the player renders nothing.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

public class Util {
    /** The application name with the Android release, as HTTP user agent. */
    public static String getUserAgent(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
