// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.gold;

import android.content.Context;

import com.orex.c.o.E;

/** Starts the ad service with its settings: the log and multi-process switches. */
public class GoldManager {
    private static final GoldManager INSTANCE = new GoldManager();

    public static GoldManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, GoldConfig config) {
        E.l = config.log;
        E.m = config.multiProcess;
    }

    public void setDebug() {
        E.l = true;
    }
}
