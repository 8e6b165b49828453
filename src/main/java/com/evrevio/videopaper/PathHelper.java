/*
 * Builds the app's storage paths as text, rooted at AppInitializer.fileRootPath. Paths holds
 * static finals that are computed once, when the class is first loaded.
 * AppInitializer.prepareRootDir must therefore set the root before any Paths member is touched.
 * Otherwise Java string concatenation turns the null root into the text "null" and the paths stay
 * wrong for the life of the process.
 */
package com.evrevio.videopaper;

import com.evrevio.videopaper.cache.AppInitializer;
import com.evrevio.videopaper.part.home.bean.VideoBean;

import java.io.File;

public class PathHelper {
    public static class Paths {
        public static final String videoDir = AppInitializer.fileRootPath + "video" + File.separator;
        public static final String videoCoverDir = AppInitializer.fileRootPath + "videocover" + File.separator;
        public static final String videoCacheFile = AppInitializer.fileRootPath + File.separator + "video_cache.txt";

        public static final String tempDir = videoDir + "temp" + File.separator;
        public static final String cacheDir = videoDir + "cache" + File.separator;
        public static final String updateDir = AppInitializer.fileRootPath + "update" + File.separator;
        public static final String thumbDir = AppInitializer.fileRootPath + "thumb" + File.separator;
        public static final String videoCacheIndexFile = AppInitializer.fileRootPath + "videoCache.c";
        public static final String pictureDir = videoDir + "/picture/pic/";
        public static final String wallpaperDir = videoDir + "wallpaper" + File.separator;
        public static final String tempWallDir = videoDir + "tempwall" + File.separator;
    }


    public static String wallpaperFilePath(VideoBean video) {
        return Paths.wallpaperDir + video.resid+"@"+video.WallpaperPOJOItem.title+".jpg";
    }

}
