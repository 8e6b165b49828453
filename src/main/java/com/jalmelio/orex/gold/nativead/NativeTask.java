// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.gold.nativead;

import android.app.Activity;

import com.orex.c.m.BT;
import com.orex.c.m.TL;

/** Loads native ads for a kind ("n"); the service has none, so a load ends with no item. */
public class NativeTask extends BT {
    public NativeTask(Activity activity, String kind, TL listener) {
        super(activity, listener);
    }
}
