// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.orig.s.view;

import android.view.animation.Animation;

/** Runs the charge bar's light again each time it has crossed, while the bar is moving. */
public class MoveAnimationListener implements Animation.AnimationListener {
    private final ProgressView view;

    public MoveAnimationListener(ProgressView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (view.moving) {
            view.startMove();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
