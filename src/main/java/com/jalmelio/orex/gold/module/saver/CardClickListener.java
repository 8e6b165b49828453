// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.gold.module.saver;

import android.view.View;

import com.orex.c.o.BE;

/** A tap on the card is a click on the ad it shows. */
public class CardClickListener implements View.OnClickListener {
    private final NativeCardHolder card;

    public CardClickListener(NativeCardHolder card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        if (card.mData instanceof BE) {
            ((BE) card.mData).onClicked(v, "");
        }
    }
}
