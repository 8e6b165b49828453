/*
 * Starts the SDK. init throws a RuntimeException if the context or builder is null, then hands the
 * builder's config to the GoldManager singleton.
 */
package com.jalmelio.orex.open;

import android.content.Context;

import com.jalmelio.orex.gold.GoldManager;

public class GoldMine {

    public static void init(Context context, ConfigBuilder builder) {
        if (context == null || builder == null) throw new RuntimeException("please set context info and ConfigBuilder in GoldMine init...");
        GoldManager.getInstance().init(context, builder.build());
    }

    private static void setDebug() {
        GoldManager.getInstance().setDebug();
    }
}
