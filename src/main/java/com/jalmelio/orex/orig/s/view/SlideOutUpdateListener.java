// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.orig.s.view;

import android.animation.ValueAnimator;

/** Moves the screen's content with the slide-out. */
public class SlideOutUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final FullView view;

    public SlideOutUpdateListener(FullView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.mainViewLayout.setX((Float) animation.getAnimatedValue());
    }
}
