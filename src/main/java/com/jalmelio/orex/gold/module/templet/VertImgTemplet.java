/*
 * Builds an ad card in code that is only a tall media box: a video player with an ad tag badge and
 * a mark image over it. initView sizes the box from the screen width and aspectRatio and adds the
 * views. refreshView passes the cover and video URLs to the player and loads the mark image.
 */
package com.jalmelio.orex.gold.module.templet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalmelio.orex.R;
import com.jalmelio.orex.gold.ad.model.NativeAdExtra;
import com.jalmelio.sdk.imageloader.RecyclingImageView;
import com.jalmelio.sdk.movee.MoveeAdVideoPlayer;
import com.orex.c.o.BE;

//视频模板

public class VertImgTemplet extends ModHolder {
    /**
     * With 1.5 the box is one and a half times as tall as it is wide, a portrait shape. The field
     * is read only in initView.
     */
    public float aspectRatio = 1.5f;


    ImageView adTagView;
    RecyclingImageView markImage;//角标
    RelativeLayout contentLayout;//媒体视频布局
    MoveeAdVideoPlayer videoPlayer;

    public VertImgTemplet(Context context) {
        super(context);
    }

    public VertImgTemplet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VertImgTemplet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        super.initView();

        float density = getContext().getResources().getDisplayMetrics().density;
        float screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // For a 1080 px screen at density 3, the box is 1080 − 72 = 1008 px wide and 1008 × 1.5 =
        // 1512 px tall, with 36 px margins on all sides.
        RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams((int)(screenWidth - 24 * density),
                (int)((screenWidth - 24 * density) * aspectRatio));
        contentParam.topMargin = (int)(12 * density);
        contentParam.bottomMargin = (int)(12 * density);
        contentParam.leftMargin = (int)(12 * density);
        contentParam.rightMargin = (int)(12 * density);

        contentLayout = new RelativeLayout(getContext());
        // This 31×12 dp bottom-right spot is used for adTagView.
        RelativeLayout.LayoutParams markLayoutParam = new RelativeLayout.LayoutParams((int)(31 * density),
                (int)(12 * density));
        markLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        markLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        adTagView = new ImageView(getContext());
        adTagView.setScaleType(ImageView.ScaleType.FIT_XY);
        adTagView.setImageResource(R.drawable.ad_tag);

        // This content-sized bottom-left spot is used for markImage.
        RelativeLayout.LayoutParams adLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        adLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        markImage = new RecyclingImageView(getContext());

        RelativeLayout.LayoutParams videoLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        videoPlayer = new MoveeAdVideoPlayer(getContext());

        videoPlayer.setScaleType(ImageView.ScaleType.FIT_XY);
        videoPlayer.setMediaListener(VertImgTemplet.this);

        // The player is added first so the mark image and ad tag are drawn over it.
        contentLayout.addView(videoPlayer, videoLayoutParam);
        contentLayout.addView(markImage, adLayoutParam);
        contentLayout.addView(adTagView, markLayoutParam);

        addView(contentLayout, contentParam);
        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            }
        });
    }

    @Override
    public void refreshView(BE data) {
        // With null data the method returns at once, and the current contents stay.
        if (data == null) {
            return;
        }

        super.refreshView(data);
        // mData must be a NativeAdExtra or the cast throws ClassCastException. This card has no
        // text views to fill.
        videoPlayer.setUrl(mData.getMainCover(), ((NativeAdExtra)mData).adInfo.videoUrl);
        markImage.setImageUrl(mData.getMark());
    }
}
