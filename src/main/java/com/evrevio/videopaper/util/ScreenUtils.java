package com.evrevio.videopaper.util;

import android.content.Context;

import com.evrevio.videopaper.common.util.WallpaperUtils;

/**
 * The screen size in pixels, under the name the update dialogs call.
 */
public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return WallpaperUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return WallpaperUtils.getScreenHeight(context);
    }
}
