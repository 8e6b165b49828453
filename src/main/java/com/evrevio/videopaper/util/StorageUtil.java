/*
 * Reports free bytes on the filesystem holding a path: File.getUsableSpace on API 9 and later,
 * StatFs block counts otherwise.
 */
package com.evrevio.videopaper.util;

import android.os.Build;
import android.os.StatFs;

import java.io.File;

/**
 * 磁盘空间相关工具类
 */
public class StorageUtil {

    public static boolean supportsUsableSpace() {
        return Build.VERSION.SDK_INT >= 9;
    }

    /**
     * 获得可用空间大小
     *
     * @param path
     * @return
     */
    public static long getAvailableSpace(File path) {
        if (supportsUsableSpace()) {
            return path.getUsableSpace();
        }

        long blockSize;
        int availableBlocks;
        try {
            StatFs stats = new StatFs(path.getPath());
            blockSize = stats.getBlockSize();
            availableBlocks = stats.getAvailableBlocks();
        } catch (Exception e) {
            // If StatFs fails, 200 MB (209,715,200 bytes) is reported, so callers treat an
            // unreadable path as having that much room.
            return 200 * 1024 * 1024; //200MB
        }
        // blockSize is a long, so the product is computed in long and does not overflow int.
        return blockSize * availableBlocks;
    }
}
