/*
 * Loads GoldNativelv2 objects through one NativeTask created in the constructor and reports them
 * to a GoldListenerlv2. load stores the listener, gives the task a NativeListenerProxy around it
 * and starts loading. When the task calls back, the items are filtered and either goldLoaded or
 * loadFail is called.
 */
package com.jalmelio.orex.open;

import android.app.Activity;
import android.content.Context;

import com.jalmelio.orex.gold.NativeListenerProxy;
import com.jalmelio.orex.gold.nativead.NativeTask;
import com.orex.c.m.BT;
import com.orex.c.m.TL;
import com.orex.c.o.AE;
import com.orex.c.o.B;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告加载工厂
 */
public class GoldFactory {
    GoldListenerlv2 mListener;
    Context mContext;
    BT mTask;

    public GoldFactory(Activity context) {
        // With a null activity, mTask stays null, so load and onDestroy do nothing.
        if (context == null)
            return;
        mContext = context;
        mTask = new NativeTask(context, "n", new TL() {
            @Override
            public void tcb(BT task) {
                if (task != null) {
                    task.closeTask();

                    // Items that are not GoldNativelv2 are dropped. Returned data with no match
                    // still gives goldLoaded an empty list.
                    if (task.getData() != null && task.getData().size() > 0) {
                        List<GoldNativelv2> list = new ArrayList<>();
                        for (B temp : task.getData()) {
                            if (temp instanceof GoldNativelv2)
                                list.add((GoldNativelv2) temp);
                        }

                        if (mListener != null)
                            mListener.goldLoaded(list);

                    } else {
                        // When the task carries no error, a new AE is passed so loadFail gets a
                        // non-null error.
                        if (mListener != null)
                            mListener.loadFail(task.getError() != null ? task.getError() : new AE());
                    }
                }
            }
        });
    }

    /**
     * 加载原生广告
     */
    public void load(String reqId, GoldListenerlv2 listener) {
        if (mTask == null)
            return;
        // The callback reads mListener only when results arrive, so a later load changes who
        // receives them.
        mListener = listener;
        mTask.setActionListener(new NativeListenerProxy(mListener));
        mTask.loadData(reqId);
    }

    public void onDestroy(){
        if (mTask != null)
            mTask.onDestroy();
    }
}
