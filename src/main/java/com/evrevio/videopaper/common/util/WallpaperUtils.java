package com.evrevio.videopaper.common.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Process;
import android.util.TypedValue;

import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.util.ScreenUtils;

import java.io.Closeable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Screen sizes, live-wallpaper state and the apply step of a video or still wallpaper.
 */
public class WallpaperUtils {
    private static final String WALLPAPER_SERVICE = "com.evrevio.videopaper.part.home.service.MovieLiveWallpaperService";
    private static final int[] BG_COLORS = {0xFFE8D5C4, 0xFFC9DDE8, 0xFFD6E8C9, 0xFFE8C9D8, 0xFFDCD3E8};
    private static final Random random = new Random();

    public static float dipToPx(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * True when the current live wallpaper is this app's MovieLiveWallpaperService.
     */
    public static boolean isLiveWallpaperSet(Context context) {
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        return info != null && info.getPackageName().equals(context.getPackageName())
                && info.getServiceName().equals(WALLPAPER_SERVICE);
    }

    /**
     * A light placeholder colour for an image that is still loading.
     */
    public static Drawable getRandomBgColor(Context context) {
        return new ColorDrawable(BG_COLORS[random.nextInt(BG_COLORS.length)]);
    }

    /**
     * Today as yyyy-MM-dd.
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignore) {
        }
    }

    /**
     * Below Jelly Bean MR1 the player reports no rendering start.
     */
    public static boolean isLegacySdk() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isXiaomi() {
        return ScreenUtils.isMiui();
    }

    /**
     * Whether the system-alert-window app-op is allowed for this app (always true before KitKat).
     */
    public static boolean isAppOpAllowed(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return true;
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Stores the file and its mode for MovieLiveWallpaperService. When that wallpaper is
     * already set, it is told to reload (wallpaper_set 3) and null is returned; otherwise the
     * intent of the live-wallpaper picker aimed at it.
     */
    public static Intent applyVideoWallpaper(Activity activity, String path, VideoBean videoBean) {
        Preferences prefs = Preferences.getInstance(activity);
        prefs.putBoolean("pre_iswallpaper", prefs.getBoolean("is_wallpaper", false));
        prefs.putBoolean("is_wallpaper", videoBean != null && videoBean.iswallpaper);
        prefs.putString("video_path", path);
        if (isLiveWallpaperSet(activity)) {
            Intent reload = new Intent().setClassName(activity, WALLPAPER_SERVICE);
            reload.putExtra("wallpaper_set", 3);
            activity.startService(reload);
            return null;
        }
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(activity, WALLPAPER_SERVICE));
        return intent;
    }

    public static void startWallpaperIntent(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
