package com.evrevio.videopaper.common.util;

import com.evrevio.videopaper.setting.file.FileUtils2;

import java.io.File;

/**
 * The older name of {@link FileUtils2}'s copy and delete, kept for its callers.
 */
public class CopyFileUtil {
    public static boolean nioBufferCopy(File source, File dest) {
        return FileUtils2.copyFile(source, dest);
    }

    public static void deleteFile(String path) {
        FileUtils2.deleteFile(path);
    }
}
