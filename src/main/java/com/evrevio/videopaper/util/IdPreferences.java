/*
 * Wraps one preferences file, "mainperference", with string and int getters and setters plus
 * remove, reopening the file on every call. A null context makes the writes do nothing and the
 * reads return the default. Writes use apply, which updates memory at once and saves to disk
 * asynchronously. The stored-ID pair opens the same file in private mode and does not check for a
 * null context.
 */
package com.evrevio.videopaper.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class IdPreferences {

    public static void putString(Context context, String settingName,
                                 String settingValue) {

        if (context != null) {
            SharedPreferences sharedPreferences = context
                    .getSharedPreferences("mainperference", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(settingName, settingValue);
            editor.apply();
        }
    }

    public static void remove(Context context, String settingName) {
        if (context != null) {
            SharedPreferences sharedPreferences = context
                    .getSharedPreferences("mainperference", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(settingName);
            editor.apply();
        }
    }

    public static String getString(Context context, String key,
                                   String defaultValue) {
        if (context != null) {
            SharedPreferences sharedPreferences = context
                    .getSharedPreferences("mainperference", Context.MODE_MULTI_PROCESS);
            // Returns defaultValue when the key is absent.
            return sharedPreferences.getString(key, defaultValue);
        } else {
            return defaultValue;
        }
    }


    public static void putInt(Context context, String settingName,
                              int settingValue) {
        if (context != null) {
            SharedPreferences sharedPreferences = context
                    .getSharedPreferences("mainperference", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(settingName, settingValue);
            editor.apply();
        }
    }

    public static int getInt(Context context, String key,
                             int defaultValue) {
        if (context != null) {
            SharedPreferences sharedPreferences = context
                    .getSharedPreferences("mainperference", Context.MODE_MULTI_PROCESS);
            return sharedPreferences.getInt(key, defaultValue);
        } else {
            return defaultValue;
        }
    }


    /**
     * Returns an empty string until setImei has stored a value; context must be non-null.
     */
    public static String getImei(Context context) {
        SharedPreferences share = context.getSharedPreferences("mainperference", Context.MODE_PRIVATE);
        return share.getString("localimei", "");
    }

    public static void setImei(Context context,String imei ) {
        SharedPreferences share = context.getSharedPreferences("mainperference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=share.edit();
        editor.putString("localimei",imei);
        editor.apply();
    }

}
