// Stand-in for the analytics SDK (not served): logs each event and sends nothing.
package com.jalmelio.sdk.statistics;

import android.util.Log;

import java.util.Map;

public class MxStatisticsAgent {

    private static final String TAG = "MxStatisticsAgent";

    public static void onEvent(String name, Map<String, String> data) {
        Log.i(TAG, "event " + name + " " + data);
    }

    public static void onEventNow(String name, Map<String, String> data) {
        Log.i(TAG, "event now " + name + " " + data);
    }
}
