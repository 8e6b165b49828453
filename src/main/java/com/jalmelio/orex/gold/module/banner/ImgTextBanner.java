/*
 * Builds a 60 dp tall banner row with a small cover image on the left, a title and description
 * block to its right and an ad tag in the bottom-right corner. initView creates and positions
 * every child once from the inherited constructor. refreshView then fills them from a
 * NativeAdExtra, loading the cover and mark by URL and setting the two texts. Cover load results
 * and clicks reach the listener through BannerHolder.
 */
package com.jalmelio.orex.gold.module.banner;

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
import com.orex.core.base.BE;

public class ImgTextBanner extends BannerHolder {

    RelativeLayout textContainer;
    RecyclingImageView coverView;
    TextView titleView;
    TextView descView;
    ImageView tagView;
    RecyclingImageView markView;


    public ImgTextBanner(Context context) {
        super(context);
    }

    public ImgTextBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImgTextBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        super.initView();
        float scale = getContext().getResources().getDisplayMetrics().density;
        int screenWith = getContext().getResources().getDisplayMetrics().widthPixels;
        // The row height is 60 dp in pixels, e.g. 120 px at density 2, while the width follows the
        // parent.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (60 * scale)));
        setBackgroundColor(Color.parseColor("#00000000"));
        textContainer = new RelativeLayout(getContext());
        tagView = new ImageView(getContext());
        tagView.setScaleType(ImageView.ScaleType.FIT_XY);
        tagView.setImageResource(R.drawable.ad_tag);
        coverView = new RecyclingImageView(getContext());
        // This id must exist before containerParams and logoParams reference it, or the RIGHT_OF
        // and ALIGN_LEFT rules would get no valid anchor.
        coverView.setId(View.generateViewId());
        coverView.setImageLoadListener(this);
        coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        titleView = new TextView(getContext());
        // Needed so descParams can place the description BELOW the title inside the text
        // container.
        titleView.setId(View.generateViewId());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleView.setTextColor(Color.parseColor("#1f2022"));
        // A single line with an end ellipsis keeps long titles from growing past the fixed-height
        // row; the description is handled the same way.
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        descView = new TextView(getContext());
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        descView.setTextColor(Color.parseColor("#787878"));
        descView.setSingleLine();
        descView.setEllipsize(TextUtils.TruncateAt.END);
        markView = new RecyclingImageView(getContext());
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        containerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        containerParams.addRule(RelativeLayout.RIGHT_OF, coverView.getId());
        // The cover is 80 x 40 dp with 10 dp on each side, so at density 2 it takes 160 x 80 px
        // plus 20 px margins, and the text block starts 20 px right of it.
        RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams((int) (80 * scale), (int) (40 * scale));
        coverParams.addRule(RelativeLayout.CENTER_VERTICAL);
        coverParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        coverParams.leftMargin = (int) (scale * 10);
        coverParams.rightMargin = (int) (scale * 10);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        descParams.addRule(RelativeLayout.BELOW, titleView.getId());
        descParams.topMargin = (int) (scale * 7);
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        logoParams.addRule(RelativeLayout.ALIGN_LEFT, coverView.getId());
        // The mark is placed 10 dp above the row's bottom rather than on the cover itself; a 40 dp
        // cover centred in a 60 dp row also ends 10 dp above the bottom, so the two line up.
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        logoParams.bottomMargin = (int) (scale * 10);
        RelativeLayout.LayoutParams tagParams = new RelativeLayout.LayoutParams((int) (31 * scale), (int) (12 * scale));
        tagParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tagParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        textContainer.addView(titleView, titleParams);
        textContainer.addView(descView, descParams);
        // Children are added in drawing order, so the mark draws over the cover and the tag, added
        // last, is on top.
        addView(coverView, coverParams);
        addView(markView, logoParams);
        addView(textContainer, containerParams);
        addView(tagView, tagParams);
    }

    @Override
    public void refreshView(BE data) {
        // Null or anything that is not a NativeAdExtra is ignored, leaving the views unchanged.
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
        if (titleView != null) {
            titleView.setText(mData.getTitle());
        }
        if (descView != null) {
            descView.setText(mData.getDesc());
        }
    }
}
