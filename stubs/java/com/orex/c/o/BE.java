// Stand-in for the orex ad SDK core (not served): only the members the ad layer calls; it serves no ad.
package com.orex.c.o;

import android.content.Context;
import android.view.View;

/**
 * An ad item with its placement; the tracking calls (c click, e exposure, d download done,
 * i installed, p video resumed) only log, as there is no server to tell.
 */
public class BE extends B {
    public BP p;
    public AL l;

    public BE(BP p) {
        this.p = p;
    }

    public void setActionListener(AL l) {
        this.l = l;
    }

    public void c(View v, String s) {
        Olog.privateLog("click " + s);
    }

    public void onClicked(View v, String s) {
        c(v, s);
    }

    public void e(View v, String s) {
        Olog.privateLog("exposure " + s);
    }

    public void d(View v) {
        Olog.privateLog("download done");
    }

    public void i(View v) {
        Olog.privateLog("installed");
    }

    public void p(View v) {
        Olog.privateLog("video resumed");
    }

    public void destroy(Context context) {
        l = null;
    }
}
