package com.evrevio.videopaper.util;

import android.app.Activity;

/**
 * Whether a list shows its first page after a short delay: on the channels that show the splash ad.
 */
public class LoadDelayUtil {
    public static boolean shouldDelayLoad(Activity activity) {
        return ActivityHelper.isNotHuaweiChannel(activity);
    }
}
