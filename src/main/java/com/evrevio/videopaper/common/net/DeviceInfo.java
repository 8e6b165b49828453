package com.evrevio.videopaper.common.net;

import android.content.Context;

/**
 * The other name of {@link com.evrevio.device.info.DeviceInfo}'s version name, kept for its caller.
 */
public class DeviceInfo {
    public static String getVersionName(Context context) {
        return com.evrevio.device.info.DeviceInfo.getInstance(context).getVersionName();
    }
}
