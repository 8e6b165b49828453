package com.evrevio.videopaper.phoneshow.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrevio.videopaper.common.net.DeviceInfo;

/**
 * The app version the event settings were last synced for (prefs "userinfo", key "version") against
 * the installed one. The first run only records the version, so it is not yet initialized.
 */
public class VersionChecker {

    private final Context context;
    private final SharedPreferences prefs;
    private final boolean initialized;

    public VersionChecker(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        initialized = prefs.contains("version");
        if (!initialized) {
            sync();
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public String getSavedVersion() {
        return prefs.getString("version", "");
    }

    public String getVersion() {
        return DeviceInfo.getVersionName(context);
    }

    public void sync() {
        prefs.edit().putString("version", getVersion()).commit();
    }
}
