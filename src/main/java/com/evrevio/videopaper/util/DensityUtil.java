/*
 * Converts dp values to whole pixels, using display metrics captured once when the class is
 * loaded.
 */
package com.evrevio.videopaper.util;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.evrevio.videopaper.app.AppApplication;

/**
 * <p>
 * dp和px转换。
 */
public class DensityUtil {
    /**
     * Read during class initialization, so AppApplication.getInstance() must already be non-null
     * on first use. The metrics are not refreshed after a configuration change.
     */
    private static DisplayMetrics displayMetrics = AppApplication.getInstance().getResources()
            .getDisplayMetrics();

    /**
     * Any unit not matched by a case returns 0.
     */
    private static float convertDimension(int unit, float value,
                                          DisplayMetrics metrics) {
        float result = 0;
        switch (unit) {
            case TypedValue.COMPLEX_UNIT_DIP:
                result = TypedValue.applyDimension(unit, value, metrics);
                break;
            case TypedValue.COMPLEX_UNIT_SP:
                result = TypedValue.applyDimension(unit, value, metrics);
                break;
            case 6:
                // px 转 dp
                result = value / metrics.density;
                break;
            case 7:
                // px 转 sp
                result = value / metrics.scaledDensity;
                break;
        }
        return result;
    }

    /**
     * The cast truncates toward zero: 10.5 dp at density 1.5 gives 15.75, returned as 15.
     */
    public static int dpToPx(float dp) {
        return (int) convertDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                displayMetrics);
    }
}
