package com.evrevio.videopaper;

/**
 * The older names of {@link PathHelper.Paths}, kept for their callers.
 */
public class C {
    public static class FilePath {
        public static final String VIDEO_DOWNLOAD_DIR = PathHelper.Paths.videoDir;
        public static final String VIDEO_DOWNLOAD_CACHE_DIR = PathHelper.Paths.tempDir;
        public static final String VIDEO_DOWNLOAD_WALLCACHE_DIR = PathHelper.Paths.tempWallDir;
        public static final String JALMELIO_FOLDER_WALLPAPER = PathHelper.Paths.wallpaperDir;
        public static final String VIDEO_DOWNLOAD_COVER_DIR = PathHelper.Paths.videoCoverDir;
        public static final String VIDEO_PLAY_CACHE_DIR = PathHelper.Paths.cacheDir;
        public static final String UPDATE_APK_DIR = PathHelper.Paths.updateDir;
        public static final String LOCAL_VIDEO_THUMB_DIR = PathHelper.Paths.thumbDir;
    }
}
