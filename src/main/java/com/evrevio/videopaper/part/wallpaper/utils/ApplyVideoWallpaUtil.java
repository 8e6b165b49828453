/*
 * Applies a downloaded wallpaper or video file. For image wallpapers, useVideo first crops the
 * image to the screen's aspect ratio and overwrites the file. It then asks StaticMethod for an
 * intent and starts it for result with request code 0. applyWallPaperSpecial sets the file
 * directly, or falls back to a named wallpaper, and success_result_info shows a centered toast
 * whose text follows the is_wallpaper preference.
 */
package com.evrevio.videopaper.part.wallpaper.utils;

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

import com.evrevio.videopaper.C;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.util.MD5Util;
import com.evrevio.videopaper.common.util.SharedUtil;
import com.evrevio.videopaper.common.util.StaticMethod;
import com.evrevio.videopaper.part.home.bean.VideoBean;

import java.io.File;
import java.io.FileOutputStream;

public class ApplyVideoWallpaUtil {
    /**
     * 新壁纸预览-应用壁纸调用此方法
     * filePath  壁纸文件的绝对路径
     */
    public static void applyWallPaperSpecial(Context context,String filePath,VideoBean videoBean){
        File file = new File(filePath);
        if (file != null&&file.exists()) {
            WallpaperSet.setMXWallpaper(context,file.getAbsolutePath(),0);
        }else {

            // A missing file falls back to the name "recommendation1" with the same mode 0.
            WallpaperSet.setMXWallpaper(context,"recommendation1", 0);
        }

    }
    public static void success_result_info(Activity activity){
        boolean use_wallpaper = SharedUtil.getInstance(activity).getBoolean("is_wallpaper", false);
        Toast toast = Toast.makeText(activity,
                use_wallpaper ? activity.getResources().getString(R.string.use_paper_successed_wallpaper)
                        : activity.getResources().getString(R.string.use_paper_successed_video),
                Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Forces the video branch and builds the path as VIDEO_DOWNLOAD_DIR + MD5 of url + '.mxv'; a
     * non-empty filePath on the bean still overrides it in the next method.
     */
    public static void useVideo(Activity activity,VideoBean videoBean) {
        videoBean.iswallpaper = false;
        String videoDownloadFilePath = C.FilePath.VIDEO_DOWNLOAD_DIR + MD5Util.encrypt(videoBean.url) + ".mxv";
        useVideo(activity, videoDownloadFilePath,videoBean);
    }


    public static void useVideo(Activity activity, String videoDownloadFilePath,  VideoBean videoBean) {
        // A non-empty filePath on the bean takes precedence over the path passed in.
        if(videoBean != null && videoBean.filePath != null && !TextUtils.isEmpty(videoBean.filePath)){
            videoDownloadFilePath = videoBean.filePath;
        }

        if (videoBean.iswallpaper) {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds reads only the width and height, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(videoDownloadFilePath, options);
            int bmheight_bak = options.outHeight;//原始图片的高
            int bmwidh_bak = options.outWidth;//原始图片的宽
            //文件的宽高确定的情况下比例系数
            float bili = (float) dm.heightPixels * 1.0f / (float) dm.widthPixels - (float) bmheight_bak * 1.0f / (float) bmwidh_bak;
            int left = 0;
            int top = 0;
            int right = 0;
            int bottom = 0;
            if (bili > 0.01) {//高比较大的情况
                //求使用图片按比例放大，但不改变原图文件的宽高比例，但是不全部填充整个屏幕，导致高需要的比原图高
                float realheight = ((float) (dm.widthPixels) * 1.0f / (float) (dm.heightPixels) * (float) (bmheight_bak));
                left = (int) (((float) (bmwidh_bak) - realheight) * 0.5);
                top = 0;
                right = (int) (realheight + left);
                bottom = 0 + bmheight_bak;
            } else if (bili < -0.01) {//宽过于大的情况
                // The image is taller than the screen, so it keeps the full width and takes a
                // centered height of width*screenH/screenW. E.g. 1000x2500 on 1080x1920 gives
                // 1777.8, top=(int)361.1=361 and bottom=361+1777=2138.
                float realwidth = ((float) (dm.heightPixels) * 1.0f / (float) (dm.widthPixels) * (float) (bmwidh_bak));
                left = 0;
                top = (int) ((float) (bmheight_bak) * 0.5f - realwidth * 0.5f);
                right = 0 + bmwidh_bak;
                bottom = top + (int) realwidth;
            } else {//按照宽高比例进行就行等比缩放
                left = 0;
                top = 0;
                right = 0;
                bottom = 0;
            }
            // The crop runs only if the centered offset is non-zero; an offset that truncates to 0
            // skips it.
            if ((left + top) != 0) {//需要裁切，按区域解码后覆盖原文件
                BitmapRegionDecoder bmDecoder;
                try {
                    // The region decoder reads only the rectangle, so the whole image is not
                    // decoded.
                    bmDecoder = BitmapRegionDecoder.newInstance(videoDownloadFilePath, false);
                    Rect rect = new Rect(left, top, right, bottom);
                    Bitmap bm = bmDecoder.decodeRegion(rect, null);
                    bmDecoder.recycle();
                    File file = new File(videoDownloadFilePath);
                    File tmp = new File(videoDownloadFilePath + ".tmp");
                    // The crop is written as PNG to a temporary file that then replaces the source
                    // file. On any failure the error is only logged, and the uncropped path is
                    // still used below.
                    FileOutputStream fos = new FileOutputStream(tmp);
                    boolean written;
                    try {
                        written = bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    } finally {
                        fos.close();
                        bm.recycle();
                    }
                    // If compressing fails or the rename does not replace the file, the temp file
                    // is deleted and the original stays in place.
                    if (!written || !tmp.renameTo(file)) {
                        tmp.delete();
                    }
                } catch (Exception e) {
                    Log.e("qqqq", "useVideo: ",e );
                }
            }
        }

        // Runs whether or not the crop succeeded, using the possibly overwritten path; a null
        // intent starts nothing.
        Intent intent = StaticMethod.useVideo(activity, videoDownloadFilePath, videoBean);
        if(intent != null){
            StaticMethod.startActivityForResult(activity, intent, 0);
        }
    }


}
