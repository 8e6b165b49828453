// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.open;

import java.util.List;

/** Told the outcome of a template ad load. */
public interface ModActionListener {
    void goldLoaded(List<GoldMod> list);

    void loadFail(XError error);
}
