/*
 * Sets the device wallpaper from a bundled resource, a local file path or a URL. setMXWallpaper
 * runs the two device checks, decodes the image, suggests wallpaper dimensions through
 * setLandWallpaper and crops the image to the display's aspect ratio with BitmapToDisplaySizeNew.
 * It then JPEG-encodes the result and hands it to setStream, falling back to setBitmap if memory
 * runs out. The static flags sIsNewMeizu and isVivo are shared state: the detect methods write
 * them and the cropping code reads them, so detection must run before cropping. setWallpaperFast
 * streams a file straight to the wallpaper manager and then deletes that file.
 */
package com.evrevio.videopaper.part.wallpaper.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.util.MXToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class WallpaperSet {

    /**
     * A url equal to this value selects the bundled R.mipmap.wallpaper resource instead of a file
     * path or URL.
     */
    public static final String WP_RECOMMENDATION1 = "recommendation1";
    /**
     * Set by detectVivo; when true, sources smaller than the target are stretched to full display
     * size instead of being cropped at their own scale.
     */
    private static boolean isVivo = false;
    /**
     * Set by detectNewMeizu and read both here in the crop logic and in setMXWallpaper to pick a
     * single-screen target.
     */
    private static boolean sIsNewMeizu = false;

    /**
     * Crops a centred rectangle of the source to the target aspect ratio (displayhalfwidth*2 by
     * displayheight) and draws it into a new ARGB_8888 bitmap. It returns null for null input,
     * OutOfMemoryError or any other exception. For example, a 1000x500 source with half width 360
     * and height 1280 goes to the wide branch with newheight 500, newwidth 500*720/1280=281 and
     * newx (1000-281)/2=359, giving a 281x500 result.
     */
    public static Bitmap BitmapToDisplaySizeNew(Bitmap bitmap,
            int displayhalfwidth, int displayheight) {
        if (bitmap != null) {
            Bitmap bitmapRet = null;
            try {
                int bitmapoldwidth = bitmap.getWidth();
                int bitmapoldheight = bitmap.getHeight();
                float rate1 = ((float) bitmapoldwidth) / ((float) bitmapoldheight);
                float rate2 = ((float) (displayhalfwidth * 2))
                        / ((float) displayheight);

                int newx = 0;
                int newy = 0;
                int newwidth = displayhalfwidth * 2;
                int newheight = displayheight;

                // rate1 >= rate2 means the source is relatively wider than the target, so surplus
                // width is trimmed left and right; otherwise surplus height is trimmed top and
                // bottom.
                if (rate1 >= rate2) {
                    if (sIsNewMeizu) {
                        newheight = bitmapoldheight;
                        newwidth = bitmapoldheight * displayhalfwidth * 2
                                / displayheight;
                        newx = (bitmapoldwidth - newwidth) / 2;
                    } else {
                        // If the source is taller than the display but not wider than the target,
                        // the defaults stay: newx and newy are 0 and the whole source is scaled to
                        // exactly the display size.
                        if (bitmapoldheight >= displayheight) {
                            if (bitmapoldheight > displayheight
                                    && bitmapoldwidth > displayhalfwidth * 2) {
                                newy = 0;
                                newheight = displayheight;
                                // The crop width at source scale is
                                // oldheight*targetWidth/displayheight, with half the leftover on
                                // each side; a 2000x1400 source for 720x1280 keeps 787 px starting
                                // at x=606.
                                newx = (bitmapoldwidth - bitmapoldheight
                                        * displayhalfwidth * 2 / displayheight) / 2;
                                newwidth = displayhalfwidth * 2;
                            } 

                        } else {
                            if(isVivo){
                                newwidth = displayhalfwidth * 2;
                                newheight = displayheight;
                                newx = 0;
                                newy = 0;
                            }else {
                                // Keeps the source's own height so a small image is not upscaled;
                                // the output is then smaller than the display.
                                newheight = bitmapoldheight;
                                newwidth = bitmapoldheight * displayhalfwidth
                                        * 2 / displayheight;
                                newx = (bitmapoldwidth - newwidth) / 2;
                            }
                            
                        }
                    }

                } else {
                    // Mirror of the wide case: the crop height at source scale is
                    // oldwidth*displayheight/targetWidth, centred vertically.
                    if (bitmapoldwidth >= displayhalfwidth * 2) {
                        if (bitmapoldwidth > displayhalfwidth * 2
                                && bitmapoldheight > displayheight) {
                            newx = 0;
                            newwidth = displayhalfwidth * 2;
                            newy = (bitmapoldheight - bitmapoldwidth
                                    * displayheight / (displayhalfwidth * 2)) / 2;
                            newheight = displayheight;
                        }
                    } else {
                        if(isVivo){
                            newwidth = displayhalfwidth * 2;
                            newheight = displayheight;
                            newx = 0;
                            newy = 0;
                        }else{
                            newwidth = bitmapoldwidth;
                            newheight = bitmapoldwidth * displayheight
                                    / (displayhalfwidth * 2);
                            newy = (bitmapoldheight - newheight) / 2;
                            newx = 0;
                        }
                    }
                }
                bitmapRet = Bitmap.createBitmap(newwidth, newheight,
                        Bitmap.Config.ARGB_8888);
                Rect rfrom = new Rect();
                Rect rto = new Rect();

                // The source rectangle trims newx from both sides and newy from top and bottom, so
                // it depends on those offsets being the centred margins computed above.
                rfrom.set(newx, newy, bitmapoldwidth - newx, bitmapoldheight
                        - newy);
                rto.set(0, 0, newwidth, newheight);

                Canvas canvas = new Canvas();
                Paint p = new Paint();
                p.setDither(true);
                // Bitmap filtering is enabled only when the full target width is below 960 px.
                if (displayhalfwidth < 480) {
                    p.setFilterBitmap(true);
                }
                canvas.setBitmap(bitmapRet);
                canvas.drawBitmap(bitmap, rfrom, rto, p);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                  // Detaches the canvas from the result bitmap, done only on API 14 and above.
                  canvas.setBitmap(null);
                }
            } catch (OutOfMemoryError oe) {
                bitmapRet = null;
            } catch (Exception e) {
                bitmapRet = null;
            }

            return bitmapRet;
        } else {
            return null;
        }
    }
    /**
     * Splits Build.DISPLAY on spaces and reads digits at positions 0 and 2 of the third token; a
     * token like "4.5.1" gives 4 and 5 and sets the flag. Any parse failure, such as fewer than
     * three tokens or a non-digit character, is ignored and leaves the flag unchanged.
     */
    private static void detectNewMeizu() {
        try {
            String rom = Build.DISPLAY;
            String[] romArr = rom.split(" ");
            String firstVersion = romArr[2].trim();
            int version = Integer.parseInt(firstVersion.substring(0, 1));
            int version2 = Integer.parseInt(firstVersion.substring(2, 3));
            if (version > 3 && version2 > 0) {
                sIsNewMeizu = true;
            }
        }catch(Exception e){
        }
    }
    
    /**
     * Case-insensitive brand match, limited to API level 14 and above.
     */
    private static void detectVivo(){
        if(Build.BRAND.toLowerCase().contains("vivo") && Build.VERSION.SDK_INT >= 14){
            isVivo = true;

        }
    }
    /**
     * IOExceptions from the manager are printed and swallowed here, unlike in setStream, which
     * rethrows them; the gc call and 100 ms sleep follow a successful set.
     */
    public synchronized static void setBitmap(WallpaperManager wm, Bitmap bitmap)
            throws IOException {
        try {
            wm.setBitmap(bitmap);
            System.gc();
            Thread.sleep(100);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException ex) {

            ex.printStackTrace();
        }
    }

    /**
     * orientation 1 suggests a double-width wallpaper and 2 a single-screen one; 0, a null context
     * or any other value changes nothing. Because isLand is true when width is less than height,
     * wp_x is always the shorter side, so a 1080x1920 display gives 2160x1920 for orientation 1 in
     * either rotation.
     */
    @SuppressLint("ServiceCast")
    public static void setLandWallpaper(Context context, int orientation) {
        if (orientation == 0) {
            return;
        }
        if (context == null) {
            return;
        }
        WallpaperManager wm = (WallpaperManager) context
                .getSystemService(Context.WALLPAPER_SERVICE);
        DisplayMetrics displayMetrics = context.getResources()
                .getDisplayMetrics();
        boolean isLand = false;
        if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
            isLand = true;
        }

        int wp_x = 0;
        wp_x = isLand ? displayMetrics.widthPixels
                : displayMetrics.heightPixels;
        int wp_y = isLand ? displayMetrics.heightPixels
                : displayMetrics.widthPixels;

        if (orientation == 1) {
            wm.suggestDesiredDimensions(wp_x * 2, wp_y);
        } else if (orientation == 2) {
            wm.suggestDesiredDimensions(wp_x, wp_y);
        }
    }

    /**
     * When type is not 1, context must be an Activity, since it is cast to one to show the success
     * toast.
     */
    public static synchronized void setMXWallpaper(final Context context,
            String url, int type ) {

        Bitmap bitmap = null;
        // Detection runs on every call, before decoding, because the crop step reads the flags it
        // sets.
        detectNewMeizu();
        detectVivo();
        try {
            DisplayMetrics displayMetrics = context.getResources()
                    .getDisplayMetrics();
            WallpaperManager wallpaper = WallpaperManager.getInstance(context);

            if (WP_RECOMMENDATION1.equals(url)) {
                bitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.wallpaper);

            } else {
                // The URL fallback runs when decodeFile throws or returns null.
                try {
                    bitmap = BitmapFactory.decodeFile(url);
                    if (bitmap == null) throw new IOException("decodeFile returned null");
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        bitmap = BitmapFactory.decodeStream(new URL(url)
                                .openStream());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

            }
            if (bitmap != null) {
                Bitmap newBitmap = null;

                // With the flag set, the target is always one screen width, whatever the image's
                // shape.
                if (sIsNewMeizu) {
                    newBitmap = BitmapToDisplaySizeNew(bitmap,
                            displayMetrics.widthPixels / 2,
                            displayMetrics.heightPixels);

                } else {

                    // Portrait images get single-screen dimensions; an image whose height already
                    // equals the display height is used as is, whatever its width.
                    if (bitmap.getWidth() < bitmap.getHeight()) {
                        WallpaperSet.setLandWallpaper(context, 2);
                        if (bitmap.getHeight() == displayMetrics.heightPixels) {
                            newBitmap = bitmap;
                        } else {
                            newBitmap = BitmapToDisplaySizeNew(bitmap,
                                    displayMetrics.widthPixels / 2,
                                    displayMetrics.heightPixels);
                        }

                    } else {
                        // Passing the full widthPixels as the half width makes the target twice
                        // the screen width, matching the double-width size suggested just above.
                        WallpaperSet.setLandWallpaper(context, 1);
                        newBitmap = BitmapToDisplaySizeNew(bitmap,
                                displayMetrics.widthPixels,
                                displayMetrics.heightPixels);
                    }
                }

                // If cropping returned null, the original decoded bitmap is used instead.
                if (newBitmap != null) {
                    bitmap = newBitmap;
                }
                // The image is encoded as JPEG at quality 100 into memory and streamed. On
                // OutOfMemoryError, dimensions are re-suggested from the bitmap's shape and the
                // bitmap is set directly; an IOException from setStream falls to the outer catch
                // and skips the toast.
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] datas = baos.toByteArray();
                    ByteArrayInputStream bais = new ByteArrayInputStream(datas);
                    WallpaperSet.setStream(wallpaper, bais);
                } catch (OutOfMemoryError e) {
                    WallpaperSet.setLandWallpaper(context, bitmap.getWidth() > bitmap.getHeight() ? 1 : 2);
                    WallpaperSet.setBitmap(wallpaper, bitmap);
                }

            }

             // runOnUiThread posts the toast to the UI thread; it appears only if a bitmap was
             // decoded and no exception reached the outer catch.
             if (type != 1 && bitmap != null) {
             ((Activity)context).runOnUiThread(new Runnable() {
                
             @Override
             public void run() {
             MXToast.shortToast(context, "设置壁纸成功");
             }
             });
             }

        } catch (OutOfMemoryError oe) {
            oe.printStackTrace();

        } catch (Exception oe) {
            oe.printStackTrace();
        }
    }

    /**
     * The stream is closed only after a successful set; on IOException it is left open, and the
     * exception is printed and rethrown to the caller.
     */
    public synchronized static void setStream(WallpaperManager wm,
            InputStream in) throws IOException {
        try {
            wm.setStream(in);
            in.close();
            System.gc();
            Thread.sleep(100);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The file is deleted in the finally block whether or not setting succeeded, and the stream is
     * closed again there even though setStream closes it on success. A missing file just logs
     * FileNotFoundException.
     */
    public static void setWallpaperFast(Context context, String filePath) {
        InputStream bin = null;
        File tmp = null;
        try {
            tmp = new File(filePath);
            WallpaperManager wm = WallpaperManager.getInstance(context);
            bin = new FileInputStream(tmp);
            WallpaperSet.setStream(wm, bin);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bin != null) {
                try {
                    bin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (tmp != null) {
                if (tmp.exists()) {
                    tmp.delete();
                }
            }
        }
    }

}
