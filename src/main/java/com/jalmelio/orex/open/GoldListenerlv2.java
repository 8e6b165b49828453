// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.open;

import java.util.List;

/** Told the outcome of a native ad load, and what happens to each ad. */
public interface GoldListenerlv2 {
    void goldLoaded(List<GoldNativelv2> list);

    void loadFail(XError error);

    void onAdExposed(GoldNativelv2 ad);

    void onAdClicked(GoldNativelv2 ad);

    void onVideoStart(GoldNativelv2 ad);

    void onVideoError(GoldNativelv2 ad, XError error);

    void onVideoComplete(GoldNativelv2 ad);

    void onVideoPause(GoldNativelv2 ad);
}
