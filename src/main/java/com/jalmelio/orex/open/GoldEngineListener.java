// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.open;

import java.util.List;

/** Told the outcome of an engine load. */
public interface GoldEngineListener {
    void engineLoaded(List<GoldEngine> list);

    void loadFail(XError error);
}
