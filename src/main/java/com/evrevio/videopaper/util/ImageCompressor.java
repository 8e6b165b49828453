/*
 * Reads an image file and returns JPEG bytes at quality 100. The file is decoded with a sample
 * size that keeps the pixel count near 800K, then rescaled to about 600K pixels with its aspect
 * ratio kept. calculateInSampleSize rounds the sample chosen by computeSampleBase, and
 * computeScale turns the pixel ratio into a per-side factor.
 */
package com.evrevio.videopaper.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class ImageCompressor {

    public static byte[] compressImage(String filePath) throws Exception {

        // 原始图片bitmap
        Bitmap bitmap = null;

        // 压缩后图片字节数组
        byte[] output;

        // 解码时允许的最大像素数
        final int MAX_DECODE_PICTURE_SIZE = 1024 * 800;

        // 缩放后图片的最大像素数
        final int MAX_COMPRESS_PICTURE_SIZE = 1024 * 600;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // Passing -1 as minSideLength applies only the pixel cap. For 4000x3000, 12,000,000 /
        // 819,200 = 14.65, whose root 3.83 rounds up to 4, so the decode is 1000x750.
        options.inSampleSize = calculateInSampleSize(options, -1, MAX_DECODE_PICTURE_SIZE);
        options.inJustDecodeBounds = false;

        // 下面两个字段需要组合使用 图片压缩需要的操作
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inDither = false;
        options.inPurgeable = true;
        options.inTempStorage = new byte[16 * 1024];

        FileInputStream is = null;
        ByteArrayOutputStream bao = null;
        try {
            is = new FileInputStream(new File(filePath));
            bitmap = BitmapFactory.decodeFileDescriptor(is.getFD(), null, options);
            // After the real decode, outWidth and outHeight hold the sampled size. For 1000x750,
            // 614,400 / 750,000 gives 0.819, whose root is 0.905, so the result is 905x678. Images
            // already under the cap get a factor above 1 and are enlarged.
            double scale = computeScale(options.outWidth * options.outHeight, MAX_COMPRESS_PICTURE_SIZE);

            Bitmap bmp = Bitmap.createScaledBitmap(bitmap, (int) (options.outWidth * scale),
                    (int) (options.outHeight * scale), true);
            // createScaledBitmap can return the same object when the size is unchanged, so the
            // original is recycled only when a new bitmap was made. Otherwise bmp would be
            // recycled before it is compressed.
            if (bmp != bitmap) {
                bitmap.recycle(); // 释放
            }
            // 原图压缩完毕，将其按100的质量输出到流中
            bao = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bao);
            bmp.recycle();
            output = bao.toByteArray();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (bao != null) {
                    bao.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            System.gc();
        }
        return output;
    }

    /**
     * 计算原始图片压缩成bitmap的缩放大小，返回一个压缩比例
     *
     * @param currentPixel 当前图片的总像素
     * @param maxPixel     需要缩放到的最大像素
     * @return 返回缩放比例
     */
    private static double computeScale(int currentPixel, int maxPixel) {
        // The area ratio is turned into a per-side factor by its square root, so both width and
        // height are multiplied by it.
        double scale = (double) maxPixel / (double) (currentPixel);

        return Math.sqrt(scale); // 开平方降低缩放比例
    }

    /**
     * 计算解码图片时使用的采样率
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength,
                                            int maxNumOfPixels) {
        // Values up to 8 round up to the next power of two (3 gives 4, 5 gives 8); larger values
        // round up to a multiple of 8 (9 gives 16, 17 gives 24).
        int initialSize = computeSampleBase(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    private static int computeSampleBase(BitmapFactory.Options options,
                                         int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // lowerBound is the smallest sample that keeps the pixel count under the cap. upperBound
        // is the largest sample that keeps both sides at least minSideLength, or 128 when there is
        // no side limit. If upperBound is below lowerBound, lowerBound is returned.
        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength),
                        Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no
            // overlapping zone.
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }
}
