/*
 * A process-wide singleton with two cache levels: an in-memory LruCache of decoded bitmaps keyed
 * by URL and requested size, and a DiskLruCache of raw downloaded bytes keyed by the MD5 of the
 * URL. The memory cache is built synchronously in the constructor, while the disk cache opens on a
 * background thread. Every disk method first waits on mDiskCacheLock until mDiskCacheReady is set,
 * and all disk access runs under that lock. Disk entries are stored once per URL and decoded on
 * each read into a bitmap, a GIF Movie, a zip preview or a raw zip stream.
 */
package com.jalmelio.sdk.imageloader;

import android.graphics.Bitmap;
import android.graphics.Movie;
import android.text.TextUtils;

import androidx.collection.LruCache;

import com.jakewharton.disklrucache.DiskLruCache;

import com.jalmelio.sdk.utils.MxLogUtils;
import com.jalmelio.sdk.utils.PhoneUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageCache {
    
    private LruCache<String, Bitmap> mLruCache;//内存缓存
    private DiskLruCache mDiskLruCache;//磁盘缓存
    
    /**
     * Guards mDiskLruCache and mDiskCacheReady. The ready flag is set after the first open attempt
     * even if it fails, so waiting threads wake and find a null cache.
     */
    private final Object mDiskCacheLock = new Object();
    private boolean mDiskCacheReady = false;
    
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ImageCache mImageCache;

    private ImageCache() {
        initMemCache();
        new Thread(new Runnable() {
			
			@Override
			public void run() {
				initDiskCache(false);
			}
		}).start();

    }

    public static ImageCache getInstance() {
        if (mImageCache == null) {
            synchronized (ImageCache.class) {
                if (mImageCache == null) {
                    mImageCache = new ImageCache();
                }
            }
        }
        return mImageCache;
    }
    
    /**
     * 初始化内存缓存
     */
    private void initMemCache() {
    	MxLogUtils.d("initMemCache");
        // Heap bytes times 0.125, divided by 1024, gives KB. A 256 MB heap gives 32768 KB, which
        // exceeds MEM_CACHE_MAXSIZE, so cacheSize becomes 32.
        int maxMemory = Math.round(Runtime.getRuntime().maxMemory() * CacheConfig.MEM_CACHE_PERCENT / 1024);//换算为KB
        int cacheSize = maxMemory > CacheConfig.MEM_CACHE_MAXSIZE ? CacheConfig.MEM_CACHE_MAXSIZE : maxMemory;//不超过上限
        mLruCache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Size is in KB to match cacheSize. It is rounded up to at least 1, so tiny
                // bitmaps still count toward the limit.
                int size = getBitmapSize(bitmap) / 1024;//换算为KB
                return size == 0 ? 1 : size;
            }
        };
    }

    /**
     * 初始化磁盘缓存
     */
    private void initDiskCache(boolean isClean) {
    	MxLogUtils.d("initDiskCache");
        synchronized (mDiskCacheLock) {
            // Reopens when there is no cache, when it is closed, or when isClean forces it; a
            // forced reopen closes the existing cache first.
            if (mDiskLruCache == null || mDiskLruCache.isClosed() || isClean) {
            	try {
            		if(mDiskLruCache != null && isClean)
            			mDiskLruCache.close();
				} catch (IOException e1) {
					MxLogUtils.d("mDiskLruCache delete=" + e1);
				}
                mDiskLruCache = null;
                File diskCacheDir = new File(CacheConfig.JALMELIO_PIC_CACHE_FOLDER);
                if (!diskCacheDir.exists()) {//不存在则重新创建缓存目录
                	MxLogUtils.d("mkdirs for diskcache");
                    diskCacheDir.mkdirs();
                }
                //计算磁盘缓存可用大小
                long diskCacheSize = cmpDiskCacheSize(diskCacheDir);
                MxLogUtils.d("initDiskCache diskCacheSize ＝ " + diskCacheSize);
                // cmpDiskCacheSize returns -1 when space is short; the cache then stays null and
                // every disk read returns null and every write is skipped.
                if (diskCacheSize > 0) {//空间足够
                    try {
                        mDiskLruCache = DiskLruCache.open(diskCacheDir, CacheConfig.DISK_CACHE_VERSION, 1, diskCacheSize);
                    } catch (IOException e) {
                        mDiskLruCache = null;
                        MxLogUtils.e(e);
                    }
                } else {
                    MxLogUtils.w("disk space not enough! space = " + PhoneUtils.getUsableSpace(diskCacheDir));
                }
            }
            // Set whatever the outcome; notifyAll wakes every thread blocked in the wait loops
            // below.
            mDiskCacheReady = true;
            mDiskCacheLock.notifyAll();
        }
    }
    //如磁盘卸载，重新装载初始化
    boolean isDiskCacheEnable(){
        if(mDiskLruCache == null){
            return false;
        }else{
            File diskCacheDir = new File(CacheConfig.JALMELIO_PIC_CACHE_FOLDER);
            if (diskCacheDir.exists() == false || diskCacheDir.canRead() == false || diskCacheDir.canWrite() == false) {
                new Thread(new Runnable() {
        			
        			@Override
        			public void run() {
        				initDiskCache(true);
        			}
        		}).start();
                return false;
            }else{
                return true;
            }
        }
    }

    /**
     * 内存缓存存入bitmap
     */
    void addBitmapToMemCache(Bitmap bitmap, String url, int maxWidth, int maxHeight) {
    	MxLogUtils.d("addBitmapToMemCache url = " + url + " width = " + maxWidth + " height = " + maxHeight);
        if (TextUtils.isEmpty(url) || bitmap == null || mLruCache == null) {
            return;
        }
        // The key includes the size, so one URL loaded at two sizes takes two entries.
        mLruCache.put(getMemKey(url, maxWidth, maxHeight), bitmap);//存入内存缓存
    }

    /**
     * 从内存缓存中获取bitmap
     */
    Bitmap getBitmapFromMemCache(String url, int maxWidth, int maxHeight) {
    	MxLogUtils.d("getBitmapFromMemCache url = " + url + " width = " + maxWidth + " height = " + maxHeight);
        String key = getMemKey(url, maxWidth, maxHeight);
        Bitmap bitmap = null;
        if (mLruCache != null) {
            bitmap = mLruCache.get(key);
        }
        return bitmap;
    }

    /**
     * 磁盘缓存存入stream
     */
    void addStreamToDiskCache(String url, InputStream inputStream) {
    	MxLogUtils.d("addStreamToDiskCache url = " + url);
        synchronized (mDiskCacheLock) {
            // A while loop, not an if, so a spurious wakeup rechecks the flag. An interrupt is
            // logged and the thread keeps waiting.
            while (mDiskCacheReady == false) {//等待
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {
                	MxLogUtils.e(e);
                }
            }

            if (mDiskLruCache != null) {//存入磁盘缓存
                String diskKey = hashKeyForDisk(url);
                BufferedInputStream in = null;
                BufferedOutputStream out = null;
                DiskLruCache.Editor editor = null;
                try {
                    // DiskLruCache.edit returns null while another edit on the same key is open;
                    // the stream is then not stored, and it is still closed in finally.
                    editor = mDiskLruCache.edit(diskKey);
                    if (editor != null) {
                        in = new BufferedInputStream(inputStream);
                        // Index 0 is the only value slot, because the cache was opened with one
                        // value per entry.
                        out = new BufferedOutputStream(editor.newOutputStream(0));
                        int b;
                        while ((b = in.read()) != -1) {
                            out.write(b);
                        }
                        out.flush();
                        editor.commit();
                    }
                } catch (final Exception e) {
                	MxLogUtils.e(e);
                    if (editor != null) {
                        try {
                            // Aborting discards the partly written entry, so readers never see
                            // truncated data.
                            editor.abort();
                        } catch (IOException e2) {
                            MxLogUtils.e(e2);
                        }
                    }
                } finally {
                    try {
                        // Closing the buffered wrapper also closes the caller's inputStream, so
                        // the caller must not reuse it.
                        if (in != null) in.close();
                        if (out != null) out.close();
                    } catch (IOException e) {
                    	MxLogUtils.e(e);
                    }
                }
            }
        }
    }

    /**
     * 从磁盘缓存中获取bitmap
     */
    Bitmap getBitmapFromDiskCache(String url, int maxWidth, int maxHeight) {
    	MxLogUtils.d("getBitmapFromDiskCache url = " + url + " width = " + maxWidth + " height = " + maxHeight);
        String key = hashKeyForDisk(url);
        Bitmap bitmap = null;

        synchronized (mDiskCacheLock) {
            while (mDiskCacheReady == false) {
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {
                	MxLogUtils.e(e);
                }
            }
            if (mDiskLruCache != null) {
                InputStream inputStream = null;
                try {
                    DiskLruCache.Snapshot snapshot = mDiskLruCache.get(key);
                    if (snapshot != null) {
                        inputStream = snapshot.getInputStream(0);
                        if (inputStream != null) {
                            // The cast relies on the snapshot stream being a FileInputStream, so
                            // its descriptor can be decoded with the requested bounds.
                            FileDescriptor fileDescriptor = ((FileInputStream) inputStream).getFD();
                            bitmap = ImageDecoder.decodeBitmapFromDescriptor(fileDescriptor, maxWidth, maxHeight);
                        }
                    }
                } catch (final IOException e) {
                	MxLogUtils.e(e);
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                    	MxLogUtils.e(e);
                    }
                }
            }
            return bitmap;
        }
    }

    /**
     * 获取gif图片
     */
    Movie getGifFromDiskCache(String url) {
    	MxLogUtils.d("getMovieFromDiskCache url = " + url);
    	String key = hashKeyForDisk(url);
    	Movie movie = null;
    	synchronized (mDiskCacheLock) {
    		while (mDiskCacheReady == false) {
    			try {
    				mDiskCacheLock.wait();
    			} catch (InterruptedException e) {
    				MxLogUtils.e(e);
    			}
    		}
    		if (mDiskLruCache != null) {
    			InputStream inputStream = null;
    			try {
    				DiskLruCache.Snapshot snapshot = mDiskLruCache.get(key);
    				if (snapshot != null) {
    					inputStream = snapshot.getInputStream(0);
    					// Copies the whole entry into memory one byte at a time, because
    					// Movie.decodeByteArray needs a byte array.
    					ByteArrayOutputStream array = new ByteArrayOutputStream();
    					int b;
    					while ((b=inputStream.read()) != -1) {
    					    array.write(b);
    					}
    					byte[] bars = array.toByteArray();
    					array.close();

    					if(bars!=null){
    						movie = Movie.decodeByteArray(bars, 0, bars.length);
    					}
    				}
    			} catch (final IOException e) {
    				MxLogUtils.e(e);
    			} finally {
    				try {
    					if (inputStream != null) {
    						inputStream.close();
    					}
    				} catch (IOException e) {
    					MxLogUtils.e(e);
    				}
    			}
    		}
    		return movie;
    	}
    }
    
    /**
     * 从磁盘缓存中获取zip存储的preview预览图
     */
    Bitmap getBitmapFromZipDiskCache(String url, int maxWidth, int maxHeight) {
    	MxLogUtils.d("getBitmapFromZipDiskCache url = " + url + " width = " + maxWidth + " height = " + maxHeight);
        String key = hashKeyForDisk(url);
        Bitmap bitmap = null;

        synchronized (mDiskCacheLock) {
            while (mDiskCacheReady == false) {
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {
                	MxLogUtils.e(e);
                }
            }
            if (mDiskLruCache != null) {
                InputStream inputStream = null;
                try {
                    DiskLruCache.Snapshot snapshot = mDiskLruCache.get(key);
                    if (snapshot != null) {
                        inputStream = snapshot.getInputStream(0);
                        if (inputStream != null) {
                            // Decodes only the entry named "preview.png" inside the cached zip.
                            bitmap = ImageDecoder.getBitmapFromZip(((FileInputStream) inputStream),"preview.png");
                        }
                    }
                } catch (final IOException e) {
                	MxLogUtils.e(e);
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                    	MxLogUtils.e(e);
                    }
                }
            }
            return bitmap;
        }
    }

    /**
     * 获取ZIP文件流
     */
    FileInputStream getZipInputStream(String url){
    	MxLogUtils.d("getZipInputStream url = " + url);
        String key = hashKeyForDisk(url);
        synchronized (mDiskCacheLock) {
            while (mDiskCacheReady == false) {
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {
                	MxLogUtils.e(e);
                }
            }
            FileInputStream inputStream = null;
            try {
            	if (mDiskLruCache != null) {
            		DiskLruCache.Snapshot snapshot = mDiskLruCache.get(key);
            		if (snapshot != null) {
            			InputStream inputStream_tmp = snapshot.getInputStream(0);
            			if (inputStream_tmp != null) {
            				inputStream = (FileInputStream) inputStream_tmp;
            			}
            		}
            	}
            }catch (IOException e) {
            	MxLogUtils.e(e);
            } 
            return inputStream;
        }
    }

    /**
     * 计算磁盘缓存可用大小
     */
    private long cmpDiskCacheSize(File cacheDir) {
        // Halves from 400 MB until the size fits the usable space. With 150 MB free: 400, 200,
        // then 100 fits, so the result is 100 MB. With 5 MB free, below the 10 MB minimum, the
        // result is -1.
        long space = PhoneUtils.getUsableSpace(cacheDir);
        long size = CacheConfig.DISK_CACHE_SIZE_MAX;
        if (space < CacheConfig.DISK_CACHE_SIZE_MIN) {//小于最小缓存空间就算了，不做缓存
            size = -1;
        } else {
            while (true) {
                if (size > space) {//小于可用空间时，返回需要的缓存空间，形如 400 200 100... M
                    size = size / 2;
                } else {
                    break;
                }
            }
        }
        return size;
    }

    private String getMemKey(String url, int maxWidth, int maxHeight) {
        // URL "img" with sizes 100 and 200 gives "img#W100#H200".
        return url + "#W" + maxWidth + "#H" + maxHeight;
    }

    /**
     * Produces 32 lowercase hex characters from MD5; if MD5 is unavailable it falls back to the
     * decimal String.hashCode of the key. getBytes uses the platform default charset.
     */
    public static String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(key.getBytes());
            cacheKey = bytesToHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte aByte : bytes) {
            // Masking with 0xFF maps a signed byte to 0–255; a single hex digit is zero-padded, so
            // 0x0A becomes "0a".
            String hex = Integer.toHexString(0xFF & aByte);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Returns bytes. Kitkat and later, and versions before HC-MR1, use rowBytes times height; the
     * versions in between use getByteCount.
     */
    private static int getBitmapSize(Bitmap bitmap) {
        if (PhoneUtils.hasKitKat()) {
            return bitmap.getRowBytes() * bitmap.getHeight();
        }

        if (PhoneUtils.hasHoneycombMR1()) {
            return bitmap.getByteCount();
        }

        // Pre HC-MR1
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
    
    /**
     * 清除内存缓存
     */
    public void clearMemCache() {
        // Clears only the memory level; disk entries stay.
        if (mLruCache != null) {
            mLruCache.evictAll();
        }
    }
}
