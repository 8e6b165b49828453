// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.orig.s.view;

/** Hides a touched stage's hint again and puts the status line back. */
public class StatusHideRunnable implements Runnable {
    @Override
    public void run() {
        ProgressBaseStatusView.refreshStatusMessage();
    }
}
