// Stand-in for the orex ad SDK core (not served): only the members the ad layer calls; it serves no ad.
package com.orex.c.m;

import android.content.Context;

import com.orex.c.o.AE;
import com.orex.c.o.AL;
import com.orex.c.o.B;

import java.util.ArrayList;
import java.util.List;

/**
 * A load task: loadData starts a load and the listener is told once it has finished. The SDK has
 * no ad here, so a load finishes at once with no item and the "no ad" error.
 */
public class BT {
    protected Context mContext;
    protected TL mListener;
    protected AL aListener;
    protected List<B> ds = new ArrayList<>();
    protected AE ce;
    /** Finished: no load is running. */
    protected boolean ifd = true;
    /** Closed: the listener is not told any more. */
    protected boolean icd;

    public BT(Context context, TL listener) {
        mContext = context;
        mListener = listener;
    }

    public void loadData(Object ext) {
        ds.clear();
        ce = new AE();
        ifd = true;
        icd = false;
        if (mListener != null) {
            mListener.tcb(this);
        }
    }

    public List<B> getData() {
        return ds;
    }

    public AE getError() {
        return ce;
    }

    public void setActionListener(AL listener) {
        aListener = listener;
    }

    public void closeTask() {
        icd = true;
    }

    public void onDestroy() {
        icd = true;
        mListener = null;
    }
}
