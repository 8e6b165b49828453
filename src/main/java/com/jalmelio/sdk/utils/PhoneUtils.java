package com.jalmelio.sdk.utils;

import android.content.Context;
import android.os.Build;

import com.evrevio.videopaper.common.net.NetUtils;
import com.evrevio.videopaper.util.StorageUtil;

import java.io.File;

/** Device checks of the modules: network, free space, API level. */
public class PhoneUtils {
    public static boolean getNetworkConnectionStatus(Context context) {
        return NetUtils.isConnected(context);
    }

    public static long getUsableSpace(File path) {
        return StorageUtil.getAvailableSpace(path);
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasHoneycombMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }
}
