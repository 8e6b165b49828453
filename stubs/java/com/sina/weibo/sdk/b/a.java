// Stand-in for the old Weibo SDK's log helper (not served): writes to android.util.Log.
package com.sina.weibo.sdk.b;

import android.util.Log;

public class a {

    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.e(tag, msg);
    }
}
