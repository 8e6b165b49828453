/*
 * Sets a static system wallpaper from a file path, a URL or a bundled image. setWallpaper loads
 * the bitmap and refreshes the static isMiui and isVivo flags that cropBitmap reads. It then
 * suggests desired dimensions to WallpaperManager, crops the bitmap, and passes JPEG bytes through
 * setWallpaperStream, falling back to setWallpaperBitmap on OutOfMemoryError. The flags are only
 * ever set to true, never reset. The public setters are static synchronized, so they run one at a
 * time.
 */
package com.evrevio.videopaper.part.wallpaper.apply;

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
import com.evrevio.videopaper.util.ToastUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Helper functions to decode, crop and set a static wallpaper
 */
public class WallpaperSetter {
    /**
     * Set by detectMiui on each setWallpaper call. Once true it stays true for the process.
     */
    private static boolean isMiui = false;

    private static boolean isVivo = false;
    /**
     * 设置壁纸
     * @param ctx
     * @param url
     */
    public static synchronized void setWallpaper(final Context ctx, String url, final int quiet) {
        final Context context = ctx;
        detectMiui();
        detectVivo();
        try {
            DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
            Bitmap bitmap = null;
            final WallpaperManager manager = WallpaperManager.getInstance(ctx);
            // The literal "recommendation1" selects the bundled R.mipmap.wallpaper instead of a
            // path.
            if ("recommendation1".equals(url)){
                bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.wallpaper);
            }else {
                try {
                    // decodeFile returns null rather than throwing for a missing or unreadable
                    // file. The explicit throw sends that case into the URL fallback below.
                    bitmap = BitmapFactory.decodeFile(url);
                    if (bitmap == null) throw new IOException("decodeFile returned null");
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        URL uri = new URL(url);
                        bitmap = BitmapFactory.decodeStream(uri.openStream());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
            if (bitmap != null) {
                Bitmap newBit = null;
                // MIUI always passes half the screen width, so cropBitmap's doubled target comes
                // out at about one screen wide. For example, a 1080x2340 screen gives a 1080x2340
                // target.
                if (isMiui) { // 处理miui bitmap
                    newBit = cropBitmap(bitmap, dm.widthPixels/2,  dm.heightPixels);
                }else {
                    // A portrait image gets a one-screen desired size and is cropped only when its
                    // height differs from the screen's. A landscape image gets a two-screen size
                    // and is always cropped to twice the screen width.
                    if (bitmap.getWidth() < bitmap.getHeight()){
                        //竖屏
                        suggestDesiredSize(ctx, 2);
                        if (bitmap.getHeight() != dm.heightPixels){
                            newBit = cropBitmap(bitmap, dm.widthPixels/2, dm.heightPixels);
                        }
                    }else{
                        //横屏
                        suggestDesiredSize(ctx, 1);
                        newBit = cropBitmap(bitmap, dm.widthPixels, dm.heightPixels);
                    }

                }

                // newBit stays null when no crop was needed or cropBitmap failed, and the
                // uncropped bitmap is used then.
                if (newBit != null)
                bitmap = newBit;

                // A JPEG at quality 100 is written to memory and set as a stream. If the
                // compression or byte copy runs out of memory, the bitmap is set directly instead.
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    InputStream is = new ByteArrayInputStream(baos.toByteArray());
                    setWallpaperStream(manager, is);
                } catch (OutOfMemoryError e) {
                    suggestDesiredSize(ctx, (bitmap.getWidth() > bitmap.getHeight() ? 1 : 2));
                    setWallpaperBitmap(manager, bitmap);
                }
            }
            // 静默处理的话就不提示了
            if (quiet != 1 && bitmap != null) {
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(context, "设置壁纸成功");
                    }
                });
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setWallpaper
     *
     * @param bitmap
     * @throws IOException
     */
    public static synchronized void setWallpaperBitmap(WallpaperManager manager, Bitmap bitmap) throws IOException {
        try {
            manager.setBitmap(bitmap);
            System.gc();
            Thread.sleep(100);
        } catch (IOException e){
            e.printStackTrace();
        } catch (InterruptedException e){
            e.printStackTrace();
        }
    }

    /**
     * set wallpaper
     *
     * @param in
     * @throws IOException
     */
    public static synchronized void setWallpaperStream(WallpaperManager manager,InputStream in) throws IOException {
        try {
            manager.setStream(in);
            in.close();
            System.gc();
            Thread.sleep(100);
        }catch (IOException e){
            e.printStackTrace();
            throw e;
        }catch (InterruptedException e){
            e.printStackTrace();
        }
    }


    /**
     * Takes the third space-separated token of Build.DISPLAY. Its first character is read as the
     * major digit and its third as the minor, and a token like "4.1.x" sets the flag. Too few
     * tokens or non-digit characters throw and leave the flag as it was.
     */
    private static void detectMiui() {
        try {
            String miuiInfo = Build.DISPLAY.split(" ")[2].trim();
            int mainVersion = Integer.parseInt(miuiInfo.substring(0, 1));
            int subVersion = Integer.parseInt(miuiInfo.substring(2, 3));
            if (mainVersion > 3 && subVersion > 0) {
                isMiui = true;
            }
        } catch (Exception ignored) {
        }
    }

    private static void detectVivo() {
        String brand = Build.BRAND.toLowerCase();
        if (brand.contains("vivo") && Build.VERSION.SDK_INT >= 14) {
            isVivo = true;
        }
    }


