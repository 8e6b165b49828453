/*
 * Loads GoldMod items for a request id through a ModLoader and reports them to a
 * ModActionListener. The same listener also goes to the loader, wrapped in a ModListenerProxy.
 * mListener only records which listener the current loader was built for.
 */
package com.jalmelio.orex.open;

import android.app.Activity;

import com.jalmelio.orex.gold.ModListenerProxy;
import com.jalmelio.orex.gold.module.templet.ModLoader;
import com.orex.c.m.BT;
import com.orex.c.m.TL;
import com.orex.c.o.AE;
import com.orex.c.o.B;

import java.util.ArrayList;
import java.util.List;

public class GoldModFactory {
    Activity mContext;
    ModLoader mLoader;
    ModActionListener mListener;

    public GoldModFactory(Activity activity) {
        mContext = activity;
    }

    public void load(String reqId, ModActionListener listener) {
        // A null activity makes every load do nothing, without any error.
        if (mContext == null)
            return;

        // Listeners are compared by identity. Passing the same object again reuses the loader,
        // while a different one destroys the old loader first.
        if (mLoader == null || mListener != listener) {
            if (mLoader != null)
                mLoader.destroy();
            mListener = listener;
            // The loader and this callback are created on the first call and again whenever a
            // different listener is passed, and capture that call's listener.
            mLoader = new ModLoader(mContext, new ModListenerProxy(listener), new TL() {
                @Override
                public void tcb(BT task) {
                    if (task != null) {
                        task.closeTask();

                        // Items that are not GoldMod are dropped. Returned data with no match
                        // still gives goldLoaded an empty list.
                        if (task.getData() != null && task.getData().size() > 0) {
                            List<GoldMod> list = new ArrayList<>();
                            for (B temp : task.getData()) {
                                if (temp instanceof GoldMod)
                                    list.add((GoldMod) temp);
                            }

                            if (listener != null)
                                listener.goldLoaded(list);

                        } else {
                            // When the task carries no error, a new AE is passed so loadFail never
                            // gets null.
                            if (listener != null)
                                listener.loadFail(task.getError() != null ? task.getError() : new AE());
                        }
                    }
                }
            });
        }

        mLoader.loadData(reqId);
    }

    public void onDestroy(){
        if (mLoader != null)
            mLoader.destroy();
    }
}
