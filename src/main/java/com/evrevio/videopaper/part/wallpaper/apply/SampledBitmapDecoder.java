/*
 * Decodes an image file scaled down toward a requested size. A bounds-only pass reads the image's
 * dimensions, calculateInSampleSize turns them into a sampling factor, and a second pass decodes
 * the pixels at that factor.
 */
package com.evrevio.videopaper.part.wallpaper.apply;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

/**
 * Bitmap的Sample Decode抽象
 */
public class SampledBitmapDecoder {


    /**
     * Takes the smaller of the rounded height and width ratios, so the image is shrunk only as far
     * as its less oversized side allows. For example, a 4000x3000 image with a 1080x1920 request
     * gives round(3000/1920)=2 and round(4000/1080)=4, so the result is 2. If one side is already
     * under its request, that ratio can round to 0, which BitmapFactory treats like 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // A zero or negative request means no scaling, and it returns 1 before any division
        // happens.
        if (reqWidth < 1 || reqHeight < 1){
            Log.d("ImageDecoder", "calculateInSampleSize pic = " + width + " " + height
                    + " req = " + reqWidth + " " + reqHeight + " inSampleSize = " + inSampleSize);
            return inSampleSize;
        }

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        Log.d("ImageDecoder", "calculateInSampleSize pic = " + width + " " + height
        + " req = " + reqWidth + " " + reqHeight + " inSampleSize = " + inSampleSize);
        return inSampleSize;
    }


    /**
     * The first decodeFile only fills outWidth and outHeight, because inJustDecodeBounds is set.
     * That flag must be cleared before the second call, or no pixels are returned. Any Throwable,
     * including OutOfMemoryError, is logged and turned into a null result.
     */
    public static Bitmap decodeSampledBitmap(String src, int reqWidth, int reqHeight) {
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(src, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            // RGB_565 uses two bytes per pixel instead of four and drops any alpha channel.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(src, options);
            return bitmap;
        } catch (Throwable e){
            Log.e("ImageDecoder", e.getMessage());
            return null;
        }
    }
}
