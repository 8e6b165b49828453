// Stand-in for the orex ad SDK core (not served): only the members the ad layer calls; it serves no ad.
package com.orex.c.o;

import android.content.Context;

/** Reports a load outcome for a placement to the SDK's server; here it only logs. */
public class FE {
    private final BP p;

    public FE(Object owner, BP p, String tag) {
        this.p = p;
    }

    public void post(Context context, String json) {
        Olog.privateLog("event " + (p != null ? p.pfi : null) + " " + json);
    }
}
