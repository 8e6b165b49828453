/*
 * An image view that stores a url and starts loading it only when attached to a window, and
 * forwards load outcomes to an optional ImageLoadCallback. In onFinishInflate it passes itself to
 * setiImageResult, so its success and failed methods receive the results. Callers set the url
 * first with setImageUrl, or use setImageUrlLocal to also give a size and a type.
 * onAttachedToWindow then picks the load call by mType.
 */
package com.evrevio.videopaper.part.wallpaper.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;

import com.evrevio.videopaper.part.wallpaper.imageloader.RecyclingImageView;

public class RecyclingImageLayout extends RecyclingImageView implements
        IImageResult {

    public RecyclingImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setiImageResult(this);
        setNeedBorder(true, 0x14000000);
    }

    private String mImageUrl;
    private int mWidth;
    private int mHeight;
    private int mType;


    /**
     * Stores the url only and leaves mType unchanged, so the load waits until attachment and uses
     * the last branch there.
     */
    public void setImageUrl(String url) {
        mImageUrl = url;
    }

    public void setImageUrlLocal(String url, int width, int height, int type) {
        mImageUrl = url;
        mWidth = width;
        mHeight = height;
        mType = type;
    }

    private ImageLoadCallback mCallback;

    public void setImageCallback(ImageLoadCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.i("double", "==========onAttachedToWindow=========" + mType);
        // mType stays 0 unless setImageUrlLocal changed it. Type 0 therefore takes the last
        // branch, which loads only a non-empty url: with url "" nothing is loaded. Types above
        // 1000 load nothing at all.
        if (mType == 1) {
            setImageUrl(mImageUrl, 1, mWidth, mHeight, 1, true);
        }else if (mType==15){
            setImageUrl2(mImageUrl, 1, 15);
        } else if (mType <= 1000) {
            if (mImageUrl != null && mImageUrl.length() > 0) {
                setImageUrl(mImageUrl, 1, 0);
            }
        }
    }

    @Override
    public void success(BitmapDrawable bitmap) {
        // With no callback set, load results are dropped.
        if (mCallback != null) {
            mCallback.onSuccess(bitmap);
        }
    }

    @Override
    public void failed() {
        if (mCallback != null) {
            mCallback.onFailed();
        }
    }

    public interface ImageLoadCallback {

        void onFailed();

        void onSuccess(BitmapDrawable bitmap);

    }
}
