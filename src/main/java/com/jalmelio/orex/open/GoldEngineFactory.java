/*
 * Loads GoldEngine objects for a request id through one EngineLoader and reports them to a
 * GoldEngineListener. The loader and its callback are built on the first load and reused after
 * that. The callback reads mListener only when results arrive, so whichever listener the latest
 * load set receives them.
 */
package com.jalmelio.orex.open;

import android.app.Activity;

import com.jalmelio.orex.gold.engine.EngineLoader;
import com.orex.c.m.BT;
import com.orex.c.m.TL;
import com.orex.c.o.AE;
import com.orex.c.o.B;

import java.util.ArrayList;
import java.util.List;

public class GoldEngineFactory {
    GoldEngineListener mListener;

    Activity mContext;
    EngineLoader mLoader;

    public GoldEngineFactory(Activity activity) {
        mContext = activity;
    }

    public void load(String reqId, GoldEngineListener listener) {
        mListener = listener;

        if (mLoader == null) {
            mLoader = new EngineLoader(mContext, new TL() {
                @Override
                public void tcb(BT task) {
                    if (task != null) {
                        task.closeTask();

                        // Only GoldEngine instances are passed on. If the task returned items but
                        // none match, engineLoaded gets an empty list, not loadFail.
                        if (task.getData() != null && task.getData().size() > 0) {
                            List<GoldEngine> list = new ArrayList<>();
                            for (B temp : task.getData()) {
                                if (temp instanceof GoldEngine)
                                    list.add((GoldEngine) temp);
                            }

                            if (mListener != null)
                                mListener.engineLoaded(list);

                        } else {
                            // When the task carries no error, a new AE is passed instead, so
                            // loadFail always gets an error object.
                            if (mListener != null)
                                mListener.loadFail(task.getError() != null ? task.getError() : new AE());
                        }
                    }
                }
            });
        }

        mLoader.loadData(reqId);
    }

    public void onDestroy() {
        if (mLoader != null)
            mLoader.destroy();
    }
}
