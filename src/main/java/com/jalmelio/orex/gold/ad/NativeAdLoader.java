// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.gold.ad;

import android.app.Activity;

import com.jalmelio.orex.gold.nativead.NativeTask;
import com.orex.c.m.TL;

/** The native ad task under the name the battery screen uses. */
public class NativeAdLoader extends NativeTask {
    public NativeAdLoader(Activity activity, String kind, TL listener) {
        super(activity, kind, listener);
    }

    public void destroy() {
        onDestroy();
    }
}
