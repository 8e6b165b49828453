/*
 * Static settings for the image loader: the memory cache limit and heap fraction, the disk cache
 * folder, version and size bounds, source-kind constants, and enums for display shape and load
 * source.
 */
package com.jalmelio.sdk.imageloader;

import android.os.Environment;

public class CacheConfig {
	public static boolean LOG_ENABLE = false;
    /*内存缓存上限*/
	public final static int MEM_CACHE_MAXSIZE = 32; //KB
    public final static float MEM_CACHE_PERCENT = 0.125f;
    /*磁盘缓存文件夹*/
    public static String JALMELIO_PIC_CACHE_FOLDER = Environment.getExternalStorageDirectory().toString() + "/jalmelio/picture/pic/";;
    public final static int DISK_CACHE_VERSION = 2;
    /**
     * ImageCache starts at this size in bytes and halves it until it fits the usable space.
     */
    public final static int DISK_CACHE_SIZE_MAX = 400 * 1024 * 1024;
    public final static int DISK_CACHE_SIZE_MIN = 10 * 1024 * 1024;

    public final static int SOURCE_IMG = 0;
    public final static int SOURCE_GIF = 1;
    public final static int SOURCE_VID = 2;

    public static enum ShowType {
    	NORMAL,//加载图片
    	ROUND,//圆形
    	ROUND_CORNER//圆角
    }

    public enum LoadType {
        NET,    // 网络加载
        LOCAL,  // 本地图片
        UNINSTALL_APK,  //APK本身
        INSTALL_APK,  //已安装的APK图标
        RESOURCE, //本地

        NET_ZIP //网络zip
    }

}
