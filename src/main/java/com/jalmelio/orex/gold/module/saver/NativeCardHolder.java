/*
 * Base card view whose constructors all run initView after the superclass constructor, so the
 * whole card gets a CardClickListener bound to itself. Its image-load callbacks do nothing, so a
 * subclass that registers as a RecyclingImageView load listener overrides them to react to
 * results.
 */
package com.jalmelio.orex.gold.module.saver;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.jalmelio.sdk.imageloader.RecyclingImageView;
import com.orex.c.o.BVHM;

public class NativeCardHolder extends BVHM implements RecyclingImageView.ImageLoadListener {

    public NativeCardHolder(Context context) {
        super(context);
        initView();

    }

    public NativeCardHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NativeCardHolder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NativeCardHolder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        // Clicks on the card that no child handles go to CardClickListener.
        this.setOnClickListener(new CardClickListener(this));
    }

    @Override
    public void loadSuccess() {
    }

    @Override
    public void loadFail() {
    }

}
