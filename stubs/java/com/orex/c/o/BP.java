// Stand-in for the orex ad SDK core (not served): only the members the ad layer calls; it serves no ad.
package com.orex.c.o;

/** Placement parameters: pfi placement id, pfa app id, n ad count, tm mark image url. */
public class BP {
    public String pfi;
    public String pfa;
    public int n;
    public String tm;
}
