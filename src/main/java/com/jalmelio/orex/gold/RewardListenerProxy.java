// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.gold;

import com.jalmelio.orex.open.RewardActionListener;
import com.orex.c.o.A;
import com.orex.c.o.AL;

/** Hands the reward module's events on to the app's listener; 41 is a failed load. */
public class RewardListenerProxy extends AL {
    private final RewardActionListener listener;

    public RewardListenerProxy(RewardActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void a(A event) {
        if (listener != null && event.getType() == 41) {
            listener.onAdFailed(event.getError());
        }
        super.a(event);
    }
}
