package com.evrevio.showhelper.block.state;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.evrevio.showhelper.block.BlockManager;
import com.evrevio.showhelper.block.prefs.PreferenceStore;

public class ListenerState {


    /**
     * Below API 22 no check is made and the listener counts as enabled. Otherwise it counts as
     * enabled only when the secure setting text contains this package name, matched as a
     * substring.
     */
    public static boolean isNotificationListenerEnabled() {
        if (Build.VERSION.SDK_INT >= 22) {
            Context context = BlockManager.getInstance().getContext();

            if (context == null) {
                return false;
            }

            String pkgName = context.getPackageName();
            final String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
            Log.i("double", "ListenerPhoneBtn========packageName===========" + pkgName);
            return !(flat == null || !flat.contains(pkgName));
        } else {
            return true;
        }
    }

    public static boolean isCallerServiceRunning() {
        // get returns null when no context is available. That case and an unset flag both read as
        // not running.
        Boolean isRunning = PreferenceStore.get("is_cc_callernotificationlistenerservice_running", false);
        if (isRunning != null) {
            return isRunning;
        } else {
            return false;
        }
    }

}
