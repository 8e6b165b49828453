/*
 * Names the external-storage wallpaper directory and a filter that skips files whose names mark
 * them as hidden, temporary or partial downloads.
 */
package com.evrevio.videopaper.part.wallpaper.apply;

import android.os.Environment;

import java.io.File;
import java.io.FileFilter;

/**
 * Wallpaper storage directory and file filter
 */
public class WallpaperStorage {

    public static final String WALLPAPER_DIR = Environment.getExternalStorageDirectory().toString() + "/jalmelio/wallpaper/";

    /**
     * The checks are substring matches anywhere in the name, so ".tmp" also excludes the crop
     * files UseVideoHelper writes.
     */
    public static final FileFilter VISIBLE_FILE_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String fileName = pathname.getName();
            return fileName != null && !fileName.equals("") && !fileName.contains("._")
                    && !fileName.contains(".tmp") && !fileName.contains(".crdownload");
        }
    };
}
