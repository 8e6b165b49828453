// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.orig.s;

import android.os.Handler;
import android.os.Looper;

/** The charging screen's handler on the main thread; nothing is posted to it. */
public class AdHandler extends Handler {
    public AdHandler(BatteryChargeMainActivity activity) {
        super(Looper.getMainLooper());
    }
}
