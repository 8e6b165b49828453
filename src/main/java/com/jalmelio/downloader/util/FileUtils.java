package com.jalmelio.downloader.util;

import java.io.File;

public class FileUtils {

    /**
     * Renames before deleting, so a file still held open elsewhere does not block a new file of
     * the same name.
     */
    public static boolean deleteFileSafely(File file) {
        if (file == null) {
            return false;
        }
        File tmp = new File(file.getParent(), file.getName() + System.currentTimeMillis());
        return file.renameTo(tmp) ? tmp.delete() : file.delete();
    }
}