    /**
     * Builds a bitmap of target size 2*wScreen by hScreen, shrunk where noted below, by scaling a
     * centered source rectangle into it. Comparing width/height ratios decides whether the sides
     * or the top and bottom are trimmed. It returns null for a null source or on any exception or
     * OutOfMemoryError.
     */
    public static Bitmap cropBitmap(Bitmap src, int wScreen, int hScreen) {
        if (src == null) {
            return null;
        }

        try {
            int wBmp = src.getWidth();
            int hBmp = src.getHeight();
            float scaleBmp = 1.0F * wBmp / hBmp;
            float scaleScreen = 1.0F * 2 * wScreen / hScreen;

            int xBmp = 0;
            int yBmp = 0;
            int hWallpaper = hScreen;
            int wWallpaper = 2 * wScreen;

            // The source is at least as wide, relative to its height, as the target. Example: a
            // 4000x3000 source with 1080x2340 gives a target of 2160x2340.
            // xBmp=(4000-3000*2160/2340)/2=(4000-2769)/2=615, so columns 615 to 3385 are scaled
            // into the target.
            if (scaleBmp >= scaleScreen) {
                if (isMiui) {
                    // MIUI shrinks the target to the source's height, so the image is trimmed at
                    // the sides but never enlarged.
                    wWallpaper = 2 * wScreen * hBmp / hScreen;
                    hWallpaper = hBmp;
                    xBmp = (wBmp - wWallpaper) / 2;
                    yBmp = 0;
                } else {
                    if (hBmp >= hScreen) {
                        if (hBmp > hScreen && wBmp > wWallpaper) {
                            yBmp = 0;
                            xBmp = (wBmp - hBmp * wWallpaper / hScreen) / 2;
                        } else {
                            yBmp = 0;
                            xBmp = 0;
                        }
                    } else {
                        // On vivo devices a source shorter than the screen is stretched whole into
                        // the full target. Other devices shrink the target to the source's height
                        // instead.
                        if (isVivo){
                            yBmp = 0;
                            xBmp = 0;
                        }else{
                            wWallpaper = 2 * wScreen * hBmp / hScreen;
                            hWallpaper = hBmp;
                            yBmp = 0;
                            xBmp = (wBmp - wWallpaper) / 2;
                        }
                    }
                }
            } else {
                // The source is narrower in proportion. Example: a 1080x2400 source against a
                // 2160x2340 target gives hWallpaper=1080*2340/2160=1170 and
                // yBmp=(2400-1170)/2=615.
                if (wBmp < wWallpaper) {
                    if (isVivo){
                        yBmp = 0;
                        xBmp = 0;
                    }else{
                        // wWallpaper equals wBmp here, so xBmp works out to 0.
                        hWallpaper = wBmp * hScreen / wWallpaper;
                        wWallpaper = wBmp;
                        xBmp = 0;
                        yBmp = (hBmp - hWallpaper) / 2;
                    }
                } else {
                    // When both sides exceed the target, rows are trimmed equally from top and
                    // bottom to match the target ratio. Otherwise the whole height is used.
                    if (wBmp > wWallpaper && hBmp > hScreen) {
                        yBmp = (hBmp - wBmp * hScreen / wWallpaper) / 2;
                    } else {
                        yBmp = 0;
                    }
                    xBmp = 0;
                }
            }

            Bitmap dst = Bitmap.createBitmap(wWallpaper, hWallpaper, Bitmap.Config.ARGB_8888);

            Rect rectSrc = new Rect();
            Rect rectDst = new Rect();
            // Right and bottom mirror the left and top offsets, so the source rectangle is always
            // centered.
            rectSrc.set(xBmp, yBmp, wBmp - xBmp, hBmp - yBmp);
            rectDst.set(0, 0, wWallpaper, hWallpaper);

            Canvas canvas = new Canvas();
            Paint paint = new Paint();
            paint.setDither(true);
            // Bitmap filtering is turned on only when wScreen is under 480.
            if (wScreen < 480) {
                paint.setFilterBitmap(true);
            }

            canvas.setBitmap(dst);
            canvas.drawBitmap(src, rectSrc, rectDst, paint);

            if(Build.VERSION.SDK_INT >= 14){
                canvas.setBitmap(null);
            }

            return dst;
        } catch (OutOfMemoryError e) {
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses the screen's short side as the width whatever the current orientation. Type 1 doubles
     * that width and type 2 keeps it. Example: a 2340x1080 landscape screen with type 1 suggests
     * 2160x2340.
     */
    public static void suggestDesiredSize(Context ctx, int type) {
        // type : 0 不处理, 1 两屏宽度, 2 单屏宽度
        if (type == 0 || ctx == null) {
            return;
        }

        WallpaperManager wpManager = (WallpaperManager) ctx.getSystemService(Context.WALLPAPER_SERVICE);
        int wDst, hDst;

        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();

        boolean isHorizontal = dm.widthPixels >= dm.heightPixels;

        if (isHorizontal) {
            wDst = dm.heightPixels;
            hDst = dm.widthPixels;
        } else {
            wDst = dm.widthPixels;
            hDst = dm.heightPixels;
        }

        if (type == 1) { // 这样才是 两屏
            wpManager.suggestDesiredDimensions(2 * wDst, hDst);
        } else if (type == 2) {
            wpManager.suggestDesiredDimensions(wDst, hDst);
        }
    }
}
