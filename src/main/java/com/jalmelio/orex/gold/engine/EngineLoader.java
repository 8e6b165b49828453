// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.gold.engine;

import android.app.Activity;

import com.orex.c.m.BT;
import com.orex.c.m.TL;

/** Loads engine items; the service has none, so a load ends with no item. */
public class EngineLoader extends BT {
    public EngineLoader(Activity activity, TL listener) {
        super(activity, listener);
    }

    public void destroy() {
        onDestroy();
    }
}
