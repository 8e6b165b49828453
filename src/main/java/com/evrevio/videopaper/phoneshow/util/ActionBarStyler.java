package com.evrevio.videopaper.phoneshow.util;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;

/**
 * Gives a settings screen's action bar its back arrow (BaseSet finishes on it).
 */
public class ActionBarStyler {
    public static void applyStyle(ActionBar actionBar, Drawable upIndicator) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(upIndicator);
    }
}
