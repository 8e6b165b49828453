package com.bumptech.glide.load.engine;

import android.content.Context;

/**
 * The name the preview code calls for EmagInternalCacheUtil.getCachePathByUrl.
 */
public class c_2 {

    public static String a(Context context, String url) {
        return EmagInternalCacheUtil.getCachePathByUrl(context, url);
    }
}
