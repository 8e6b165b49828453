package com.evrevio.videopaper.ads;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.evrevio.videopaper.R;
import com.jalmelio.orex.t.TtManager;

/**
 * The app's entry to the Pangle ad SDK: initialises it once with the app's ids through
 * {@link TtManager} and hands out its manager (null until init has run).
 */
public class AdSdkHelper {
    private static final String APP_ID = "YOUR_PANGLE_APP_ID";

    public static void init(Context context) {
        TtManager.init(context, APP_ID, context.getString(R.string.app_name));
    }

    public static TTAdManager getAdManager() {
        return TtManager.get();
    }
}
