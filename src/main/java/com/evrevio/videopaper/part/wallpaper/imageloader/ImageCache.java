package com.evrevio.videopaper.part.wallpaper.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import androidx.collection.LruCache;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The memory cache of one ImageLoader (drawables keyed as ImageLoader keys them), its access to the loader's disk
 * cache (entries keyed by the MD5 of the source) and the bitmap decoders the loader calls.
 */
public class ImageCache {
    public LruCache<String, BitmapDrawable> memoryCache;
    public DiskLruCache diskCache;

    public ImageCache(ImageCacheConfigBuilder builder) {
        // Share of the heap, in KB; a drawable weighs its bitmap's bytes in KB (at least 1).
        int cacheSize = Math.max(1, Math.round(Runtime.getRuntime().maxMemory() * builder.memCachePercent / 1024));
        memoryCache = new LruCache<String, BitmapDrawable>(cacheSize) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                Bitmap bitmap = value.getBitmap();
                int size = bitmap == null ? 0 : bitmap.getByteCount() / 1024;
                return size == 0 ? 1 : size;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
                if (oldValue instanceof RecyclingBitmapDrawable) {
                    ((RecyclingBitmapDrawable) oldValue).setCaching(false);
                }
            }
        };
    }

    public BitmapDrawable getFromMemory(String key) {
        return memoryCache.get(key);
    }

    public void addToMemory(String key, BitmapDrawable drawable, int type) {
        if (key == null || drawable == null) {
            return;
        }
        if (drawable instanceof RecyclingBitmapDrawable) {
            ((RecyclingBitmapDrawable) drawable).setCaching(true);
        }
        memoryCache.put(key, drawable);
    }

    /** The bitmap stored in the disk cache for this source, or null. */
    public Bitmap getBitmap(DiskLruCache cache, String key, int type) throws IOException {
        diskCache = cache;
        if (cache == null) {
            return null;
        }
        DiskLruCache.Snapshot snapshot = cache.get(hashKeyForDisk(key));
        if (snapshot == null) {
            return null;
        }
        FileInputStream in = (FileInputStream) snapshot.getInputStream(0);
        try {
            return BitmapFactory.decodeFileDescriptor(in.getFD());
        } finally {
            snapshot.close();
        }
    }

    /** Stores the rest of the stream in the disk cache under this source. */
    public void writeToDisk(DiskLruCache cache, String key, InputStream in) throws IOException {
        diskCache = cache;
        if (cache == null) {
            return;
        }
        DiskLruCache.Editor editor = cache.edit(hashKeyForDisk(key));
        if (editor != null) {
            if (ImageLoader.copyStream(in, editor.newOutputStream(0), key)) {
                editor.commit();
            } else {
                editor.abort();
            }
        }
    }

    public void flush() {
        if (diskCache != null && !diskCache.isClosed()) {
            try {
                diskCache.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void clear() {
        memoryCache.evictAll();
    }

    public void close() {
        if (diskCache != null && !diskCache.isClosed()) {
            try {
                diskCache.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void release() {
        clear();
        close();
    }

    public static Bitmap decodeFile(String path, ImageCache cache) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap decodeFileDescriptor(FileDescriptor fd, int maxWidth, int maxHeight, ImageCache cache, int type) {
        return decodeDescriptor(fd, maxWidth, maxHeight, cache, type);
    }

    public static Bitmap decodeSampledDescriptor(FileDescriptor fd, int maxWidth, int maxHeight, ImageCache cache, int type) {
        return decodeDescriptor(fd, maxWidth, maxHeight, cache, type);
    }

    /** Decodes the file, halving its size while it stays at least maxWidth × maxHeight (0: whole size). */
    public static Bitmap decodeDescriptor(FileDescriptor fd, int maxWidth, int maxHeight, ImageCache cache, int type) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fd, null, options);
        int sampleSize = 1;
        if (maxWidth > 0 && maxHeight > 0) {
            while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFileDescriptor(fd, null, options);
    }

    /** MD5 of the key in hex: the disk cache's entry name. */
    public static String hashKeyForDisk(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest(key.getBytes())) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(key.hashCode());
        }
    }

    public static long getDirSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? getDirSize(file) : file.length();
            }
        }
        return size;
    }

    public static class ImageCacheConfigBuilder {
        private float memCachePercent = 0.1f;

        public ImageCacheConfigBuilder(Context context) {
        }

        public ImageCacheConfigBuilder setMemCachePercent(float percent) {
            memCachePercent = percent;
            return this;
        }
    }
}
