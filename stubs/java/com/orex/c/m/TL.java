// Stand-in for the orex ad SDK core (not served): only the members the ad layer calls; it serves no ad.
package com.orex.c.m;

/** Told when a task has finished loading. */
public interface TL {
    void tcb(BT task);
}
