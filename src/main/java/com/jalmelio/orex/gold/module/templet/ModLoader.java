// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.gold.module.templet;

import android.app.Activity;

import com.jalmelio.orex.gold.ModListenerProxy;
import com.orex.c.m.BT;
import com.orex.c.m.TL;

/** Loads template ads; the service has none, so a load ends with no item. */
public class ModLoader extends BT {
    public ModLoader(Activity activity, ModListenerProxy listener, TL taskListener) {
        super(activity, taskListener);
        setActionListener(listener);
    }

    public void destroy() {
        onDestroy();
    }
}
