package com.jalmelio.sdk.imageloader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.MediaMetadataRetriever;

import com.evrevio.videopaper.part.wallpaper.apply.SampledBitmapDecoder;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 图片解码：按目标宽高采样解码文件、资源、apk资源、zip条目、视频首帧，以及圆形、圆角处理
 */
public class ImageDecoder {

    public static byte[] input2byte(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static Bitmap getVideoThumbnail(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url, new HashMap<String, String>());
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }

    public static Bitmap decodeWebPFromNetStream(InputStream in) {
        return BitmapFactory.decodeStream(in);
    }

    public static Bitmap decodeBitmapFromFile(String path, int reqWidth, int reqHeight) {
        return SampledBitmapDecoder.decodeSampledBitmap(path, reqWidth, reqHeight);
    }

    public static Bitmap decodeResources(Context context, int resId, int reqWidth, int reqHeight) {
        return decodeResources(context.getResources(), resId, reqWidth, reqHeight);
    }

    private static Bitmap decodeResources(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = SampledBitmapDecoder.calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static Bitmap decodeBitmapFromDescriptor(FileDescriptor fd, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fd, null, options);
        options.inSampleSize = SampledBitmapDecoder.calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFileDescriptor(fd, null, options);
    }

    /**
     * 未安装apk里名为resName的drawable
     */
    public static Bitmap getUnsDrawableGrid(Context context, String apkPath, String resName, int reqWidth, int reqHeight) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
            if (info == null) {
                return null;
            }
            ApplicationInfo appInfo = info.applicationInfo;
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            Resources res = pm.getResourcesForApplication(appInfo);
            return decodeNamed(res, info.packageName, resName, reqWidth, reqHeight);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 已安装应用pkg里名为resName的drawable
     */
    public static Bitmap getInsDrawab(Context context, String pkg, String resName, int reqWidth, int reqHeight) {
        try {
            Resources res = context.getPackageManager().getResourcesForApplication(pkg);
            return decodeNamed(res, pkg, resName, reqWidth, reqHeight);
        } catch (Exception e) {
            return null;
        }
    }

    private static Bitmap decodeNamed(Resources res, String pkg, String resName, int reqWidth, int reqHeight) {
        int id = res.getIdentifier(resName, "drawable", pkg);
        return id == 0 ? null : decodeResources(res, id, reqWidth, reqHeight);
    }

    /**
     * zip里名为entryName的图片
     */
    public static Bitmap getBitmapFromZip(FileInputStream in, String entryName) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            if (entryName.equals(entry.getName())) {
                return BitmapFactory.decodeStream(zip);
            }
        }
        return null;
    }

    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return clip(bitmap, size, size / 2f);
    }

    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        if (bitmap == null) {
            return null;
        }
        return clip(bitmap, -1, pixels);
    }

    /**
     * 按圆角半径裁剪；size大于0时取中间的正方形
     */
    private static Bitmap clip(Bitmap bitmap, int size, float radius) {
        int w = size > 0 ? size : bitmap.getWidth();
        int h = size > 0 ? size : bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (size > 0) {
            Matrix m = new Matrix();
            m.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
            shader.setLocalMatrix(m);
        }
        paint.setShader(shader);
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        return output;
    }
}
