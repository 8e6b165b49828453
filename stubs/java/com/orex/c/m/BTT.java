// Stand-in for the orex ad SDK core (not served): only the members the ad layer calls; it serves no ad.
package com.orex.c.m;

import android.app.Activity;

import com.orex.c.o.B;
import com.orex.c.o.BE;

import java.util.ArrayList;
import java.util.List;

/**
 * A task that an adapter fills from another ad SDK: loadData only clears the last result; the
 * subclass then makes the request and tells the listener itself.
 */
public abstract class BTT extends BT {
    /** Timeout of a load in ms. */
    protected int to;
    /** The placement being loaded. */
    protected BE b;
    protected List<B> ad = new ArrayList<>();

    public BTT(Activity activity, TL listener) {
        super(activity, listener);
    }

    @Override
    public void loadData(Object ext) {
        ds.clear();
        ad.clear();
        ce = null;
        ifd = false;
        icd = false;
    }

    public abstract String getType();
}
