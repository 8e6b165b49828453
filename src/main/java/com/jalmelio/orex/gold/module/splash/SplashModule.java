// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.gold.module.splash;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.jalmelio.orex.gold.SplashListenerProxy;
import com.orex.c.o.A;
import com.orex.c.o.AE;

/** A splash ad, loaded when it is made: its view stays empty, as the load fails at once with "no ad". */
public class SplashModule {
    private final FrameLayout view;

    public SplashModule(Activity activity, String reqId, SplashListenerProxy listener) {
        view = new FrameLayout(activity);
        listener.a(new A().setType(11).setError(new AE()));
    }

    public View getView() {
        return view;
    }

    public void destroy() {
    }
}
