package com.evrevio.videopaper.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.evrevio.videopaper.part.home.bean.VideoBean;

import java.io.Closeable;

/**
 * The older name of {@link WallpaperUtils}, kept for its callers.
 */
public class StaticMethod {
    public static int getScreenWidth(Context context) {
        return WallpaperUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return WallpaperUtils.getScreenHeight(context);
    }

    public static String getFormatDate() {
        return WallpaperUtils.getCurrentDate();
    }

    public static Drawable getRandomColor(Context context) {
        return WallpaperUtils.getRandomBgColor(context);
    }

    public static void closeStream(Closeable closeable) {
        WallpaperUtils.closeQuietly(closeable);
    }

    public static Intent useVideo(Activity activity, String path, VideoBean videoBean) {
        return WallpaperUtils.applyVideoWallpaper(activity, path, videoBean);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        WallpaperUtils.startWallpaperIntent(activity, intent, requestCode);
    }
}
