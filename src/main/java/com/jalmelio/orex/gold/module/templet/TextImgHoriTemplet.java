/*
 * Builds an ad card in code, with text on the left and a fixed-size media box on the right, then
 * fills it from an ad object. initView creates each child view and its layout rules. refreshView
 * later pushes the title, description, corner mark and the cover and video URLs into those views.
 * Inside the media box, a video player lies under a bottom-right ad tag and a bottom-left mark
 * image. The text block is anchored to the left of that box.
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

//文左图右布局

public class TextImgHoriTemplet extends ModHolder {

    RecyclingImageView markImage;//角标
    MoveeAdVideoPlayer videoPlayer;
    TextView titleView;//标题
    TextView descView;//文描

    RelativeLayout imageLayout;
    RelativeLayout textLayout;

    ImageView adTagView;

    public TextImgHoriTemplet(Context context) {
        super(context);
    }

    public TextImgHoriTemplet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextImgHoriTemplet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        super.initView();

        // density converts the dp sizes below to pixels. At density 3, for example, the 120×80 dp
        // media box becomes 360×240 px and each 12 dp margin becomes 36 px.
        float density = getContext().getResources().getDisplayMetrics().density;
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        imageLayout = new RelativeLayout(getContext());
        textLayout = new RelativeLayout(getContext());

        // The id has to exist before mTextLayoutParam uses it in LEFT_OF, because a view without
        // an id cannot be the target of a RelativeLayout rule.
        imageLayout.setId(View.generateViewId());

        titleView = new TextView(getContext());
        // The title gets an id so descView can be placed BELOW it; it is kept to one line and cut
        // with an ellipsis at the end.
        titleView.setId(View.generateViewId());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(Color.parseColor("#5C5C5C"));
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        descView = new TextView(getContext());
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        descView.setTextColor(Color.parseColor("#CACACA"));
        descView.setMaxLines(2);
        descView.setEllipsize(TextUtils.TruncateAt.END);

        adTagView = new ImageView(getContext());
        adTagView.setScaleType(ImageView.ScaleType.FIT_XY);
        adTagView.setImageResource(R.drawable.ad_tag);

        markImage = new RecyclingImageView(getContext());
        videoPlayer = new MoveeAdVideoPlayer(getContext());

        videoPlayer.setScaleType(ImageView.ScaleType.FIT_XY);
        videoPlayer.setMediaListener(TextImgHoriTemplet.this);

        // The media box is a fixed 120×80 dp, pinned to the right edge, with 12 dp margins at the
        // top, bottom and right and none on the left.
        RelativeLayout.LayoutParams mImageLayoutParam = new RelativeLayout.LayoutParams((int)(120 * density), (int)(80 * density));
        mImageLayoutParam.topMargin = (int)(12 * density);
        mImageLayoutParam.bottomMargin = (int)(12 * density);
        mImageLayoutParam.rightMargin = (int)(12 * density);
        mImageLayoutParam.leftMargin = 0;
        mImageLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // The text block takes the width left of the media box, less 12 dp on the left and 8 dp
        // before the box, and is centered vertically.
        RelativeLayout.LayoutParams mTextLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mTextLayoutParam.leftMargin = (int) (12 * density);
        mTextLayoutParam.rightMargin = (int) (8 * density);
        mTextLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
        mTextLayoutParam.addRule(RelativeLayout.LEFT_OF, imageLayout.getId());

        RelativeLayout.LayoutParams titleLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // The description fills the text block's width, so its two-line ellipsis cuts at the
        // block's edge.
        RelativeLayout.LayoutParams descLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        descLayoutParam.addRule(RelativeLayout.BELOW, titleView.getId());

        // The ad tag is a 31×12 dp badge in the media box's bottom-right corner, stretched by
        // FIT_XY to fill that size.
        RelativeLayout.LayoutParams adLayoutParam = new RelativeLayout.LayoutParams((int)(31 * density),
                (int)(12 * density));
        adLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // The mark image sizes to its own content and sits in the bottom-left corner.
        RelativeLayout.LayoutParams markLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        markLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        markLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        RelativeLayout.LayoutParams playerLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // RelativeLayout places children by their rules and ids, so adding descView before
        // titleView does not change where either appears.
        textLayout.addView(descView, descLayoutParam);
        textLayout.addView(titleView, titleLayoutParam);

        // Children draw in the order they are added, so the player goes first and the ad tag and
        // mark image are drawn over the video.
        imageLayout.addView(videoPlayer, playerLayoutParam);
        imageLayout.addView(adTagView, adLayoutParam);
        imageLayout.addView(markImage, markLayoutParam);

        addView(imageLayout, mImageLayoutParam);
        addView(textLayout, mTextLayoutParam);
        // The holder is its own click listener for the whole card.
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
        // The lines below read mData, not the data argument. The cast throws ClassCastException
        // unless mData is a NativeAdExtra, and the player gets the cover URL and the video URL
        // together.
        videoPlayer.setUrl(mData.getMainCover(), ((NativeAdExtra)mData).adInfo.videoUrl);

        titleView.setText(mData.getTitle());
        descView.setText(mData.getDesc());
        markImage.setImageUrl(mData.getMark());
    }
}
