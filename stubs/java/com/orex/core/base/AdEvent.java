// Stand-in for the orex ad SDK core (not served): only the members the ad layer calls; it serves no ad.
package com.orex.core.base;

/** An ad event of the banner cards: its type code. */
public class AdEvent {
    private int type;

    public AdEvent setType(int type) {
        this.type = type;
        return this;
    }
}
