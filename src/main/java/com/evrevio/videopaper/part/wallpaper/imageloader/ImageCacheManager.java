/*
 * Keeps one shared manager that lazily builds and then holds two separate image loaders, chosen by
 * type 1 or 2. Each loader is created on first request from the application context, with a cache
 * configuration whose memory-cache percent is set to 0.15. Every later request for the same type
 * returns that same loader.
 */
package com.evrevio.videopaper.part.wallpaper.imageloader;

import com.evrevio.videopaper.app.AppApplication;

/**
 * 图片加载器单例管理，按类型懒加载各自的ImageLoader
 */
public class ImageCacheManager {
    private ImageLoader defaultCache;
    private ImageLoader secondaryCache;
    private static ImageCacheManager instance;

    private ImageCacheManager() {
    }

    /**
     * Creates the single instance on the first call and returns that same object afterwards; the
     * private constructor leaves this as the only way to obtain one.
     */
    public static ImageCacheManager getInstance() {
        if (instance == null) {
            instance = new ImageCacheManager();
        }
        return instance;
    }

    /**
     * 
     * @param type 1或2，其他值返回null
     * @return
     */
    public ImageLoader getCache(int type) {
        // Types 1 and 2 each own their own loader instance, built on first use. Any other value
        // yields null, so callers must check the result.
        switch (type) {
            case 1:
                if (defaultCache == null) {
                    defaultCache = createCache();
                }
                return defaultCache;
            case 2:
                if (secondaryCache == null) {
                    secondaryCache = createCache();
                }
                return secondaryCache;
            default:
                return null;
        }
    }

    private ImageLoader createCache() {
        ImageLoader imageCache = new ImageLoader(AppApplication.getInstance());
        ImageCache.ImageCacheConfigBuilder cacheConfigBuilder = new ImageCache.ImageCacheConfigBuilder(AppApplication.getInstance());
        cacheConfigBuilder.setMemCachePercent(0.15f);
        imageCache.initCache(cacheConfigBuilder);
        return imageCache;
    }
}
