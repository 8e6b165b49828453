// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.gold.module.reward;

import android.app.Activity;

import com.jalmelio.orex.gold.RewardListenerProxy;
import com.orex.c.o.A;
import com.orex.c.o.AE;

/** A reward video ad: a load fails at once with "no ad", so there is never one to show. */
public class RewardModule {
    private final RewardListenerProxy listener;

    public RewardModule(Activity activity, String reqId, RewardListenerProxy listener) {
        this.listener = listener;
    }

    public void load() {
        listener.a(new A().setType(41).setError(new AE()));
    }

    public void show() {
    }

    public void destroy() {
    }
}
