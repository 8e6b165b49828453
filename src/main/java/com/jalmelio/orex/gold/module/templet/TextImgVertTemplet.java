/*
 * Builds an ad card in code, with a two-line description on top and a full-width media box below
 * it, then fills it from an ad object. initView creates the views and their layout rules.
 * refreshView sets the description and corner mark and hands the cover and video URLs to the
 * player. The media box's size is worked out once, from the screen width and aspectRatio.
 */
package com.jalmelio.orex.gold.module.templet;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmelio.orex.R;
import com.jalmelio.orex.gold.ad.model.NativeAdExtra;
import com.jalmelio.sdk.imageloader.RecyclingImageView;
import com.jalmelio.sdk.movee.MoveeAdVideoPlayer;
import com.orex.c.o.BE;

//文上视频下布局

public class TextImgVertTemplet extends ModHolder {
    /**
     * 0.5625 is 9/16, so the media box is 16:9 landscape. The field is read only when initView
     * sizes the box, so changing it afterwards does not resize a view that is already built.
     */
    public float aspectRatio = 0.5625f;

    RecyclingImageView markImage;//角标
    RelativeLayout contentLayout;//媒体内容布局
    MoveeAdVideoPlayer videoPlayer;
    TextView descView;//文描

    ImageView adTagView;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            }
        });
    }

    public TextImgVertTemplet(Context context) {
        super(context);
    }

    public TextImgVertTemplet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextImgVertTemplet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        super.initView();

        float density = getContext().getResources().getDisplayMetrics().density;
        float screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentLayout = new RelativeLayout(getContext());
        descView = new TextView(getContext());
        // The description gets an id because contentParam places the media box BELOW it.
        descView.setId(View.generateViewId());
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        descView.setTextColor(Color.parseColor("#5C5C5C"));
        descView.setMaxLines(2);
        descView.setEllipsize(TextUtils.TruncateAt.END);

        adTagView = new ImageView(getContext());
        adTagView.setScaleType(ImageView.ScaleType.FIT_XY);
        adTagView.setImageResource(R.drawable.ad_tag);

        markImage = new RecyclingImageView(getContext());
        videoPlayer = new MoveeAdVideoPlayer(getContext());
        videoPlayer.setScaleType(ImageView.ScaleType.FIT_XY);
        videoPlayer.setMediaListener(TextImgVertTemplet.this);

        // The box is the screen width minus 12 dp of margin on each side, and its height is that
        // width times aspectRatio. For a 1080 px screen at density 3: 1080 − 72 = 1008 px wide and
        // 1008 × 0.5625 = 567 px tall.
        RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams((int)(screenWidth - 24 * density),
                (int)((screenWidth - 24 * density) * aspectRatio));
        contentParam.topMargin = 0;
        contentParam.bottomMargin = (int)(12 * density);
        contentParam.leftMargin = (int)(12 * density);
        contentParam.rightMargin = (int)(12 * density);
        contentParam.addRule(RelativeLayout.BELOW, descView.getId());

        // The description spans the width inside 12 dp side margins, is pinned to the top and is
        // limited to two lines with an ellipsis.
        RelativeLayout.LayoutParams mDescLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mDescLayoutParam.leftMargin = (int)(12 * density);
        mDescLayoutParam.rightMargin = (int)(12 * density);
        mDescLayoutParam.topMargin = (int)(12 * density);
        mDescLayoutParam.bottomMargin = (int)(8 * density);
        mDescLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // This 31×12 dp bottom-right spot is given to adTagView below, and adLayoutParam's
        // bottom-left spot is given to markImage. That matches the horizontal card's placement,
        // whatever the variable names suggest.
        RelativeLayout.LayoutParams markLayoutParam = new RelativeLayout.LayoutParams((int)(31 * density), (int)(12 * density));
        markLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        markLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        RelativeLayout.LayoutParams adLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        RelativeLayout.LayoutParams videoLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);


        // Children draw in the order they are added, so the ad tag and mark image appear over the
        // video.
        contentLayout.addView(videoPlayer, videoLayoutParam);
        contentLayout.addView(adTagView, markLayoutParam);
        contentLayout.addView(markImage, adLayoutParam);

        addView(descView, mDescLayoutParam);
        addView(contentLayout, contentParam);
        setOnClickListener(this);
    }

    @Override
    public void refreshView(BE data) {
        // With null data the method returns at once, and the views keep whatever they showed
        // before.
        if (data == null) {
            return;
        }
        super.refreshView(data);
        // mData must be a NativeAdExtra or the cast throws ClassCastException. The player gets the
        // cover and video URLs together.
        videoPlayer.setUrl(mData.getMainCover(), ((NativeAdExtra)mData).adInfo.videoUrl);

        descView.setText(mData.getDesc());
        markImage.setImageUrl(mData.getMark());
    }
}
