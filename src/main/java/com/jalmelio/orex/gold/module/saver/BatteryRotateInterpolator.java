// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.gold.module.saver;

import android.view.animation.Interpolator;

/** The charging stage's ring turns at an even speed. */
public class BatteryRotateInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return input;
    }
}
