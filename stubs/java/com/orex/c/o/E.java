// Stand-in for the orex ad SDK core (not served): only the members the ad layer calls; it serves no ad.
package com.orex.c.o;

/** The SDK's switches: l = debug log, m = multi-process. */
public class E {
    public static boolean l;
    public static boolean m;
}
