/*
 * Lays out a full-width image ad banner: a cover image sized to the screen width at a fixed height
 * ratio, a mark image pinned to the cover's bottom-left corner and an ad tag drawable at its
 * bottom-right. initView runs once from the inherited constructors and builds these children.
 * refreshView later binds a NativeAdExtra by loading its cover and mark URLs. The cover's load
 * callbacks reach the listener through BannerHolder.
 */
package com.jalmelio.orex.gold.module.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalmelio.orex.R;
import com.jalmelio.orex.gold.ad.model.NativeAdExtra;
import com.jalmelio.sdk.imageloader.RecyclingImageView;
import com.orex.core.base.BE;

public class ImgBanner extends BannerHolder {

    RecyclingImageView coverView;
    RecyclingImageView markView;
    ImageView tagView;

    /**
     * Height-to-width ratio of the cover; as a compile-time constant it already holds its value
     * when initView runs from the superclass constructor, before this class's field initializers.
     */
    final float heightRatio = 0.1667f;

    public ImgBanner(Context context) {
        super(context);
    }

    public ImgBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImgBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        super.initView();
        float scale = getContext().getResources().getDisplayMetrics().density;
        int screenWith = getContext().getResources().getDisplayMetrics().widthPixels;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        coverView = new RecyclingImageView(getContext());
        // The generated id lets the mark and tag params align to the cover, so it must be set
        // before those rules are added.
        coverView.setId(View.generateViewId());
        coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        markView = new RecyclingImageView(getContext());
        tagView = new ImageView(getContext());
        tagView.setScaleType(ImageView.ScaleType.FIT_XY);
        tagView.setImageResource(R.drawable.ad_tag);
        // The cover is the screen width by that width times the ratio, truncated; on a 1080 px
        // screen that is 1080 x 180 px (0.1667 * 1080 = 180.04).
        RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(screenWith, (int) (heightRatio * screenWith));
        coverView.setLayoutParams(coverParams);
        coverView.setImageLoadListener(this);
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        logoParams.addRule(RelativeLayout.ALIGN_BOTTOM, coverView.getId());
        logoParams.addRule(RelativeLayout.ALIGN_LEFT, coverView.getId());
        markView.setLayoutParams(logoParams);
        // The tag is 31 x 12 dp converted with the display density, e.g. 93 x 36 px at density 3.
        RelativeLayout.LayoutParams tagParams = new RelativeLayout.LayoutParams((int) (31 * scale), (int) (12 * scale));
        tagParams.addRule(RelativeLayout.ALIGN_BOTTOM, coverView.getId());
        tagParams.addRule(RelativeLayout.ALIGN_RIGHT, coverView.getId());
        addView(coverView, coverParams);
        addView(markView, logoParams);
        addView(tagView, tagParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        addOnLayoutChangeListener(new BannerLayoutListener(this));
    }

    @Override
    public void refreshView(BE data) {
        // Null or any other data type is ignored and leaves the previous content in place.
        if (data == null || !(data instanceof NativeAdExtra)) {
            return;
        }
        super.refreshView(data);
        mData = (NativeAdExtra) data;
        if (coverView != null) {
            coverView.setImageUrl(mData.getMainCover(), mData.getPosterType());
        }
        if (markView != null) {
            markView.setImageUrl(mData.getMark());
        }
    }
}
