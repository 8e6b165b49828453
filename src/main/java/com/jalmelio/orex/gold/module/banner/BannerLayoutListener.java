// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.gold.module.banner;

import android.view.View;

/** Watches the card's layout; like the other cards' listeners, it changes nothing. */
public class BannerLayoutListener implements View.OnLayoutChangeListener {
    public BannerLayoutListener(ImgBanner card) {
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }
}
