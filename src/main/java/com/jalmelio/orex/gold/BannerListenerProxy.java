// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.gold;

import com.jalmelio.orex.open.BannerActionListener;
import com.orex.c.o.AL;

/** Takes a module's events for the app's listener, which has no callback for any event the stand-in sends. */
public class BannerListenerProxy extends AL {
    public BannerListenerProxy(BannerActionListener listener) {
    }
}
