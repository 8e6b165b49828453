// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.gold;

import android.app.Activity;

/** The parameters of an ad load made from a screen: the screen itself. */
public class ScreenHelper {
    public static Object getLoadParams(Activity activity) {
        return activity;
    }
}
