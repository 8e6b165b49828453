// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.gold.module.saver;

import android.view.View;

/** The card's close button hides the card. */
public class CloseClickListener implements View.OnClickListener {
    private final BatteryLargeCard card;

    public CloseClickListener(BatteryLargeCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        card.setVisibility(View.GONE);
    }
}
