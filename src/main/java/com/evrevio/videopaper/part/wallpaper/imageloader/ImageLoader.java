/*
 * Loads images asynchronously into RecyclingImageView widgets from a memory cache, a disk cache,
 * the network, local files or app resources, with the source chosen by an integer type code.
 * displayImage checks the memory cache on the calling thread. On a miss it installs a
 * LoadingDrawable that links the view to a new ImageLoadTask, which runs on a five-thread pool.
 * The task tries ImageCache, then the source for its type, then caches the decoded drawable, and
 * hands it over only if the view still shows that task's placeholder. initCache should run first
 * so that ImageCache takes part, and CacheCommandTask runs cache maintenance off the calling
 * thread.
 */
package com.evrevio.videopaper.part.wallpaper.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.ImageView;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.PathHelper;
import com.evrevio.videopaper.util.DeviceCompat;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ImageLoader {
    public Context context;
    /**
     * Null until initCache runs and again after releaseCache; while it is null, memory lookups,
     * cache reads and memory caching are all skipped.
     */
    public ImageCache imageCache;
    private Executor executor;
    /**
     * Stays null when the cache directory is already too large or opening fails; downloadBitmap
     * then skips the disk step and returns null, so network types fall back to the in-memory
     * download in loadDrawable.
     */
    private DiskLruCache diskCache;
    private Resources resources;
    /**
     * Guards paused; tasks wait on it before doing any loading.
     */
    private final Object pauseLock = new Object();
    /**
     * While true, each task blocks in loadDrawable until it is cancelled, or until paused is false
     * and a notify arrives.
     */
    private boolean paused;
    /**
     * When true, tasks skip every loading stage and deliverResult reports failure.
     */
    private boolean exited;
    /**
     * Decode bounds shared by all tasks; maxWidth is also part of the type-1 memory key.
     */
    private int maxWidth = 240;
    private int maxHeight = 720;
    /**
     * Zero means unset, and displayImage then substitutes the default loading drawable on first
     * use.
     */
    private int placeholderRes;
    private File cacheDir;

    private final HashMap<String, ImageLoadTask> loadingTasks = new HashMap<String, ImageLoadTask>();
    private boolean useTransition = false;

    public ImageLoader(Context context) {
        this.context = context;
        this.resources = context.getResources();
        // Decided once per loader and used by applyDrawable for every result.
        if (DeviceCompat.supportsTransition()) {
            useTransition = true;
        } else {
            useTransition = false;
        }
        // At most five tasks download or decode at once; later tasks queue.
        executor = Executors.newFixedThreadPool(5);

        this.cacheDir = new File(PathHelper.Paths.pictureDir);
        initDiskCache();
    }

    public void setMaxSize(float maxWidth, float maxHeight) {
        // Fractions are truncated, so 240.9 becomes 240. Changing the width also changes type-1
        // memory keys, so images cached under the old width are not found.
        this.maxWidth = (int) maxWidth;
        this.maxHeight = (int) maxHeight;
    }

    public void displayImage(Object url, RecyclingImageView imageView, int type, boolean useMemCache) {
        if (url == null) {
            return;
        }
        BitmapDrawable value = null;

        // The lookup key must match the one loadDrawable stores under. For type 1 with maxWidth
        // 240, "/sdcard/a.jpg" becomes "/sdcard/a.jpg240". For type 30, "a.png" becomes "a.png30".
        // Types 0, 4, 7, 13 and values above 10000 use the bare string.
        if (imageCache != null && useMemCache) {
            if (type == 1) {
                value = imageCache.getFromMemory("" + url + maxWidth);

            } else if (type != 0 && type != 4 && type != 7 && type != 13 && type <= 10000) {
                value = imageCache.getFromMemory("" + url + type);
            } else {
                value = imageCache.getFromMemory(String.valueOf(url));
            }
        }
        if (value != null) {
            imageView.setImageDrawable(value);
        } else if (cancelPotentialWork(url, imageView)) {
            // The view's current size is captured here. The scale type is saved so that
            // deliverResult can restore it.
            ImageLoadTask task = new ImageLoadTask(url, imageView, imageView.getWidth(), imageView.getHeight(), type, imageView.getScaleType());

            if (placeholderRes == 0) {
                placeholderRes = R.drawable.t_market_theme_detail_imageloading;
            }
            try {
                // Setting this drawable is what ties the view to the task; getAttachedView relies
                // on it to accept the result later.
                LoadingDrawable loadingDrawable = new LoadingDrawable(resources, null, task, placeholderRes);
                imageView.setImageDrawable(loadingDrawable);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            task.executeOnExecutor(executor);
        }
    }


    /**
     * Only requestType 0 forces FIT_CENTER. With transitions enabled, the image fades in from
     * transparent over 400 ms.
     */
    private void applyDrawable
            (RecyclingImageView imageView, Drawable resultDrawable, int requestType) {
        if (requestType == 0) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        if (useTransition) {
            TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                    new ColorDrawable(context.getResources().getColor(android.R.color.transparent)),
                    resultDrawable});

            imageView.setImageDrawable(td);
            td.startTransition(400);
        } else {
            imageView.setImageDrawable(resultDrawable);
        }

    }

    /**
     * Returns true if the current download has been canceled or if there was no
     * download in progress on this image view. Returns false if the download in
     * progress deals with the same url. The download is not stopped in that
     * case.
     */
    public static boolean cancelPotentialWork(Object url, ImageView imageView) {
        final ImageLoadTask task = getLoadingTask(imageView);
        if (task != null) {
            final Object bitmapUrl = task.source;
            // Equality is checked with equals. A task whose source is null is always cancelled.
            if (bitmapUrl == null || !bitmapUrl.equals(url))
                task.cancel(true);
            else {
                return false;
            }
        }
        return true;
    }

    /** @return Retrieve the currently active download task (if any) associated
     * with this imageView. null if there is no such task. */
    private static ImageLoadTask getLoadingTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            // Any other drawable, such as a finished image, means no task is attached. The weak
            // reference may also already be cleared, which also yields null.
            if (drawable instanceof LoadingDrawable) {
                final LoadingDrawable loadingDrawable = (LoadingDrawable) drawable;
                return loadingDrawable.getTask();
            }
        }
        return null;
    }

    /** A sizing Drawable to place in an ImageView while the bitmap is loading */
    private static class LoadingDrawable extends ClipDrawable {
        /**
         * Held weakly so that the placeholder left in a view does not keep a finished task alive.
         */
        private final WeakReference<ImageLoadTask> taskRef;

        public LoadingDrawable(Resources res, Bitmap bitmap,
                               ImageLoadTask task, int placeholderRes) {
            // Wraps the placeholder resource in a horizontally clipping drawable centred in the
            // view.
            super(res.getDrawable(placeholderRes), Gravity.CENTER, HORIZONTAL);
            taskRef = new WeakReference<ImageLoadTask>(task);
        }

        public ImageLoadTask getTask() {
            return taskRef.get();
        }
    }

    /**
     * Loads one source for one view. The work runs in doInBackground on the pool, and the result
     * is handed over on the main thread through onPostExecute.
     */
    class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
        private Object source;
        private final WeakReference<RecyclingImageView> viewRef;
        ImageView.ScaleType scaleType;
        int reqWidth, reqHeight;

        /**
         * Set from source at the start of loadDrawable; it is the base of every cache key the task
         * uses.
         */
        private String key = "";
        private int type;

        @Override
        protected BitmapDrawable doInBackground(Void... params) {
            return loadDrawable(params);
        }

        @Override
        protected void onCancelled(BitmapDrawable drawable) {
            notifyPauseLock(drawable);
        }

        @Override
        protected void onPostExecute(BitmapDrawable result) {
            deliverResult(result);
        }

        public ImageLoadTask(Object source, RecyclingImageView imageView, int width, int height, int type, ImageView.ScaleType scaleType) {
            this.source = source;
            this.reqHeight = height;
            this.reqWidth = width;
            this.type = type;
            this.scaleType = scaleType;
            viewRef = new WeakReference<RecyclingImageView>(imageView);
        }

        /**
         * Works in up to three stages: a cache read, then a load chosen by type, then a retry for
         * network and type-1 sources. Each stage runs only while the result is still null, the
         * task is not cancelled, the view is still attached and the loader has not exited.
         */
        protected BitmapDrawable loadDrawable(Void... params) {
            final RecyclingImageView view = getAttachedView();
            if (view != null) {
                view.setisloading(true);
                Drawable background = view.getBackground();
                if (background != null) {
                    // Detaches the view's background drawable callback while loading.
                    background.setCallback(null);
                }
            }
            key = String.valueOf(source);

            /** Wait here if work is paused and the task is not cancelled */
            synchronized (pauseLock) {
                while (paused && !isCancelled()) {
                    try {
                        // cancel(true) interrupts this wait. The interrupt is swallowed here, and
                        // the loop then sees isCancelled and leaves.
                        pauseLock.wait();
                    } catch (InterruptedException ignored) {
                    }
                }
            }
            Bitmap bitmap = null;

            if (imageCache != null && !isCancelled() && getAttachedView() != null && !exited) {
                try {
                    if (type == 1) {
                        // type 1 is not looked up in the cache here
                    } else if (type != 0 && type != 4 && type != 7 && type != 13 && type <= 10000) {
                        // Types up to 10000 other than 0, 4, 7 and 13 read under the source plus
                        // type, e.g. "a.png" with type 30 reads "a.png30".
                        bitmap = imageCache.getBitmap(diskCache, key + type, type);
                    } else {
                        // Types 0, 4, 7, 13 and resource ids above 10000 read under the bare
                        // source string.
                        bitmap = imageCache.getBitmap(diskCache, key, type);
                    }
                } catch (Exception e) {
                    bitmap = null;
                }
            }

            if (bitmap == null && !isCancelled() && getAttachedView() != null && !exited) {
                try {
                    // Network types go first through downloadBitmap and the DiskLruCache. If that
                    // yields nothing, the whole body is read into memory, decoded at full size and
                    // written to disk through ImageCache under the raw url key.
                    if (type == 0 || type == 13 || type == 30) {
                        bitmap = downloadBitmap(key, maxWidth, maxHeight, type);
                        if (bitmap == null) {
                            try {
                                InputStream inputStream = new URL(key).openStream();
                                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                                if (copyStream(inputStream, buffer, key)) {
                                    byte[] data = buffer.toByteArray();
                                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                    imageCache.writeToDisk(diskCache, key, new ByteArrayInputStream(data));
                                }
                            } catch (OutOfMemoryError e2) {
                                e2.printStackTrace();
                                try {
                                    // On out-of-memory the memory cache is emptied and
                                    // ImageCache's disk cache flushed, so that the retry stage
                                    // below can try again with more room.
                                    imageCache.memoryCache.evictAll();
                                    imageCache.diskCache.flush();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else if (type == 1) {

                        FileInputStream fis = null;
                        try {
                            File file = new File(key);

                            // Opening the stream doubles as an existence check. A missing file
                            // throws, the inner catch leaves bitmap null, and decodeFile is never
                            // reached.
                            fis = new FileInputStream(file);
                            FileDescriptor fd = fis.getFD();

                            // A zero bound means no size limit, so the whole file is decoded by
                            // path. Otherwise the decode is bounded by maxWidth and maxHeight
                            // through the descriptor.
                            if (maxWidth == 0 || maxHeight == 0) {
                                bitmap = ImageCache.decodeFile(key,
                                        imageCache);
                            } else {
                                bitmap = ImageCache.decodeFileDescriptor(fd,
                                        maxWidth, maxHeight, imageCache, type);
                            }
                        } catch (Exception e) {
                        } finally {
                            if (fis != null) {
                                // An IOException from close is absorbed by the outer catch.
                                fis.close();
                                fis = null;
                            }
                        }

                    } else if (type == 7) {
                        FileInputStream fis = null;
                        try {
                            File file = new File(key);

                            fis = new FileInputStream(file);
                            FileDescriptor fd = fis.getFD();

                            // Type 7 is also a local path. It always uses the sampled decoder with
                            // the current bounds and is not retried in the last stage.
                            bitmap = ImageCache.decodeSampledDescriptor(fd,
                                    maxWidth, maxHeight, imageCache, type);
                        } catch (Exception e) {
                        } finally {
                            if (fis != null) {
                                fis.close();
                                fis = null;
                            }
                        }

                    } else if (type > 10000) {
                        BitmapDrawable drawableBg = null;
                        try {

                            // Types above 10000 are treated as a drawable resource id. The result
                            // is cached and returned at once, skipping the retry and wrapping
                            // steps. A resource that is not a BitmapDrawable fails the cast, which
                            // the outer catch absorbs, and the task ends with a null result.
                            drawableBg = (BitmapDrawable) context.getResources().getDrawable(type);
                        } catch (OutOfMemoryError e) {
                            drawableBg = null;
                        }

                        if (drawableBg != null && imageCache != null) {
                            try {
                                imageCache.addToMemory(key, drawableBg, type);
                            } catch (Exception e) {
                            }
                        }
                        return drawableBg;
                    }

                } catch (Exception e) {
                }
            }

            // Retries only the network and type-1 paths with the same guards. For network types
            // this repeats downloadBitmap without the in-memory fallback.
            if (bitmap == null && !isCancelled() && getAttachedView() != null && !exited) {
                FileInputStream fis = null;
                try {
                    if (type == 0 || type == 13 || type == 30) {
                        bitmap = downloadBitmap(key, maxWidth, maxHeight, type);
                    } else if (type == 1) {
                        File file = new File(key);

                        fis = new FileInputStream(file);
                        FileDescriptor fd = fis.getFD();

                        if (maxWidth == 0 || maxHeight == 0) {
                            bitmap = ImageCache.decodeFile(key,
                                    imageCache);
                        } else {
                            bitmap = ImageCache.decodeFileDescriptor(fd,
                                    maxWidth, maxHeight, imageCache, type);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            BitmapDrawable drawable = null;

            if (bitmap != null) {
                // DeviceCompat decides between a plain BitmapDrawable and the recycling-aware
                // wrapper.
                if (DeviceCompat.supportsBitmapDrawable()) {
                    drawable = new BitmapDrawable(resources, bitmap);
                } else {
                    drawable = new RecyclingBitmapDrawable(resources, bitmap);
                }

                if (imageCache != null) {
                    // Store keys mirror the lookups in displayImage. Any other type code is
                    // returned without being stored in memory.
                    if (type == 1) {
                        imageCache.addToMemory(key + maxWidth, drawable, type);

                    } else if (type == 0 || type == 4 || type == 7 || type == 13) {
                        imageCache.addToMemory(key, drawable, type);
                    } else if (type > 10000) {
                        imageCache.addToMemory(key, drawable, type);
                    } else if (type == 30) {
                        imageCache.addToMemory(key + type, drawable, type);
                    }
                }
            }
            return drawable;
        }

        protected void deliverResult(BitmapDrawable result) {
            // A result that arrives after exit, or for a cancelled task, is discarded, and a
            // still-attached view is told the load failed.
            if (isCancelled() || exited) {
                result = null;
            }
            final RecyclingImageView imageView = getAttachedView();
            // Only a view whose placeholder still refers to this task is updated; a view rebound
            // to another url is left alone.
            if (imageView != null) {

                if (result != null) {
                    // Restores the scale type captured at creation. Passing 1 to applyDrawable
                    // keeps it from switching to FIT_CENTER.
                    imageView.setScaleType(scaleType);
                    imageView.setisload(true);
                    imageView.setLoadFail(false);
                    applyDrawable(imageView, result, 1);

                    if (imageView.getiImageResult() != null) {
                        imageView.getiImageResult().success(result);
                    }

                } else {
                    if (imageView.getiImageResult() != null) {
                        imageView.getiImageResult().failed();
                    }
                    imageView.setLoadFail(true);
                }

                // Cleared on both outcomes, undoing the flag set at the start of loadDrawable.
                imageView.setisloading(false);
            }
        }

        /**
         * Runs once a cancelled task has finished. notifyAll makes every task waiting on pauseLock
         * recheck paused and its own cancel state; tasks still paused and not cancelled wait
         * again.
         */
        protected void notifyPauseLock(BitmapDrawable result) {
            super.onCancelled(result);
            synchronized (pauseLock) {
                pauseLock.notifyAll();
            }
        }

        /**
         * Returns the view only while its current LoadingDrawable points back to this task. After
         * the view is reused for another load or given a final image, this is null, and all
         * loading stages and delivery are skipped.
         */
        private RecyclingImageView getAttachedView() {
            final RecyclingImageView imageView = viewRef.get();
            final ImageLoadTask task = getLoadingTask(imageView);
            if (this == task) {
                return imageView;
            }
            return null;
        }
    }

    public DiskLruCache getDiskCache() {
        return diskCache;
    }

    private void initDiskCache() {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // The cache is opened only if the directory holds under 10485760 bytes (10 × 1024 × 1024).
        // It is opened with app version 1, one value per entry and the same 10 MiB limit.
        if (ImageCache.getDirSize(cacheDir) < 10485760L) {

            try {
                diskCache = DiskLruCache.open(cacheDir, 1, 1, 10485760L);
            } catch (IOException e) {
                diskCache = null;
            }
        }
    }

    public static synchronized void reportEvent(String requestId,
                                                Context context, String eventCode, String url) {
    }

    /**
     * Draws length characters, each picked from the 36 lowercase letters and digits, using a new
     * Random per call; a length of 0 gives an empty string.
     */
    public static String randomString(int length) {
        String range = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            sb.append(range.charAt(random.nextInt(range.length())));
        }
        return sb.toString();
    }

    /**
     * Fetches urlStr into the DiskLruCache entry for its hashed key, reusing an existing entry,
     * then decodes from the entry's file descriptor. Returns null when the request fails, there is
     * no disk cache, the entry is under 10 bytes, or decoding fails.
     */
    public Bitmap downloadBitmap(String urlStr, int maxWidth, int maxHeight, int type) {
        Bitmap bitmap = null;
        FileInputStream fileInputStream = null;
        InputStream inputStream;
        HttpURLConnection urlConnection = null;
        FileDescriptor fd = null;
        String requestId = randomString(8);
        String diskKey;

        try {
            URL url = new URL(urlStr);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(10000);
            // getInputStream performs the request. The IOException path also disconnects before
            // returning null.
            inputStream = urlConnection.getInputStream();
            diskKey = ImageCache.hashKeyForDisk(urlStr);
        } catch (MalformedURLException e) {
            return null;
        } catch (ProtocolException e) {
            return null;
        } catch (IOException e) {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            return null;
        } catch (Exception e) {
            return null;
        }

        if (diskCache != null) {
            DiskLruCache.Snapshot snapshot = null;
            try {
                snapshot = diskCache.get(diskKey);
                if (snapshot == null) {
                    // edit returns null while another edit of the same key is open. Then nothing
                    // is written, and the second get may still find no entry.
                    final DiskLruCache.Editor editor = diskCache.edit(diskKey);
                    if (editor != null) {
                        // copyStream closes both streams. The entry is committed only after a
                        // complete copy, so a partial body is never published.
                        if (copyStream(inputStream, editor.newOutputStream(0), urlStr)) {
                            editor.commit();
                        } else {
                            editor.abort();
                        }
                    }
                    snapshot = diskCache.get(diskKey);
                }
                if (snapshot != null) {
                    // Cast so that a FileDescriptor can be passed to the decoder.
                    fileInputStream = (FileInputStream) snapshot.getInputStream(0);
                    if (fileInputStream == null) {
                        reportEvent(requestId, context,
                                "该图片不是图片或者图片过小", urlStr);
                    } else {
                        fd = fileInputStream.getFD();
                        // Fewer than 10 readable bytes are treated as not being an image. Because
                        // fd is null, the finally block also closes the entry stream.
                        if (fileInputStream.available() < 10) {
                            fd = null;
                            return null;
                        }
                    }
                }
            } catch (IOException e) {
            } catch (IllegalStateException e) {
            } catch (Exception e) {
                // IOException and IllegalStateException are swallowed and decoding proceeds with
                // any descriptor already obtained; other exceptions return null.
                return null;
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
                urlConnection.disconnect();
                // The entry stream stays open while its descriptor is needed for decoding, and is
                // closed after the decode below.
                if (fd == null) {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        } else {
            // Without a disk cache, fd stays null, so the method returns null and loadDrawable's
            // in-memory fallback is used.
            try {
                inputStream.close();
            } catch (IOException e) {
            }
            urlConnection.disconnect();
        }
        try {
            if (fd != null) {
                // Decodes at the loader's current maxWidth and maxHeight fields.
                bitmap = ImageCache.decodeDescriptor(fd,
                        this.maxWidth, this.maxHeight, imageCache, type);
            }
        } catch (Exception e) {
            return null;
        }
        if (fileInputStream != null) {
            try {
                fileInputStream.close();
            } catch (IOException e) {
            }
        }
        return bitmap;
    }

    public boolean isExited() {
        return exited;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Copies byte by byte through 8192-byte buffers. Returns true only when the input reached its
     * end and the flush succeeded. Both streams are closed in every case, so callers must not
     * reuse them.
     */
    public static boolean copyStream(InputStream in, OutputStream out,
                                     String url) {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            bis = new BufferedInputStream(in, 8192);
            bos = new BufferedOutputStream(out, 8192);
            int b = -1;
            while ((b = bis.read()) != -1) {
                bos.write(b);
            }
            bos.flush();
            return true;
        } catch (IOException e) {
            // copy failed, reported as false
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
            }
        }
        return false;
    }

    public void initCache(ImageCache.ImageCacheConfigBuilder builder) {
        // Should be called before displayImage so that lookups and caching take part. A flush
        // command is posted to a background task, and a flush also runs directly here.
        imageCache = new ImageCache(builder);
        new CacheCommandTask()
                .execute(1);
        imageCache.flush();
    }

    protected void flushCache() {
        if (imageCache != null) {
            imageCache.flush();
        }
    }

    protected void clearCache() {
        if (imageCache != null) {
            imageCache.clear();
        }
    }

    protected void closeCache() {
        if (imageCache != null) {
            imageCache.close();
        }
    }

    protected void releaseCache() {
        if (imageCache != null) {
            imageCache.release();
            // After this, displayImage and new tasks run without any caching until initCache is
            // called again.
            imageCache = null;
        }
    }

    public void setPlaceholderRes(int resid) {
        placeholderRes = resid;
    }

    /**
     * Runs a cache command off the calling thread. The first parameter selects the action: 0
     * clear, 1 flush, 2 close, 3 release. Any other value does nothing.
     */
    protected class CacheCommandTask extends
            AsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... params) {
            int commandType = params[0];
            switch (commandType) {
                case 0:
                    clearCache();
                    break;
                case 1:
                    flushCache();
                    break;
                case 2:
                    closeCache();
                    break;
                case 3:
                    releaseCache();
                    break;
                default:
                    break;
            }
            return null;
        }

    }

}
