package com.evrevio.videopaper.phoneshow.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The bitmap cache of the call-show animations (MSSService.imageCache). init sizes it to an
 * eighth of the app's memory class.
 */
public class ShowManager {
    private static ShowManager instance;

    public final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static synchronized ShowManager getInstance() {
        if (instance == null) {
            instance = new ShowManager();
        }
        return instance;
    }

    public void init(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        cache.resize(am.getMemoryClass() * 1024 * 1024 / 8);
    }
}
