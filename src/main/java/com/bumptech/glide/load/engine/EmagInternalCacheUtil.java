package com.bumptech.glide.load.engine;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.signature.EmptySignature;
import com.bumptech.glide.util.Util;

import java.io.File;
import java.security.MessageDigest;

/**
 * Finds the file Glide 3 keeps in its internal disk cache for the source data of a url. It sits in
 * Glide's engine package to reach the package-private OriginalKey.
 */
public class EmagInternalCacheUtil {

    /**
     * The path of the cached file, or "" when the url is empty or Glide holds no file for it.
     */
    public static String getCachePathByUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            new OriginalKey(url, EmptySignature.obtain()).updateDiskCacheKey(digest);
            // DiskLruCache stores value 0 of a key as "<key>.0"
            File file = new File(new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR),
                    Util.sha256BytesToHex(digest.digest()) + ".0");
            return file.exists() ? file.getAbsolutePath() : "";
        } catch (Exception e) {
            return "";
        }
    }
}
