// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.gold.module.banner;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.jalmelio.orex.gold.BannerListenerProxy;
import com.orex.c.o.A;
import com.orex.c.o.AE;

/** A banner ad: its view stays empty, as every refresh fails at once with "no ad". */
public class BannerModule {
    private final BannerListenerProxy listener;
    private final FrameLayout view;

    public BannerModule(Activity activity, String reqId, BannerListenerProxy listener) {
        this.listener = listener;
        view = new FrameLayout(activity);
    }

    public View getView() {
        return view;
    }

    public void refresh() {
        listener.a(new A().setType(21).setError(new AE()));
    }

    public void destroy() {
    }
}
