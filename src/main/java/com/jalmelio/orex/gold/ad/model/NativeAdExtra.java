// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.gold.ad.model;

import com.jalmelio.orex.open.GoldNativelv2;
import com.orex.core.base.BE;
import com.orex.c.o.BP;

/** A native ad of the service, with its video and the state of its app download. */
public abstract class NativeAdExtra extends BE implements GoldNativelv2 {
    public AdInfo adInfo;
    public AdData adData;

    public NativeAdExtra(BP p) {
        super(p);
    }

    public static class AdInfo {
        public String videoUrl;
    }

    public static class AdData {
        public String packageName;
        public int status;
        public int progress;
    }
}
