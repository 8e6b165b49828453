package com.evrevio.videopaper.common.net;

import android.content.Context;

/**
 * The other name of {@link NetUtils}, kept for its callers.
 */
public class NetworkUtils {
    public static boolean isNetworkConnected(Context context) {
        return NetUtils.isConnected(context);
    }

    public static boolean isWifi(Context context) {
        return NetUtils.isWiFi(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetUtils.isNetworkAvailable(context);
    }
}
