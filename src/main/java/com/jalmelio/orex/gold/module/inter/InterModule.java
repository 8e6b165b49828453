// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.gold.module.inter;

import android.app.Activity;

import com.jalmelio.orex.gold.InterListenerProxy;
import com.orex.c.o.A;
import com.orex.c.o.AE;

/** An interstitial ad: a load fails at once with "no ad", so there is never one to show. */
public class InterModule {
    private final InterListenerProxy listener;

    public InterModule(Activity activity, String reqId, InterListenerProxy listener) {
        this.listener = listener;
    }

    public void load() {
        listener.a(new A().setType(62).setError(new AE()));
    }

    public void show() {
    }
}
