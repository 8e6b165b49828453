package com.evrevio.videopaper.util;

import android.content.Context;

/**
 * The older name of {@link MarketUtils#reportTimeSlot}, kept for its caller.
 */
public class StatisticsUtils {
    public static void uMengTimeYongEnter(Context context) {
        MarketUtils.reportTimeSlot(context);
    }
}
