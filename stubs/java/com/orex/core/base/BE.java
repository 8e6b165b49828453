// Stand-in for the orex ad SDK core (not served): only the members the ad layer calls; it serves no ad.
package com.orex.core.base;

import android.view.View;

import com.orex.c.o.BP;

/** The banner cards' ad item: the same item as {@link com.orex.c.o.BE}, clicked by handleClick. */
public class BE extends com.orex.c.o.BE {
    public BE(BP p) {
        super(p);
    }

    public void handleClick(View v, String s) {
        c(v, s);
    }
}
