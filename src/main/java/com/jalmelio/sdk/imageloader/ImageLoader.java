/*
 * Loads images into RecyclingImageView instances on a background task, trying the memory cache
 * first, then a disk or zip disk cache, then the source chosen by LoadType (network, local file,
 * APK, resource or zip download). loadImage puts an AsyncDrawable on the view that weakly holds
 * the running BitmapWorkerTask. A later request for the same view can then find, compare and
 * cancel that task, and the task checks on completion that the view still points at it. A shared
 * lock and flag let callers pause every worker with setPauseWork(true) and release them with
 * setPauseWork(false), and cancelling a task also wakes waiters.
 */
package com.jalmelio.sdk.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.jalmelio.sdk.imageloader.CacheConfig.LoadType;
import com.jalmelio.sdk.imageloader.CacheConfig.ShowType;
import com.jalmelio.sdk.utils.MxLogUtils;
import com.jalmelio.sdk.utils.PhoneUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader {
	
	/**
	 * Guards mPauseWorkFlag; workers wait on this monitor in doInBackground and are woken by
	 * setPauseWork(false) or onCancelled.
	 */
	private final Object mPauseWorkLock = new Object();
	private boolean mPauseWorkFlag = false;
	
	/**
	 * Double-checked singleton; volatile makes the instance written inside the synchronized block
	 * visible to threads that skip the lock on the first null check.
	 */
	private static volatile ImageLoader mImageLoader;
	private ImageCache mCache;
	
    private ImageLoader(){
        mCache = ImageCache.getInstance();
    }
    
    public static ImageLoader getInstance(){
        if (mImageLoader == null) {
            synchronized (ImageLoader.class) {
                if (mImageLoader == null){
                    mImageLoader = new ImageLoader();
                }
            }
        }
        return mImageLoader;
    }
    
	/**
	 * Setting true makes workers that have not yet passed the wait loop block; only setting false
	 * needs notifyAll, because that is the only change that lets a waiter leave the loop.
	 */
	public void setPauseWork(boolean pauseWork) {
		MxLogUtils.d("setPauseWork = " + pauseWork);
		synchronized (mPauseWorkLock) {
			mPauseWorkFlag = pauseWork;
			if (!mPauseWorkFlag) {
				mPauseWorkLock.notifyAll();
			}
		}
	}
	
	/**
	 * Delegates to the cache and returns null when there is no cache instance.
	 */
	FileInputStream getZipInputStream(String url) {
		if (mCache != null) {
			return mCache.getZipInputStream(url);
		}
		return null;
	}
	
	/**
	 * Works on the view directly, so it follows Android's rule of running on the thread that owns
	 * the view; a memory hit is shown synchronously, otherwise a worker task is started or the
	 * running one is kept.
	 */
	void loadImage(RecyclingImageView imageView, String data, 
			LoadType loadType, ShowType showType, int sourceType) {

    	MxLogUtils.d("loadImage : " + data);

    	imageView.setIsLoading();
    	
    	// These are 0 if the view has not been laid out yet; the same values are passed as the
    	// requested size to the cache and to the task.
    	int reqWidth = imageView.getWidth();
    	int reqHeight = imageView.getHeight();
    	
    	Bitmap bitmap = null;
    	if (mCache != null) {
    		bitmap = mCache.getBitmapFromMemCache(data, reqWidth, reqHeight);
    	}
    	if (bitmap != null) {
        	MxLogUtils.d("loadImage getBitmapFromMemCache : " + data);
        	imageView.setImageBitmap(bitmap, showType);
    		imageView.setLoadSuccess();
    		return;
    	}

    	// Starts a new task when no task is attached, when an attached task for another URL was
    	// just cancelled, or when the view recorded a failure. Example: a view loading "a" asked
    	// for "b" cancels the "a" task and starts one for "b"; asked for "a" again, it keeps the
    	// running task unless getIsLoadFail is true.
    	if (cancelPotentialWork(data, imageView) || imageView.getIsLoadFail()) {
        	MxLogUtils.d("loadImage background : " + data);
    	
           final BitmapWorkerTask task = new BitmapWorkerTask(data, imageView, loadType, showType, sourceType);
           final AsyncDrawable asyncDrawable;
           try {
                // The placeholder has no bitmap and only carries the task reference. If it cannot
                // be created, the view keeps its old drawable, getAttachedImageView never matches
                // this task, and its result is dropped.
                asyncDrawable = new AsyncDrawable(imageView.getResources(), null, task);
                imageView.setImageDrawable(asyncDrawable);
            } catch (OutOfMemoryError e) {
				MxLogUtils.e(e);
            }
            
           task.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR);
        } else {
        	MxLogUtils.d("loadImage cancel : " + data);
        }    
    }
    
	/**
	 * Captures the request at construction; the view's size is read then, not when the task runs.
	 */
	private class BitmapWorkerTask extends AsyncTask<Void, Void, Object> {
		private Context mContext;
		/**
		 * Weak, so a pending task does not keep a discarded view alive.
		 */
		private final WeakReference<RecyclingImageView> mImageViewReference;
		private String mUrl;
		private int mReqWidth;
		private int mReqHeight;
		private LoadType mLoadType;
		private ShowType mShowType;
		private int mSourceType;
		
		BitmapWorkerTask(String data, RecyclingImageView imageView, 
				LoadType loadType, ShowType showType, int sourceType) {
			
			mContext = imageView.getContext();
			mImageViewReference = new WeakReference<RecyclingImageView>(imageView);
			mUrl = data;
			mLoadType = loadType;
			mShowType = showType;
			mSourceType = sourceType;
			mReqWidth = imageView.getWidth();
			mReqHeight = imageView.getHeight();
		}
        
        @Override
        protected Object doInBackground(Void... params) {

        	// Returns null early if the view was collected or now belongs to a newer task.
        	RecyclingImageView imageView = getAttachedImageView();
        	if (imageView == null) {
        		return null;
        	}
        	
            Drawable background = imageView.getBackground();
            if (background != null) {
                background.setCallback(null);
            }
        	
            // Re-checks the flag after each wake, because notifyAll wakes every waiter.
            // Cancellation ends the wait, and an interrupt is only logged before the loop tests
            // again.
            synchronized (mPauseWorkLock) {
                while (mPauseWorkFlag && !isCancelled()) {
                	MxLogUtils.d("load thread pause ...");
                    try {
                        mPauseWorkLock.wait();
                    } catch (InterruptedException e) {
                    	MxLogUtils.w(e.toString());
                    }
                }
            }

            Object obj = null;
            
        	if (mCache != null && !isCancelled()) {
        		// Source type 1 yields a Movie from the GIF path and returns here, skipping the
        		// load-type switch below.
        		if (mSourceType == 1) {
        			obj = mCache.getGifFromDiskCache(mUrl);
        			if (obj == null) {
        				obj = loadGifFromNet();
        			}
        			return obj;
        		}
        		
        		// Only NET and NET_ZIP look in a disk cache; every other load type goes straight
        		// to the switch.
        		if (mLoadType == LoadType.NET) {
        			obj = mCache.getBitmapFromDiskCache(mUrl, mReqWidth, mReqHeight);
               	} else if (mLoadType == LoadType.NET_ZIP) {
               		obj = mCache.getBitmapFromZipDiskCache(mUrl, mReqWidth, mReqHeight);
               	}
            	
        	} 
           
        	// Any Throwable from a loader, including OutOfMemoryError while decoding, is logged
        	// and leaves obj null, which onPostExecute treats as failure.
        	if (obj == null && !isCancelled()) {
        		
        		try {
                	switch (mLoadType) {
        	    	case NET:
        	    		obj = loadBitmapFromNet(mSourceType);
        	    		break;
        	    	case LOCAL:
        	    		obj = loadFromLocal();
        	    		break;
        	    	case UNINSTALL_APK:
        	    		obj = loadFromUninstallApk();
        	    		break;
        	    	case INSTALL_APK:
        	    		obj = loadFromInstalledApk();
        	    		break;
        	    	case RESOURCE:
        	    		obj = loadFromResource();
        	    		break;
        	    	case NET_ZIP:
        	    		obj = loadFromNetZip();
        	    		break;
        	    	default:
        	    		break;
                	}
        		} catch (Throwable e) {
	    			MxLogUtils.e(e);
        		}
           }
            
            return obj;
        }

        @Override
        protected void onPostExecute(Object value) {
        	// Forcing null sends a cancelled task to the failure branch if its view is still
        	// attached to it.
        	if (isCancelled()) {
        		value = null;
        	}
        	
        	// Delivers only if the view still references this task, so a recycled view never shows
        	// an older request's image.
        	RecyclingImageView imageView = getAttachedImageView();
            if (imageView != null) {
	            if (value != null) {
	            	// The cast must match doInBackground: source type 1 returns a Movie, all
	            	// others a Bitmap.
	            	if (mSourceType == 1) {
	            		imageView.setGifSource((Movie)value);
	            		imageView.setLoadSuccess();
	            		MxLogUtils.d("load movie success ..." + mUrl);
	            	} else {
	            		imageView.setImageBitmap((Bitmap)value, mShowType);
	            		imageView.setLoadSuccess();
	            		MxLogUtils.d("load image success ..." + mUrl);
	            	}
	            } else {
	                // The failure mark is what lets loadImage restart a request for the same URL
	                // instead of keeping this task.
	                imageView.setDefaultImageOrNull();
	                imageView.setLoadFail();
	                MxLogUtils.d("load fail ..." + mUrl);
	            }
            }
        }
        
        @Override
        protected void onCancelled(Object result) {
        	super.onCancelled(result);
        	synchronized (mPauseWorkLock) {
        		mPauseWorkLock.notifyAll();
        	}
        }
        
        /**
         * Compares by identity: a recycled view now loading another URL holds a different task, so
         * this returns null.
         */
        private RecyclingImageView getAttachedImageView() {
            final RecyclingImageView imageView = mImageViewReference.get();
            final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

            if (this == bitmapWorkerTask) {
            	return imageView;
            }

            return null;
        }
        
        /**
         * With the disk cache enabled, the body is streamed to disk and the Movie is read back
         * from it. Otherwise the body is buffered into bytes and decoded in memory. With no
         * connection only the disk lookup runs.
         */
        private Movie loadGifFromNet() {
        	
        	MxLogUtils.d("load from net : " + mUrl);

        	Movie gifMovie = null;
        	
        	if (PhoneUtils.getNetworkConnectionStatus(mContext)) {
        		
	        	HttpURLConnection conn = null;
	        	try {
	    			URL url = new URL(mUrl);
	    			conn = (HttpURLConnection) url.openConnection();
	    			conn.setRequestMethod("GET");
	    			conn.setConnectTimeout(10000);
	        		
	        		if (mCache != null && mCache.isDiskCacheEnable()) {
	    				mCache.addStreamToDiskCache(mUrl, conn.getInputStream());
	    			} else {
	    				MxLogUtils.w("decode stream from net");
	    				byte[] input2byte = ImageDecoder.input2byte(conn.getInputStream());
	    	    		gifMovie = Movie.decodeByteArray(input2byte, 0, input2byte.length);
	    			}
	    			
	    			conn.disconnect();
	        			
	        	} catch (Throwable e) {
	    			MxLogUtils.e(e);
	        	} finally {
	        		if (conn != null) {
	        			conn.disconnect();
	        		}
	        	}
        	}
        	
        	// Also covers the offline case, returning a GIF cached by an earlier download.
        	if (gifMovie == null && mCache != null && mCache.isDiskCacheEnable()) {
        		gifMovie = mCache.getGifFromDiskCache(mUrl);
        	}
        	
        	return gifMovie;
        }
        
		/**
		 * Source type 2 takes a video thumbnail and stores it as PNG in both caches; PNG is
		 * lossless, so the quality value has no effect.
		 */
		private Bitmap loadBitmapFromNet(final int sourceType) {
			
        	MxLogUtils.d("load from net : " + mUrl);
        	
        	Bitmap bitmap = null;

			if (PhoneUtils.getNetworkConnectionStatus(mContext)) {
				
				if (sourceType == 2) {
					
					bitmap = ImageDecoder.getVideoThumbnail(mUrl);
					
	        		if (bitmap != null && mCache != null && mCache.isDiskCacheEnable()) {
		    			
		        		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		        		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		    			ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		    			mCache.addStreamToDiskCache(mUrl, bais);
		    			mCache.addBitmapToMemCache(bitmap, mUrl, mReqWidth, mReqHeight);
	        		}
	        		return bitmap;
	        		
				} else {
				
					HttpURLConnection conn = null;
					try {
						URL url = new URL(mUrl);
						conn = (HttpURLConnection) url.openConnection();
						conn.setRequestMethod("GET");
						conn.setConnectTimeout(10000);
						
		        		if (mCache != null && mCache.isDiskCacheEnable()) {
		        			mCache.addStreamToDiskCache(mUrl, conn.getInputStream());
		    			} else {
		    				MxLogUtils.w("decode stream from net");
		    				
		    				String contentType = conn.getContentType();
		    				// A content type such as "image/webp" routes to the WebP decoder;
		    				// anything else, or a missing header, goes to BitmapFactory.
		    				if (contentType != null && contentType.contains("webp")) {
		    					bitmap = ImageDecoder.decodeWebPFromNetStream(conn.getInputStream());
		    				} else {
		    					bitmap = BitmapFactory.decodeStream(conn.getInputStream());
		    				}
		    			}
						
		    			conn.disconnect();
						
					} catch (Throwable e) {
			    		MxLogUtils.e(e);
					} finally {
						if (conn != null) {
							conn.disconnect();
						}
					}
				}
			}
			
			// When the disk cache is enabled, this re-read replaces any bitmap from this method
			// and turns a freshly stored download into a bitmap decoded for the requested size; it
			// also runs when offline.
			if (mCache != null && mCache.isDiskCacheEnable()) {
				bitmap = mCache.getBitmapFromDiskCache(mUrl, mReqWidth, mReqHeight);
			}
			
			if (bitmap != null) {
				mCache.addBitmapToMemCache(bitmap, mUrl, mReqWidth, mReqHeight);
			}
			return bitmap;
		}
		
		private Bitmap loadFromLocal() {
        	MxLogUtils.w("load from local : " + mUrl);
        	
        	// mUrl is treated as a file path here.
        	Bitmap reqestBitmap = ImageDecoder.decodeBitmapFromFile(mUrl, mReqWidth, mReqHeight);
        	if (mCache != null && reqestBitmap != null) {
        		mCache.addBitmapToMemCache(reqestBitmap, mUrl, mReqWidth, mReqHeight);
        	}
        	return reqestBitmap;
        }
		
		private Bitmap loadFromUninstallApk() {
        	MxLogUtils.d("load from uninstalled apk : " + mUrl);
        	
        	Bitmap reqestBitmap = null;

			// Tries three resource names in order, and the first non-null result wins.
			reqestBitmap = ImageDecoder.getUnsDrawableGrid(
					mContext, mUrl, "jalmelio_preview_thumbnail", mReqWidth, mReqHeight);
			
	        if (reqestBitmap == null) {
	        	reqestBitmap = ImageDecoder.getUnsDrawableGrid(
	        			mContext, mUrl, "vlocker_widget_preview", mReqWidth, mReqHeight);
	        }
	        
	        if (reqestBitmap == null) {
	        	reqestBitmap = ImageDecoder.getUnsDrawableGrid(
	        			mContext, mUrl, "jalmelio_preview", mReqWidth, mReqHeight);
	        }
        	
        	if (mCache != null && reqestBitmap != null) {
        		mCache.addBitmapToMemCache(reqestBitmap, mUrl, mReqWidth, mReqHeight);
        	}
        	return reqestBitmap;
        }
		
		private Bitmap loadFromInstalledApk() {
        	MxLogUtils.d("load from installed apk : " + mUrl);
        	
			Bitmap reqestBitmap = ImageDecoder.getInsDrawab(
					mContext, mUrl, "jalmelio_preview", mReqWidth, mReqHeight);
				
        	if (mCache != null && reqestBitmap != null) {
        		mCache.addBitmapToMemCache(reqestBitmap, mUrl, mReqWidth, mReqHeight);
        	}
        	return reqestBitmap;
        }
	    
	    private Bitmap loadFromResource() {
        	MxLogUtils.d("load from resource : " + mUrl);
        	
        	// mUrl must be a decimal resource id such as "12345". Otherwise Integer.valueOf throws
        	// NumberFormatException, which doInBackground catches, so the load fails.
        	Bitmap reqestBitmap = ImageDecoder.decodeResources(
    	    	mContext, Integer.valueOf(mUrl), mReqWidth, mReqHeight);
        	if (mCache != null && reqestBitmap != null) {
        		mCache.addBitmapToMemCache(reqestBitmap, mUrl, mReqWidth, mReqHeight);
        	}
        	return reqestBitmap;
        }
	    
	    /**
	     * Only stores the download; the bitmap comes from getBitmapFromZipDiskCache, so with the
	     * disk cache disabled this returns null.
	     */
	    private Bitmap loadFromNetZip() {
        	MxLogUtils.d("load from net zip : " + mUrl);
        	
        	Bitmap bitmap = null;
			if (PhoneUtils.getNetworkConnectionStatus(mContext)) {
				HttpURLConnection conn = null;
				try {
					URL url = new URL(mUrl);
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(10000);
					
	        		if (mCache != null && mCache.isDiskCacheEnable()) {
	        			mCache.addStreamToDiskCache(mUrl, conn.getInputStream());
	    			} else {
	    				MxLogUtils.w("decode stream from net");
	    			}
	    			conn.disconnect();
				} catch (Throwable e) {
		    		MxLogUtils.e(e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
        	
        	if (mCache != null && mCache.isDiskCacheEnable()) {
        		bitmap = mCache.getBitmapFromZipDiskCache(mUrl, mReqWidth, mReqHeight);
        	}
        	if (bitmap != null) {
        		mCache.addBitmapToMemCache(bitmap, mUrl, mReqWidth, mReqHeight);
        	}
        	return bitmap;
        }
    }
	
	/**
	 * Returns true when the caller should start a new task, and false only when the attached task
	 * is already loading the same URL.
	 */
	private static boolean cancelPotentialWork(String url, ImageView imageView) {
		BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
        	
        	final String url_exist = bitmapWorkerTask.mUrl;
            // A null URL on the existing task counts as different; an exception from cancel is
            // logged and the method still returns true.
            if (url_exist == null || !url_exist.equals(url)) {
    			try {
    				bitmapWorkerTask.cancel(true);
    			} catch (Exception e) {
    				MxLogUtils.e(e);
    			}
            } else {
            	return false;
            }
            
        }
        return true;
    }
	
	/**
	 * Returns null for a null view, a drawable that is not an AsyncDrawable, or a task that has
	 * been collected.
	 */
	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }
	
    /**
     * Holds its task weakly, so getBitmapWorkerTask can return null once the task is collected.
     */
    private static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        }

        BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }
    
}
