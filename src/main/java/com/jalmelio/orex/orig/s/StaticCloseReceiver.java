// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.orig.s;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Closes the one-pixel activity when it is told to. */
public class StaticCloseReceiver extends BroadcastReceiver {
    private final StaticActivity activity;

    public StaticCloseReceiver(StaticActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
