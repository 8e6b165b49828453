package com.evrevio.videopaper.part.wallpaper.imageloader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evrevio.videopaper.part.wallpaper.view.IImageResult;

/**
 * An image view that loads its image through the wallpaper ImageLoader (ImageCacheManager picks the loader by tag),
 * keeps the load state the loader reports, tells cached drawables when it shows them, and draws as a circle or with a
 * border when asked.
 */
public class RecyclingImageView extends ImageView {
    private IImageResult iImageResult;
    private boolean isCircle;
    private boolean needBorder;
    private boolean isloading;
    private boolean isload;
    private boolean loadFail;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1);
    }

    public void setImageUrl(String url, int loaderTag, int type) {
        setImageUrl(url, loaderTag, 0, 0, type, true);
    }

    /** Loads with the loader's decode size set to width × height when both are given. */
    public void setImageUrl(String url, int loaderTag, int width, int height, int type, boolean useMemCache) {
        ImageLoader loader = ImageCacheManager.getInstance().getCache(loaderTag);
        if (loader == null) {
            return;
        }
        if (width > 0 && height > 0) {
            loader.setMaxSize(width, height);
        }
        loader.displayImage(url, this, type, useMemCache);
    }

    /** Loads past the memory cache. */
    public void setImageUrl2(String url, int loaderTag, int type) {
        setImageUrl(url, loaderTag, 0, 0, type, false);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        Drawable previous = getDrawable();
        super.setImageDrawable(drawable);
        notifyDrawable(drawable, true);
        notifyDrawable(previous, false);
    }

    @Override
    protected void onDetachedFromWindow() {
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }

    private static void notifyDrawable(Drawable drawable, boolean isDisplayed) {
        if (drawable instanceof RecyclingBitmapDrawable) {
            ((RecyclingBitmapDrawable) drawable).setDisplaying(isDisplayed);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        if (isCircle) {
            clipPath.reset();
            clipPath.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
        if (needBorder) {
            if (isCircle) {
                canvas.drawCircle(w / 2, h / 2, Math.min(w, h) / 2 - 0.5f, borderPaint);
            } else {
                canvas.drawRect(0.5f, 0.5f, w - 0.5f, h - 0.5f, borderPaint);
            }
        }
    }

    public void setIsCircle(boolean isCircle) {
        this.isCircle = isCircle;
        invalidate();
    }

    public void setNeedBorder(boolean needBorder, int color) {
        this.needBorder = needBorder;
        borderPaint.setColor(color);
        invalidate();
    }

    public void setisloading(boolean isloading) {
        this.isloading = isloading;
    }

    public void setisload(boolean isload) {
        this.isload = isload;
    }

    public void setLoadFail(boolean loadFail) {
        this.loadFail = loadFail;
    }

    public IImageResult getiImageResult() {
        return iImageResult;
    }

    public void setiImageResult(IImageResult iImageResult) {
        this.iImageResult = iImageResult;
    }
}
