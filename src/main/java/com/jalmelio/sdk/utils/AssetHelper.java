package com.jalmelio.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/** Images shipped in the assets. */
public class AssetHelper {
    /** The decoded asset, or null when it is missing. */
    public static Bitmap getAssetImg(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            MxLogUtils.e(e);
            return null;
        }
    }
}
