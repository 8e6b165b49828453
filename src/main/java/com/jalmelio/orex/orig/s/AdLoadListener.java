// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.orig.s;

import com.jalmelio.orex.open.GoldNativelv2;
import com.orex.c.m.BT;
import com.orex.c.m.TL;
import com.orex.c.o.B;
import com.orex.c.o.BE;

/** Puts the native ads a load brings into the charging screen's card. */
public class AdLoadListener implements TL {
    private final BatteryChargeMainActivity activity;

    public AdLoadListener(BatteryChargeMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void tcb(BT task) {
        task.closeTask();
        activity.ads.clear();
        for (B item : task.getData()) {
            if (item instanceof GoldNativelv2) {
                activity.ads.add((GoldNativelv2) item);
            }
        }
        if (!activity.ads.isEmpty() && activity.adCard != null) {
            activity.adCard.refreshView((BE) activity.ads.get(0));
        }
    }
}
