/*
 * Reports whether the app's channel meta-data value differs from one specific channel string,
 * logging the value first.
 */
package com.evrevio.videopaper.util;

import android.content.Context;
import android.util.Log;

import com.evrevio.device.info.DeviceInfo;

public class ActivityHelper {


    public static boolean isNotHuaweiChannel(Context paramContext) {
        Log.i("double", "youmeng=======" + DeviceInfo.readMetaData(paramContext.getApplicationContext(), "UMENG_CHANNEL"));

        // The comparison is exact and case-sensitive, so any other spelling of that value counts
        // as a different channel.
        return !DeviceInfo.readMetaData(paramContext, "UMENG_CHANNEL").equals("B_huawei");
    }
}
