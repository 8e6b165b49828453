// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.orig.view;

/** Takes the place of the old WebView motion service's updates: the page gets none. */
public class MotionUpdateRunnable implements Runnable {
    public MotionUpdateRunnable(ObservableWebView webView) {
    }

    @Override
    public void run() {
    }
}
