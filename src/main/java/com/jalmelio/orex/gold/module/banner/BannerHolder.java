/*
 * Base for the banner ad views: it makes the whole view clickable and reports image loads and
 * clicks to the registered listener as AdEvent objects. Each constructor calls initView, so
 * subclasses build their children there, and a click first hands the view to the bound data's
 * handleClick and then emits an event of type 23.
 */
package com.jalmelio.orex.gold.module.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalmelio.sdk.imageloader.RecyclingImageView;
import com.orex.core.base.AdEvent;
import com.orex.core.base.BE;
import com.orex.core.base.BVHM;

public class BannerHolder extends BVHM implements View.OnClickListener,RecyclingImageView.ImageLoadListener{

    public BannerHolder(Context context) {
        super(context);
        initView();
    }

    public BannerHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BannerHolder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    @Override
    public void initView() {
        super.initView();
        setOnClickListener(this);
    }

    @Override
    public void loadSuccess() {
        // A successful image load only emits an event of type 20, and only when a listener is set;
        // loadFail emits nothing.
        if(mListener!=null){
            mListener.onAdEvent(new AdEvent().setType(20));
        }
    }

    @Override
    public void loadFail() {

    }

    @Override
    public void onClick(View v) {
        if(mData!=null){
            ((BE)mData).handleClick(v,"");
        }

        if(mListener!=null){
            mListener.onAdEvent(new AdEvent().setType(23));
        }
    }
}
