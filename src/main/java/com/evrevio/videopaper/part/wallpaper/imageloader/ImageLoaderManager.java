/*
 * Keeps one lazily created manager that hands out up to two image loaders, one per tag constant,
 * each built on first request with a memory cache sized to 15% of app memory. Cleaning by tag
 * clears that loader's cache but keeps the loader object, so a later get returns the same loader.
 */
package com.evrevio.videopaper.part.wallpaper.imageloader;

import com.evrevio.videopaper.app.AppApplication;

public class ImageLoaderManager {

    public static final int TAG_LOCKER = 2;
    public static final int TAG_SETTING = 1;
    private static ImageLoaderManager mInstance;
    private ImageLoader mSettingImageLoader;
    private ImageLoader mLockerImageLoader;

    private ImageLoaderManager() {

    }

    public static ImageLoaderManager getInstance(){
        if (mInstance == null){
            mInstance = new ImageLoaderManager();
        }
        return mInstance;
    }

    /**
     * Both tags get the same cache setup; the only difference between them is which field holds
     * the result.
     */
    private ImageLoader initLoader(){
        ImageLoader loader = new ImageLoader(AppApplication.getInstance());
        ImageCache.ImageCacheConfigBuilder mCacheParams = new ImageCache.ImageCacheConfigBuilder(AppApplication.getInstance());
        mCacheParams.setMemCachePercent(0.15f); // Set memory cache to 15% of app memory
        loader.initCache(mCacheParams);
        return loader;
    }


    /**
     * Any tag other than TAG_LOCKER or TAG_SETTING falls to default and returns null, e.g. tag 0.
     */
    public ImageLoader getLoaderByTag(int tag){
        ImageLoader result = null;
        switch (tag){
            case TAG_LOCKER:
                if (mLockerImageLoader == null){
                    mLockerImageLoader = initLoader();
                }
                result = mLockerImageLoader;
                break;
            case TAG_SETTING:
                if (mSettingImageLoader == null){
                    mSettingImageLoader = initLoader();
                }
                result = mSettingImageLoader;
                break;
            default:
                break;
        }

        return result;
    }

    private void clean(ImageLoader imageloader){
        if (imageloader !=null){
            imageloader.clearCache();
        }
    }

    /**
     * A tag never requested still has a null field, which clean skips; the gc and finalization
     * requests run after every call, even for unknown tags.
     */
    public void cleanLoaderByTag(int tag){
        switch(tag){
            case TAG_LOCKER:
                clean(mLockerImageLoader);
                break;
            case TAG_SETTING:
                clean(mSettingImageLoader);
                break;
        }

        System.gc();
        System.runFinalization();
    }
}
