/*
 * Draws one still image onto a SurfaceView as a wallpaper preview. loadWallpaper picks the current
 * entry from a one-item model list and tries to decode the image path stored in preferences under
 * "video_path". If that fails it falls back to the model's bundled raw resource, and the result
 * becomes currentBitmap. The SurfaceHolder callbacks draw that bitmap when the surface is created
 * or resized and recycle cached bitmaps when it is destroyed. loadWallpaper must run before
 * anything appears, since drawFrame draws nothing while currentBitmap is null.
 */
package com.evrevio.videopaper.part.wallpaper.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.util.LruCache;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.util.Preferences;
import com.evrevio.videopaper.part.wallpaper.model.WallpaperServiceModel;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LiveWallpaperView extends SurfaceView implements SurfaceHolder.Callback {

	private Context context;
	private Paint paint;
	/**
	 * Holds only bitmaps decoded from the bundled resource. Bitmaps decoded from the stored path
	 * never enter it, so recycleBitmaps does not recycle them.
	 */
	private LruCache<String, Bitmap> bitmapCache;
	/**
	 * Index of the model the next loadWallpaper call reads. It wraps to 0 after the last entry.
	 */
	private int currentIndex;
	private List<WallpaperServiceModel> wallpaperModels;
	private WallpaperServiceModel currentModel;
	private Bitmap currentBitmap;

	public LiveWallpaperView(Context context) {
		super(context);
		this.context = context;
		currentIndex = 0;
		initWallpaperModels();
		initBitmapCache();
		initPaint();
	}

	private void initWallpaperModels() {
		wallpaperModels = new ArrayList<WallpaperServiceModel>(1) {
			{
				add(new WallpaperServiceModel("livewallpaper1", R.raw.livewallpaper1));
			}
		};
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5);
	}

	private void initBitmapCache() {
		// The budget is one eighth of the heap limit in bytes, the same unit sizeOf returns. For
		// example, a 256 MiB limit allows about 32 MiB of bitmaps.
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		bitmapCache = new LruCache<String, Bitmap>(maxMemory / 8) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmapSize(key, bitmap);
			}

			protected int bitmapSize(String key, Bitmap bitmap) {
				// Bytes per row times row count. For example, a 1080x1920 ARGB_8888 bitmap counts
				// 4320 * 1920 = 8,294,400 bytes.
				return (bitmap.getRowBytes() * bitmap.getHeight());
			}

		};

	}

	/**
	 * Only decodes the next image and ignores the holder, so nothing is redrawn until a surface
	 * callback calls drawFrame.
	 */
	public void reloadWallpaper(SurfaceHolder holder) {
		loadWallpaper();
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// Exceptions from the first draw are dropped here, while in surfaceChanged they propagate.
		try {
			drawFrame(surfaceHolder);
		} catch (Exception ex) {
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		drawFrame(surfaceHolder);
	}

	private void drawFrame(SurfaceHolder surfaceHolder) {
		// Skips drawing when nothing is loaded yet or the bitmap has been recycled, because
		// drawing a recycled bitmap throws.
		if (surfaceHolder != null && currentBitmap != null && !currentBitmap.isRecycled()) {
			Canvas canvas = surfaceHolder.lockCanvas();
			if (canvas != null) {
				int height = currentBitmap.getHeight() * canvas.getWidth() / currentBitmap.getWidth();
				Rect dst = new Rect();
				dst.top = 0;
				dst.left = 0;
				// A landscape bitmap keeps its own width while filling the canvas height. For
				// example, a 1920x1080 bitmap on a 1080-wide canvas spans 1920 px, and the part
				// past the right edge is not visible. A portrait bitmap is stretched to the exact
				// canvas size.
				if (currentBitmap.getWidth() > currentBitmap.getHeight()) {
					dst.bottom =  canvas.getHeight();
					dst.right = currentBitmap.getWidth();
				} else {
					dst.bottom = canvas.getHeight();
					dst.right = canvas.getWidth();
				}
				canvas.drawBitmap(currentBitmap, null, dst, paint);
				// Each successful lockCanvas must be paired with this call, both to show the frame
				// and to release the surface.
				surfaceHolder.unlockCanvasAndPost(canvas);
			}

		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder such) {
		recycleBitmaps();
	}

	public void loadWallpaper() {
		// The index is advanced after reading, so repeated calls cycle through the list. With the
		// single model here, the same entry is always read.
		currentModel = wallpaperModels.get(currentIndex);
		if (currentModel != null) {
            // The stored path is tried as a file, then as a URL, then at half size. Each later
            // attempt runs only if the ones before it gave no bitmap.
            String localPath = Preferences.getInstance(context).getString("video_path");
            Bitmap bitmap = null;
            try {
                bitmap = android.graphics.BitmapFactory.decodeFile(localPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap == null) {
                try {
                    InputStream in = new URL(localPath).openStream();
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            if (bitmap == null) {
                try {
                    bitmap = decodeSampled(localPath);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (bitmap == null) {
                Log.i("pww", "BitmapFactory.decodeFile======================");
                // Last resort is the model's bundled raw resource, and only a bitmap decoded this
                // way is cached.
                bitmap = android.graphics.BitmapFactory.decodeResource(getResources(), currentModel.getWallpaperRid());
                if (bitmap != null) {
                    bitmapCache.put(currentModel.getWallpaperKey(), bitmap);
                }
            }

            // A load where every attempt fails leaves the previously shown bitmap in place rather
            // than clearing it.
            if (bitmap != null) {
                currentBitmap = bitmap;
            }
        }

		currentIndex++;
		if (currentIndex >= wallpaperModels.size()) {
			currentIndex = 0;
		}
	}

	public void recycleBitmaps() {
		try {
			if (bitmapCache != null && bitmapCache.size() > 0) {
				// The snapshot is taken before evictAll so the bitmaps are still reachable for
				// recycling after the cache drops them. currentBitmap can be among them, and once
				// it is recycled drawFrame stops drawing it.
				Map<String, Bitmap> bitmaps = bitmapCache.snapshot();
				bitmapCache.evictAll();
				if (bitmaps != null && bitmaps.size() > 0) {
					for (Map.Entry<String, Bitmap> item : bitmaps.entrySet()) {
						if (item != null && item.getValue() != null && !item.getValue().isRecycled()) {
							item.getValue().recycle();
						}
					}
					bitmaps.clear();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	public Bitmap decodeSampled(String path) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// inSampleSize 2 halves each dimension. A 4000x3000 image therefore decodes to 2000x1500,
		// a quarter of the pixel memory.
		options.inSampleSize = 2;
		return BitmapFactory.decodeFile(path, options);
	}
}
