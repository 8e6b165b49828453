/*
 * Wraps an interstitial module built from the activity, the request id and the caller's listener
 * inside an InterListenerProxy. loadAd and showAd forward to the module's load and show.
 */
package com.jalmelio.orex.open;

import android.app.Activity;

import com.jalmelio.orex.gold.InterListenerProxy;
import com.jalmelio.orex.gold.module.inter.InterModule;

public class GoldInter {
    InterModule module;

    public GoldInter(Activity activity, String reqId, InterActionListener listener) {
        module = new InterModule(activity, reqId, new InterListenerProxy(listener));
    }

    public void loadAd() {
        if (module != null)
            module.load();
    }

    public void showAd() {
        if (module != null)
            module.show();
    }

    public void onDestroy() {

    }
}
