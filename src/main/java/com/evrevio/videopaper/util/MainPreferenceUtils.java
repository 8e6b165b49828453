package com.evrevio.videopaper.util;

import android.content.Context;

/**
 * The older name of {@link IdPreferences}, kept for its callers.
 */
public class MainPreferenceUtils {
    public static String getStringProcess(Context context, String key, String defaultValue) {
        return IdPreferences.getString(context, key, defaultValue);
    }

    public static void putStringProcess(Context context, String key, String value) {
        IdPreferences.putString(context, key, value);
    }

    public static void putIntProcess(Context context, String key, int value) {
        IdPreferences.putInt(context, key, value);
    }

    public static String getMobileRandImeiLocal(Context context) {
        return IdPreferences.getImei(context);
    }

    public static void setMobileRandImeiLocal(Context context, String imei) {
        IdPreferences.setImei(context, imei);
    }
}
