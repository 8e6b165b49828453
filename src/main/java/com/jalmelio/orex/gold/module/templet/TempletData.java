// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.gold.module.templet;

import com.jalmelio.orex.open.GoldNativelv2;
import com.orex.c.o.BE;
import com.orex.c.o.BP;

/** A template card's item: the native ad it shows. */
public class TempletData extends BE {
    public GoldNativelv2 data;

    public TempletData(BP p) {
        super(p);
    }
}
