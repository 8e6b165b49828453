/*
 * Keeps at most one full-screen big overlay and one small overlay on the system WindowManager, in
 * static fields shared by all callers. Each create call does nothing while its view is present,
 * and each remove call detaches the view and nulls it so the next create builds a new one. Layout
 * params are built on first creation and reused afterwards. The WindowManager is cached from the
 * first context passed in.
 */
package com.evrevio.videopaper.part.home.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.evrevio.videopaper.common.util.StaticMethod;

/**
 * 介绍：WindowManager 浮窗帮助类
 */

public class TWindowManager {
    private static FloatWindowBigView mBigView;
    private static FloatWindowSmallView mSmallView;
    private static WindowManager.LayoutParams mSmallParams;
    private static WindowManager.LayoutParams mBigParams;
    private static WindowManager mWindowManager;

    protected static void createBigWindow(Context context) {
        WindowManager windowManager = getWindowManager(context);
        if(null == mBigView) {
            mBigView = new FloatWindowBigView(context);
            if (mBigParams == null) {
                mBigParams = new WindowManager.LayoutParams();
                mBigParams.x = 0;
                mBigParams.y = 0;
                // TYPE_PHONE places the view above other apps, which needs the overlay permission.
                mBigParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                mBigParams.format = PixelFormat.RGBA_8888;
                mBigParams.gravity = Gravity.LEFT | Gravity.TOP;
                mBigParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                mBigParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            }
            windowManager.addView(mBigView, mBigParams);
        }
    }

    public static void createSmallWindow(Context context) {
        WindowManager windowManager = getWindowManager(context);
        // Screen size is read on every call but used only the first time the params are built.
        int screenWidth = StaticMethod.getScreenWidth(context);
        int screenHeight = StaticMethod.getScreenHeight(context);
        if(null == mSmallView) {
            mSmallView = new FloatWindowSmallView(context);
            if (mSmallParams == null) {
                mSmallParams = new WindowManager.LayoutParams();
                mSmallParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                mSmallParams.format = PixelFormat.RGBA_8888;
                // Not focusable, so key events go to the window behind, and touches outside the
                // small view pass through.
                mSmallParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                mSmallParams.gravity = Gravity.LEFT | Gravity.TOP;
                mSmallParams.width = mSmallView.viewWidth;
                mSmallParams.height = mSmallView.viewHeight;
                // Starts at the right edge, half way down: a 1080x1920 screen gives x=1080, y=960.
                mSmallParams.x = screenWidth;
                mSmallParams.y = screenHeight / 2;
            }
            // The view gets the same params instance that addView uses below.
            mSmallView.setParams(mSmallParams);
            windowManager.addView(mSmallView, mSmallParams);
        }
    }

    private static WindowManager getWindowManager(Context context) {
        // Cached from the first context; contexts passed on later calls are not used for this
        // lookup.
        if(null == mWindowManager) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    public static void removeBigWindow(Context context) {
        if(null != mBigView) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(mBigView);
            // Nulling lets createBigWindow add a new view next time, while mBigParams is kept for
            // reuse.
            mBigView = null;
        }
    }

    public static void removeSmallWindow(Context context) {
        if (null != mSmallView) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(mSmallView);
            mSmallView = null;
        }
    }
}
