// Stand-in for the orex ad SDK core (not served): only the members the ad layer calls; it serves no ad.
package com.orex.c.o;

/** Receives ad events; a sub-listener set with {@link #l} gets each event too. */
public class AL {
    private AL sub;

    public void a(A event) {
        if (sub != null) {
            sub.a(event);
        }
    }

    public void l(AL sub) {
        this.sub = sub;
    }
}
