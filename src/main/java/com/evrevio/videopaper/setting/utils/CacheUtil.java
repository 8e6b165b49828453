/*
 * Computes and formats the disk usage of a file or directory tree, and recursively deletes one.
 * Both size entry points choose between a recursive directory walk and a single-file length. They
 * swallow any failure by logging it and falling back to 0 bytes, then pass the byte count to one
 * of the two FormetFileSize overloads. One overload returns a number in a unit the caller chooses;
 * the other picks the largest unit that keeps the value at 1 or more. Deletion removes children
 * before their directory, and each entry goes through a rename-then-delete step.
 */
package com.evrevio.videopaper.setting.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CacheUtil {

	/** 
	 * B大小
	 */
    public static final int SIZETYPE_B = 1;
    /**
     * kb大小
     */
    public static final int SIZETYPE_KB = 2;
    /**
     * MB大小
     */
    public static final int SIZETYPE_MB = 3;
    /**
     * GB大小
     */
    public static final int SIZETYPE_GB = 4;
	
    /**
     * 删除文件或文件夹
     * @param dir 要删除的文件或文件夹
     */
    public static void DeleteFile(File dir) {  
        // Depth-first: a directory is removed only after all its children, since a non-empty
        // directory cannot be deleted; a path that does not exist is a no-op.
        if (!dir.exists()) {  
            return;  
        }  
        if (dir.isFile()) {  
            deleteFileSafely(dir);  
            return;  
        }  
        if (dir.isDirectory()) {  
            File[] files = dir.listFiles();  
            // A null listing, which listFiles() returns for an unreadable directory or an I/O
            // error, is treated like an empty one, so only the directory itself is attempted.
            if (files == null || files.length == 0) {  
                deleteFileSafely(dir);  
                return;  
            } else {  
                for (File file : files) {  
                    DeleteFile(file);  
                }  
            }  
  
            deleteFileSafely(dir);  
        }  
    } 
    
    /**
     * 获取文件指定文件的指定单位的大小
     * @param filePath 文件路径
     * @param sizeType 获取大小的类型1为B、2为KB、3为MB、4为GB
     * @return double值的大小
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        // If any exception escapes the size walk, blockSize keeps its initial 0 and the result is
        // 0.0, not an error. Example: a 1,572,864-byte file with SIZETYPE_MB returns 1.5.
        File file = new File(filePath);
        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                blockSize = getFileSizes(file);
            } else {
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
        return FormetFileSize(blockSize, sizeType);
    }

    /**
      * 调用此方法自动计算指定文件或指定文件夹的大小
      *
      * @param filePath 文件路径
      * @return 计算好的带B、KB、MB、GB的字符串
      */
    public static String getAutoFileOrFilesSize(String filePath) {
        // Same walk as getFileOrFilesSize, but the bytes are rendered with an automatically chosen
        // unit suffix; a failure yields "0B".
        File file = new File(filePath);
        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                blockSize = getFileSizes(file);
            } else {
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
        return FormetFileSize(blockSize);
    }

    /** 
     * 获取指定文件大小，文件不存在时创建空文件
     * @throws Exception 
     */
    private static long getFileSize(File file) throws Exception {  
        long size = 0;  
        // Opening the stream throws for a file that exists but cannot be read, which aborts the
        // whole computation through the caller's catch. The length itself comes from
        // File.length(), and a missing path counts as 0 bytes.
        if (file.exists()) {  
            FileInputStream fis = new FileInputStream(file);  
            try {  
                size = file.length();  
            } finally {  
                fis.close();  
            }  
        } else {  
            file.createNewFile();  
            Log.e("获取文件大小", "文件不存在!");
        }  
        return size;  
    }  
    
    /**
     * 获取指定文件夹大小
     * @throws Exception
     */
    private static long getFileSizes(File f) throws Exception {  
        long size = 0;  
        // Sums sizes recursively. listFiles() returns null when the directory cannot be listed;
        // the loop then throws and the caller reports 0 for the whole tree.
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {  
            if (flist[i].isDirectory()) {  
                size = size + getFileSizes(flist[i]);  
            } else {  
                size = size + getFileSize(flist[i]);  
            }  
        }  
        return size;  
    }  
    
    /**
     * 删除文件（先重命名再删除）
     */
    private static boolean deleteFileSafely(File file) {
        if (file != null) {
            // The temporary name is the parent path plus the current time in milliseconds; the
            // value returned is whether that renamed path was deleted.
            String tmpPath = file.getParent() + File.separator + System.currentTimeMillis();
            File tmp = new File(tmpPath);
            file.renameTo(tmp);
            return tmp.delete();
        }
        return false;
    }
    
    /** 
    * 转换文件大小单位(b/kb/mb/gb)
    */
    private static double FormetFileSize(long fileSize, int sizeType) {
        // Locale.US symbols force '.' as the decimal separator, which Double.valueOf needs to
        // parse the formatted text. Values are rounded to two decimals: 1,500 bytes in KB is
        // 1.46484375, formatted "1.46" and returned as 1.46.
        DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US)); 
        double fileSizeLong  = 0;
        switch (sizeType) {
        case SIZETYPE_B:
            fileSizeLong =Double.valueOf(df.format((double) fileSize));
            break;
        case SIZETYPE_KB:
            fileSizeLong =Double.valueOf(df.format((double) fileSize / 1024));
            break;
        case SIZETYPE_MB:
            fileSizeLong =Double.valueOf(df.format((double) fileSize / 1048576));
            break;
        case SIZETYPE_GB:
            fileSizeLong =Double.valueOf(df.format((double) fileSize / 1073741824));
            break;
        default:
            break;
        }
        return fileSizeLong;
    }

    /**
    * 自动转换文件大小单位(b/kb/mb/gb)
    */
    public static String FormetFileSize(long fileSize) {
        // The thresholds are 1024, 1024² and 1024³; e.g. 1,536 bytes is below 1,048,576, so it
        // prints 1536/1024 as "1.50KB". This formatter uses the default locale, so the decimal
        // separator follows the device settings.
        DecimalFormat df = new DecimalFormat("#.00"); 
        String fileSizeString = "";
        if (fileSize == 0) {  
            fileSizeString = "0B";
        } else if (fileSize < 1024) {  
            fileSizeString = df.format((double) fileSize) + "B";
        } else if (fileSize < 1048576) {  
            fileSizeString = df.format((double) fileSize / 1024) + "KB";
        } else if (fileSize < 1073741824) {
            fileSizeString = df.format((double) fileSize / 1048576) + "MB";
        } else {  
            fileSizeString = df.format((double) fileSize / 1073741824) + "GB";
        }
        return fileSizeString;
    }
}
