/*
 * Converts between dp, sp and pixels, reads window, status-bar and action-bar sizes, and rewrites
 * a view's size or margins. Every conversion and window size reads one DisplayMetrics taken from
 * the application's resources when the class loads, so AppApplication.getInstance() must already
 * return the application by then. The layout helpers treat -3 as "keep the current value" and hand
 * the edited params back through setLayoutParams so the view lays out again.
 */
package com.evrevio.videopaper.util;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evrevio.videopaper.app.AppApplication;

import java.lang.reflect.Field;

/**
 * 尺寸辅助类
 */
public class DimenUtils {
	private static final int DP_TO_PX = TypedValue.COMPLEX_UNIT_DIP;
	private static final int SP_TO_PX = TypedValue.COMPLEX_UNIT_SP;
	/**
	 * The reverse units are the TypedValue units plus 5 (6 and 7), so they stay distinct case
	 * labels in applyDimension from the two forward units.
	 */
	private static final int PX_TO_DP = TypedValue.COMPLEX_UNIT_DIP + 5;
	private static final int PX_TO_SP = TypedValue.COMPLEX_UNIT_SP + 5;

	private static DisplayMetrics mMetrics = AppApplication.getInstance().getResources().getDisplayMetrics();

	/**
	 * Forward units go through TypedValue; reverse units divide, e.g. 300 px at density 2.0 gives
	 * 150 dp; any other unit yields 0.
	 */
	private static float applyDimension(int unit, float value, DisplayMetrics metrics) {
		switch (unit) {
			case DP_TO_PX:
			case SP_TO_PX:
				return TypedValue.applyDimension(unit, value, metrics);
			case PX_TO_DP:
				return value / (metrics.density);
			case PX_TO_SP:
				return value / (metrics.scaledDensity);
		}
		return 0;
	}

	/**
	 * dp转px
	 *
	 * @param dp
	 * @return
	 */
	public static int dp2px(float dp) {
		// The int cast truncates, so 1.5 dp at density 1.5 gives 2.25 and then 2 px.
		return (int) applyDimension(DP_TO_PX, dp, mMetrics);
	}

	public static int dp2px(Context context, float dp) {
		// The context argument is ignored; the cached metrics are used as in dp2px(float).
		return (int) applyDimension(DP_TO_PX, dp, mMetrics);
	}

	/**
	 * Returns 0 when the activity has no action bar or when reading it throws.
	 */
	public static int getActionBarHeight(Activity act) {
		int height = 0;
		try {
			ActionBar ab = act.getActionBar();
			if (ab != null) {
				height = ab.getHeight();
			}
		} catch (Exception e) {
		}
		return height;
	}

	/**
	 * 获取窗口内容区域高度=窗口高度-状态栏高度
	 *
	 * @param act
	 * @return
	 */
	public static int getContentHeight(Activity act) {
		// Uses the visible-frame top from getStatusBarHeight(Activity), not the platform resource.
		return getWindowHeight() - getStatusBarHeight(act);
	}

	public static int getContentHeight() {
		return getWindowHeight() - getStatusBarHeight();
	}

	/**
	 * 获取状态栏高度（推荐使用）
	 *
	 * @param act
	 * @return
	 */
	public static int getStatusBarHeight(Activity act) {
		Rect rect = new Rect();
		act.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

		// The top of the visible display frame is taken as the status bar height, so the result
		// follows what the window currently shows.
		int statusBarHeight = rect.top;

		return statusBarHeight;
	}

	/**
	 * Looks up the platform's internal status_bar_height resource id by reflection and resolves it
	 * to pixels; if any step throws, the trace is printed and 75 is returned.
	 */
	public static int getStatusBarHeight() {
		int statusBarHeight = 75;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = AppApplication.getInstance().getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	public static int getWindowHeight() {
		return mMetrics.heightPixels;
	}

	public static int getWindowHeight(Context context) {
		return mMetrics.heightPixels;
	}

	public static int getWindowWidth() {
		return mMetrics.widthPixels;
	}

	/**
	 * px转dp
	 *
	 * @param px
	 * @return
	 */
	public static int px2dp(float px) {
		return (int) applyDimension(PX_TO_DP, px, mMetrics);
	}

	/**
	 * px转sp
	 *
	 * @param px
	 * @return
	 */
	public static int px2sp(float px) {
		return (int) applyDimension(PX_TO_SP, px, mMetrics);
	}

	/**
	 * Shows the cached metrics in a long toast, e.g. "1080 * 1920, densityDpi = 480, density =
	 * 3.0, scaledDensity = 3.0".
	 */
	public static void showAll() {
		StringBuilder info = new StringBuilder();

		info.append(String.format("%s * %s", mMetrics.widthPixels, mMetrics.heightPixels));
		info.append(String.format(", densityDpi = %s", mMetrics.densityDpi));
		info.append(String.format(", density = %s", mMetrics.density));
		info.append(String.format(", scaledDensity = %s", mMetrics.scaledDensity));

		Toast.makeText(AppApplication.getInstance(), info, Toast.LENGTH_LONG).show();
	}

	/**
	 * sp转px
	 *
	 * @param sp
	 * @return
	 */
	public static int sp2px(float sp) {
		return (int) applyDimension(SP_TO_PX, sp, mMetrics);
	}

	/**
	 * 更新宽高（传-3表示保持不变）
	 *
	 * @param child
	 * @param width
	 * @param height
	 */
	public static void updateLayout(View child, int width, int height) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		// A view without layout params is left unchanged.
		if (lp == null) {
			return;
		}
		// -3 does not clash with MATCH_PARENT (-1) or WRAP_CONTENT (-2), so both can still be
		// passed.
		if (width != -3) {
			lp.width = width;
		}
		if (height != -3) {
			lp.height = height;
		}
		child.setLayoutParams(lp);
	}

	/**
	 * 更新边距（传-3表示保持不变）
	 *
	 * @param child
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public static void updateLayoutMargin(View child, int left, int top, int right, int bottom) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			return;
		}
		// Only RelativeLayout, LinearLayout and FrameLayout params are edited; other params are
		// silently left as they are.
		if (lp instanceof RelativeLayout.LayoutParams) {
			updateMargin(child, (RelativeLayout.LayoutParams) lp, left, top, right, bottom);
		} else if (lp instanceof LinearLayout.LayoutParams) {
			updateMargin(child, (LinearLayout.LayoutParams) lp, left, top, right, bottom);
		} else if (lp instanceof FrameLayout.LayoutParams) {
			updateMargin(child, (FrameLayout.LayoutParams) lp, left, top, right, bottom);
		}
	}

	private static void updateMargin(View child, ViewGroup.MarginLayoutParams lp, int left, int top, int right, int bottom) {
		if (left != -3) {
			lp.leftMargin = left;
		}
		if (top != -3) {
			lp.topMargin = top;
		}
		if (right != -3) {
			lp.rightMargin = right;
		}
		if (bottom != -3) {
			lp.bottomMargin = bottom;
		}
		// Setting the params again makes the margin changes take effect.
		child.setLayoutParams(lp);
	}
}
