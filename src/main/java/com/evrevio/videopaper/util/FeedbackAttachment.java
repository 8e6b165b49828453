/*
 * Pairs a File with a form field name for an upload, and collects static file and bitmap helpers
 * alongside it. The helpers create directories, strip punctuation, read streams and assets into
 * bytes or text, decode downsampled bitmaps, list files recursively by extension and format byte
 * counts. Only readFileBytes uses the instance's file; the static helpers are independent, and
 * readAssets and decodeSampledBitmap build on readStream.
 */
package com.evrevio.videopaper.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class FeedbackAttachment {

    private File file;
    private String name;

    public static void createDir(String path) {
        File file2 = new File(path);
        if (!file2.exists()) {
            file2.mkdirs();
        }
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Returns the value given to setName, or null until it has been set.
     */
    public String getFormName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Throws NullPointerException if setFile has not been called.
     */
    public String getFileName() {
        return file.getName();
    }


    /**
     * Null input gives an empty string. Each listed ASCII or full-width punctuation character is
     * removed and the ends are trimmed, so "a.b, c!" becomes "ab c", because spaces inside the
     * text are kept.
     */
    public static String stripSpecialChars(String str) throws PatternSyntaxException {
        if (str == null) {
            return "";
        }
        String regEx = "[`~!@#$%^&*()+=|{}':;'\\.？,\\-\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * Reads the whole file in 1 KB chunks and returns null if the file is missing or a read fails.
     * The stream is closed in the finally block on every path.
     */
    public byte[] readFileBytes() {
        FileInputStream fis = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            fis = new FileInputStream(file);
            byte[] buf = new byte[1024];
            int readLen = 0;
            while ((readLen = fis.read(buf, 0, buf.length)) != -1) {
                baos.write(buf, 0, readLen);
            }
            return baos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The text of an asset file, or null when it cannot be read.
     */
    public static String readAssets(Context context, String fileName) {
        try {
            // readStream returns null on an I/O error or when memory runs out, and that null is
            // passed through; bytes are decoded as UTF-8.
            InputStream is = context.getAssets().open(fileName);
            byte[] data = readStream(is);
            is.close();
            return data == null ? null : new String(data, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将输入流转换为指定大小的bitmap
     *
     * @param is
     * @param size
     * @return
     */
    public static Bitmap decodeSampledBitmap(InputStream is, int size) {
        // The first decode only measures bounds. The loop raises the sample size by one and
        // measures again until the shorter side (height when the sides are equal) is at most size.
        // The decoder rounds the sample size down to a power of two, so 1000x800 with size 300
        // gives scale 2 (400), then 3 (still 400), then 4 (200), and decodes at 250x200. Returns
        // null on unreadable input or a decode exception.
        Bitmap bitmap = null;
        byte[] readStream = readStream(is);
        if (null == readStream) {
            return null;
        } else {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                options.inSampleSize = 1;
                BitmapFactory.decodeByteArray(readStream, 0, readStream.length, options);
                int currentWidth = options.outWidth;
                int currentHeight = options.outHeight;
                int scale = 1;
                while (currentWidth < currentHeight ? currentWidth > size : currentHeight > size) {
                    scale++;
                    options.inSampleSize = scale;
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(readStream, 0, readStream.length, options);
                    currentWidth = options.outWidth;
                    currentHeight = options.outHeight;
                }
                options.inSampleSize = scale;
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeByteArray(readStream, 0, readStream.length, options);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return bitmap;
        }
    }

    /**
     * 将输入流转换为字节数组
     *
     * @param is
     * @return
     */
    public static byte[] readStream(InputStream is) {
        // Copies until end of stream in 1 KB chunks and does not close the stream; callers own it.
        ByteArrayOutputStream outStream;
        try {
            byte[] buffer = new byte[1024];
            int len = -1;
            outStream = new ByteArrayOutputStream();
            while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                outStream.write(buffer, 0, len);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
            return null;
        }
        byte[] data = outStream.toByteArray();
        return data;
    }

    /**
     * Returns null only when path cannot be listed as a directory; unlistable subdirectories are
     * skipped. The text after the last dot is compared without case, and a name with no dot is
     * compared whole, so a file named "mp4" matches "mp4".
     */
    public static ArrayList<String> listFilesByExtension(String path, String extension) {
        ArrayList<String> output = new ArrayList<String>();
        File folder = new File(path);
        File[] listOfFiles = folder.listFiles();
        if (listOfFiles == null) {
            return null;
        }
        for (int i = 0; i < listOfFiles.length; i++) {
            if (!listOfFiles[i].isDirectory()) {
                String file = listOfFiles[i].getName();
                String fileName = file.substring(file.lastIndexOf(".") + 1);
                if (fileName.equalsIgnoreCase(extension)) {
                    output.add(listOfFiles[i].getAbsolutePath());
                }
            } else {
                ArrayList<String> subFiles = listFilesByExtension(listOfFiles[i].getAbsolutePath(), extension);
                if (subFiles != null) {
                    output.addAll(subFiles);
                }
            }
        }

        return output;
    }

    /**
     * Uses binary units with two decimals: 1023 gives "1023B" and 1536 gives "1.50KB".
     * String.format follows the default locale, so the decimal separator can be a comma.
     */
    public static String formatSize(long size) {
        double result;
        StringBuilder sb = new StringBuilder();
        if (size < 1024) {
            sb.append(size).append("B");
        } else if (size < 1024 * 1024) {
            result = ratio(size, 1024);
            sb.append(formatTwoDecimals(result)).append("KB");
        } else if (size < 1024 * 1024 * 1024) {
            result = ratio(size, 1024 * 1024);
            sb.append(formatTwoDecimals(result)).append("MB");
        } else {
            result = ratio(size, 1024 * 1024 * 1024);
            sb.append(formatTwoDecimals(result)).append("GB");
        }
        return sb.toString();
    }

    public static String formatTwoDecimals(double number) {
        return String.format("%.2f", number);
    }

    public static double ratio(long a, long b) {
        return (double) a / b;
    }


}
