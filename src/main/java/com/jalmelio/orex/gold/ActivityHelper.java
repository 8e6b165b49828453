// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.gold;

import android.app.Activity;

/** Told when an ad activity goes away; the stand-in keeps no activities. */
public class ActivityHelper {
    public static void onActivityDestroyed(Activity activity) {
    }
}
