/*
 * Applies a chosen item as a live wallpaper and also offers static wallpaper and toast helpers.
 * useVideo prefers the bean's own file path. For items flagged iswallpaper, it first crops the
 * image in place to the screen's aspect ratio. It then asks WallpaperUtils for an intent and
 * starts it. setWallpaperFromFile hands a file, or the bundled fallback image, to WallpaperSetter.
 */
package com.evrevio.videopaper.part.wallpaper.apply;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.util.Preferences;
import com.evrevio.videopaper.common.util.WallpaperUtils;
import com.evrevio.videopaper.part.home.bean.VideoBean;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 使用视频
 */
public class UseVideoHelper {
    public static void useVideo(Activity activity, String path, VideoBean videoBean){
        // A non-empty filePath on the bean overrides the path argument for both the crop and the
        // intent.
        if (videoBean != null && videoBean.filePath != null && !TextUtils.isEmpty(videoBean.filePath)){
            path = videoBean.filePath;
        }
        if(videoBean != null && videoBean.iswallpaper){
                // 先处理选中一张 比较长的图片， 通过 BitmapRegionDecoder 裁剪成屏幕比例并覆盖原文件 再走下面的方法
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);

                // The crop is chosen by comparing height/width ratios, with a 0.01 dead band so
                // near-matches are left alone.
                float wh_oscale = 1.0f * dm.heightPixels / dm.widthPixels;
                float wh_cscale = 1.0f * options.outHeight / options.outWidth;
                float wh_scale = wh_oscale - wh_cscale;

                boolean isDecode = false;
                int left = 0, top = 0, right = 0, bottom = 0;
                // Here the image is relatively wider than the screen, so the full height is kept
                // and a centered strip of screen proportion is cut. Example: a 1080x2340 screen
                // and a 1080x1920 image give a difference of 2.167-1.778=0.389 and w=886.15. That
                // yields left=96, right=982, top=0 and bottom=1920.
                if (wh_scale > 0.01) {
                    isDecode = true;
                    float w = 1.0f * dm.widthPixels / dm.heightPixels * options.outHeight;
                    left = (int) (0.5 * (options.outWidth - w));
                    right = (int) (left + w);
                    bottom = top + options.outHeight;
                } else if (wh_scale < -0.01) {
                    isDecode = true;
                    float h = 1.0f * dm.heightPixels / dm.widthPixels * options.outWidth;
                    top = (int) (0.5f * options.outHeight - 0.5f * h);
                    right = left + options.outWidth;
                    bottom = (int) h + top;
                }
                // When the crop runs, a PNG of the centered region replaces the original file,
                // written first to a temporary file so a failure leaves the original.
                if (isDecode && left + top != 0) {
                    try {
                        // The region decoder reads only the requested rectangle, so a long image
                        // is never fully decoded into memory.
                        BitmapRegionDecoder bitmapRegionDecoder = BitmapRegionDecoder.newInstance(path, false);
                        Bitmap bitmap = bitmapRegionDecoder.decodeRegion(new Rect(left, top, right, bottom), null);
                        bitmapRegionDecoder.recycle();
                        File file = new File(path);
                        File tmp = new File(path + ".tmp");
                        FileOutputStream fos = new FileOutputStream(tmp);
                        boolean written = bitmap.compress(Bitmap.CompressFormat.PNG,100,fos);
                        fos.close();
                        bitmap.recycle();
                        if (!written || !tmp.renameTo(file)) {
                            tmp.delete();
                        }
                    } catch (Exception e) {
                        Log.e("qqqq", "useVideo: ", e);
                    }
                }
        }

        // Nothing is started when WallpaperUtils returns a null intent.
        Intent intent = WallpaperUtils.applyVideoWallpaper(activity, path, videoBean);
        if (intent != null){
            WallpaperUtils.startWallpaperIntent(activity, intent, 0);
        }
    }

    /**
     * A missing file falls back to the "recommendation1" token, which WallpaperSetter maps to the
     * bundled wallpaper resource. Passing 0 as quiet means a success toast is shown, which needs
     * context to be an Activity.
     */
    public static void setWallpaperFromFile(Context context,String fileName,VideoBean bean){
        File file = new File(fileName);
        if (file.exists()){
            WallpaperSetter.setWallpaper(context,file.getAbsolutePath(),0);
        }else{
            WallpaperSetter.setWallpaper(context,"recommendation1",0);
        }
    }

    public static void showSuccessToast(Activity activity) {
        // The stored "is_wallpaper" preference picks which success message is shown.
        boolean isWallpaper = Preferences.getInstance(activity).getBoolean("is_wallpaper", false);
        Toast toast = Toast.makeText(activity,
                activity.getResources().getString((isWallpaper ? R.string.use_paper_successed_wallpaper : R.string.use_paper_successed_video)), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
