package com.evrevio.videopaper.part.wallpaper.view;

import android.graphics.drawable.BitmapDrawable;

/**
 * Result of one image load, reported by ImageLoader to the view's listener.
 */
public interface IImageResult {
    void success(BitmapDrawable bitmap);

    void failed();
}
