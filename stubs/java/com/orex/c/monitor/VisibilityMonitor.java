// Stand-in for the orex ad SDK core (not served): only the members the ad layer calls; it serves no ad.
package com.orex.c.monitor;

import android.view.View;

/** Watches whether an ad view is on screen; with no ad shown there is nothing to report. */
public class VisibilityMonitor {
    public VisibilityMonitor(View view, Listener listener) {
    }

    public void start() {
    }

    public void release() {
    }

    public void onScreenStateChanged(boolean on) {
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public void onWindowVisibilityChanged(boolean visible) {
    }

    public interface Listener {
    }
}
