package com.evrevio.videopaper.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.evrevio.videopaper.common.util.WallpaperUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Screen Utils
 */
public class ScreenUtils {

    /**
     * 获取屏幕宽度(dp)
     */
    public static float getScreenWidthDp(Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        scale = scale <= 0 ? 1 : scale;
        return (context.getResources().getDisplayMetrics().widthPixels / scale + 0.5f);
    }

    /**
     * 获取屏幕高度(dp)
     */
    public static float getUsableHeightDp(Activity activity) {
        setImmersiveMode(activity);
        int screenHeight;
        screenHeight = getRealScreenHeight(activity);
        if (hasNotch(activity)) {
            return pxToDp(activity, screenHeight - getStatusBarHeight(activity));
        } else {
            return pxToDp(activity, screenHeight);
        }
    }

    /**
     * 设置沉浸式显示
     */
    public static void setImmersiveMode(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
                View v = activity.getWindow().getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else if (Build.VERSION.SDK_INT >= 19) {
                //for new api versions.
                View decorView = activity.getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static int getRealScreenHeight(Context context) {
        Display display = ((WindowManager) (context.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(realDisplayMetrics);
        } else {
            display.getMetrics(realDisplayMetrics);
        }

        return realDisplayMetrics.heightPixels;
    }

    public static float getStatusBarHeight(Context context) {
        float statusBarHeight = 0;
        int resourceId = context.getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getApplicationContext().getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * convert px to dp
     */
    public static int pxToDp(Context context, float pxValue) {
        float density = context.getResources().getDisplayMetrics().density;
        density = density <= 0 ? 1 : density;
        return (int) (pxValue / density + 0.5f);
    }

    public static boolean hasNotch(Activity activity) {
        boolean notch = false;
        if (getSystemPropertyInt("ro.miui.notch", activity) == 1) {
            //小米
            notch = true;
        } else if (hasHuaweiNotch(activity)) {
            //华为
            notch = true;
        } else if (hasOppoNotch(activity)) {
            //oppo
            notch = true;
        } else if (hasFtNotch(activity)) {
            //FT
            notch = true;
        } else if (hasDisplayCutout(activity)) {
            //Android P刘海 全面屏
            notch = true;
        }
        return notch;
    }

    public static boolean hasDisplayCutout(Activity activity) {
        boolean ret = false;
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                Class<?> windowInsets = Class.forName("android.view.WindowInsets");
                Method getDisplayCutout = windowInsets.getMethod("getDisplayCutout");

                View decorView = activity.getWindow().getDecorView();
                Object insets = View.class.getMethod("getRootWindowInsets").invoke(decorView);
                Object invoke = getDisplayCutout.invoke(insets);

                if (invoke != null) {
                    ret = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static int getSystemPropertyInt(String key, Activity activity) {
        int ret = 0;
        if (isMiui()) {
            try {
                @SuppressLint("PrivateApi")
                Class<?> sysProC = activity.getClassLoader().loadClass("android.os.SystemProperties");
                Method get = sysProC.getMethod("getInt", String.class, int.class);
                ret = (int) get.invoke(sysProC, new String(key), new Integer(0));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }


    public static boolean hasHuaweiNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            @SuppressLint("PrivateApi")
            Class<?> hwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(hwNotchSizeUtil);
        } catch (Throwable e) {
        }
        return ret;
    }

    public static boolean hasFtNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            @SuppressLint("PrivateApi")
            Class<?> windowInsets = classLoader.loadClass("android.util.FtFeature");
            Method get = windowInsets.getMethod("isFeatureSupport", int.class);
            //0x00000020:表示是否有刘海屏
            ret = (boolean) get.invoke(windowInsets, 0x00000020);
        } catch (Throwable e) {

        }
        return ret;
    }

    public static boolean hasOppoNotch(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean isMiui() {
        boolean ret = false;
        try {
            @SuppressLint("PrivateApi")
            Class<?> build = Class.forName("miui.os.Build");
            if (build != null) {
                ret = true;
            }

        } catch (Exception e) {
        }
        return ret;
    }

    public static int getScreenWidth(Context context) {
        return WallpaperUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return WallpaperUtils.getScreenHeight(context);
    }
}
