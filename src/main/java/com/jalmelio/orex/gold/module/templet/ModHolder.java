/*
 * Base for the ad templates: every constructor calls initView after the superclass constructor, so
 * subclasses build their views there. refreshView unwraps a TempletData into templetData and puts
 * its inner data into mData. The holder is its own click, image-load and media listener. Each
 * callback sends an A event carrying a type code and templetData to mListener when one is set.
 */
package com.jalmelio.orex.gold.module.templet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalmelio.sdk.imageloader.RecyclingImageView;
import com.jalmelio.sdk.movee.MediaListener;
import com.orex.c.o.A;
import com.orex.c.o.BE;
import com.orex.c.o.BVHM;

public class ModHolder extends BVHM
implements View.OnClickListener, RecyclingImageView.ImageLoadListener, MediaListener
{
    public TempletData templetData;

    public ModHolder(final Context context) {
        super(context);
        initView();

    }

    public ModHolder(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ModHolder(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    public void onClick(final View v) {
        // The click is first reported to the item itself, with an empty second argument, then sent
        // as type 30.
        if (mData != null) {
            ((BE) mData).onClicked(v, "");
        }
        if (mListener != null) {
            mListener.onEvent(new A().setType(30).setData(templetData));
        }
    }

    @Override
    public void loadSuccess() {
        // loadSuccess and onImgLoaded both send type 32; the failure callbacks both send 33.
        if (mListener != null) {
            mListener.onEvent(new A().setType(32).setData(templetData));
        }

    }

    @Override
    public void loadFail() {
        if (mListener != null) {
            mListener.onEvent(new A().setType(33).setData(templetData));
        }

    }

    @Override
    public void onImgLoaded() {
        if (mListener != null) {
            mListener.onEvent(new A().setType(32).setData(templetData));
        }
    }

    @Override
    public void onImgLoadedFail() {
        if (mListener != null) {
            mListener.onEvent(new A().setType(33).setData(templetData));
        }
    }

    @Override
    public void refreshView(final BE item) {
        super.refreshView(item);
        // The item must be a TempletData; the data it holds becomes mData, which onClick and the
        // subclasses read.
        templetData = (TempletData) item;
        mData = ((TempletData) item).data;
    }

    /**
     * The media events map as start 35, pause 34, complete 36 and error 37.
     */
    @Override
    public void onComplete() {
        if (mListener != null) {
            mListener.onEvent(new A().setType(36).setData(templetData));
        }
    }

    @Override
    public void onStart() {
        if (mListener != null) {
            mListener.onEvent(new A().setType(35).setData(templetData));
        }
    }

    @Override
    public void onError() {
        if (mListener != null) {
            mListener.onEvent(new A().setType(37).setData(templetData));
        }
    }

    @Override
    public void onPause() {
        if (mListener != null) {
            mListener.onEvent(new A().setType(34).setData(templetData));
        }
    }

    @Override
    public void onPlayClicked() {

    }

}
