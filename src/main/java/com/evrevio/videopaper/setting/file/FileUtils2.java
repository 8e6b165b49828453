/*
 * Static file helpers that work independently of one another: one turns a byte count into a B, KB,
 * MB or GB string, others remove files and directory trees, and one copies a file to another path.
 * Recursive removal walks depth first and passes each file and directory to renameAndDelete, which
 * moves the entry to a new name before deleting it.
 */
package com.evrevio.videopaper.setting.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class FileUtils2 {

    /**
     * 字节数转合适内存大小
     *
     */
    public static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        // Zero is handled on its own because the "#.00" pattern would render it as ".00". Other
        // sizes always keep two decimals, so 512 gives "512.00B" and 1536 gives 1536 / 1024 =
        // "1.50KB".
        if (size == 0) {
            fileSizeString = "0B";
        } else if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    public static void deleteRecursively(File dir) {
        if (!dir.exists()) {
            return;
        }

        if (dir.isFile()) {
            renameAndDelete(dir);
            return;
        }

        if(dir.isDirectory()){
            File[] files = dir.listFiles();
            if (files == null || files.length == 0) {
                renameAndDelete(dir);
                return;
            } else {
                // Children are removed first because File.delete only succeeds on an empty
                // directory.
                for (File file : files) {
                    deleteRecursively(file);
                }
                renameAndDelete(dir);
            }
        }
    }

    private static boolean renameAndDelete(File file) {
        if (file != null) {
            // 删除前先重命名
            String newName = file.getParent() + File.separator + System.currentTimeMillis();
            File dstFile = new File(newName);
            file.renameTo(dstFile);
            return dstFile.delete();
        }
        return false;
    }

    /**
     * Copies source to dest, making dest's folder when missing; false when the copy fails.
     */
    public static boolean copyFile(File source, File dest) {
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // FileOutputStream truncates an existing dest, and both streams close when the block
        // exits, including on failure.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes the file at path; a null path or a missing file is ignored.
     */
    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

}
