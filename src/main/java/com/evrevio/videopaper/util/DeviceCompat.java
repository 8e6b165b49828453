package com.evrevio.videopaper.util;

import android.os.Build;

/**
 * What the platform's drawables support.
 */
public class DeviceCompat {
    /** A fade-in through a TransitionDrawable. */
    public static boolean supportsTransition() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /** A plain BitmapDrawable, with no manual recycling of its bitmap. */
    public static boolean supportsBitmapDrawable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
