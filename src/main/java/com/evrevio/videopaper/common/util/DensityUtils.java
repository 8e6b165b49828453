package com.evrevio.videopaper.common.util;

import com.evrevio.videopaper.app.AppApplication;

/**
 * The application's screen size in pixels.
 */
public class DensityUtils {
    public static int getScreenWidth() {
        return WallpaperUtils.getScreenWidth(AppApplication.getInstance());
    }

    public static int getScreenHeight() {
        return WallpaperUtils.getScreenHeight(AppApplication.getInstance());
    }
}
