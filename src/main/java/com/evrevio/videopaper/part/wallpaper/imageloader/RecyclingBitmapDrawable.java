package com.evrevio.videopaper.part.wallpaper.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A BitmapDrawable that counts how often it is displayed and cached, and
 * recycles its bitmap once it has been displayed and is neither displayed
 * nor cached any more.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {
    private int cacheRefCount = 0;
    private int displayRefCount = 0;

    private boolean hasBeenDisplayed;

    public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    /**
     * Notify the drawable that the displayed state has changed.
     */
    public void setDisplaying(boolean isDisplayed) {
        // Counter updates hold the lock. The recycle check runs after the lock is released and
        // takes it again on its own.
        synchronized (this) {
            if (isDisplayed) {
                displayRefCount++;
                hasBeenDisplayed = true;
            } else {
                displayRefCount--;
            }
        }

        // Check to see if bitmap should be recycled.
        recycleIfUnused();

    }

    /**
     * Notify the drawable that the cache state has changed.
     */
    public void setCaching(boolean isCached) {
        synchronized (this) {
            if (isCached) {
                cacheRefCount++;
            } else {
                cacheRefCount--;
            }
        }

        // Check to see if bitmap should be recycled.
        recycleIfUnused();
    }

    /**
     * Counts at or below zero both count as unused.
     */
    private synchronized void recycleIfUnused() {
        // The bitmap is recycled only after it has been shown at least once, so one that was
        // cached and then dropped unseen keeps its pixels. The validity check keeps a second call
        // from recycling it twice.
        if (cacheRefCount <= 0 && displayRefCount <= 0 && hasBeenDisplayed && hasValidBitmap()) {
            getBitmap().recycle();
        }
    }

    private synchronized boolean hasValidBitmap() {
        Bitmap bitmap = getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            return true;
        } else {
            return false;
        }
    }

}
