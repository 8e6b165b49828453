/*
 * Ad template with a media area at the top and a description of up to two lines below it. The
 * media area holds a video player that fills it, a mark at its bottom left and an ad tag at its
 * bottom right. initView runs from the ModHolder constructors and builds the tree, and a
 * layout-change listener is added on attach. refreshView loads an item's cover, video URL,
 * description and mark, and ModHolder turns clicks and playback into events.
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

public class ImgTextVertTemplet extends ModHolder{
	MoveeAdVideoPlayer videoPlayer;
	TextView descView;
	ImageView adTagView;
	RecyclingImageView markView;

	public float aspectRatio = 9f / 16f; // 默认为16:9
	RelativeLayout imageContainer;// 图片容器,负责放mainCover和广告标

	public ImgTextVertTemplet(Context context) {
		super(context);
	}

	public ImgTextVertTemplet(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImgTextVertTemplet(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void initView() {
		super.initView();
		final float scale = getContext().getResources().getDisplayMetrics().density;
		float screenWidth=getContext().getResources().getDisplayMetrics().widthPixels;

		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		imageContainer = new RelativeLayout(getContext());
		// The description's BELOW rule refers to the media area by this id.
		imageContainer.setId(View.generateViewId());

		descView=new TextView(getContext());
		descView.setId(View.generateViewId());
		descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
		descView.setTextColor(Color.parseColor("#5C5C5C"));
		descView.setMaxLines(2);
		descView.setEllipsize(TextUtils.TruncateAt.END);

		adTagView=new ImageView(getContext());
		adTagView.setScaleType(ImageView.ScaleType.FIT_XY);
		adTagView.setImageResource(R.drawable.ad_tag);

		markView=new RecyclingImageView(getContext());

		videoPlayer =new MoveeAdVideoPlayer(getContext());
		videoPlayer.setScaleType(ImageView.ScaleType.FIT_XY);
		videoPlayer.setMediaListener(this);

		// The width is the screen width less 12 dp per side, e.g. 1440 px at density 3.5 gives
		// 1440 - 84 = 1356 px, and the height is that width times aspectRatio. The 8 dp bottom
		// margin here and the description's 0 dp top margin set the gap between the two.
		RelativeLayout.LayoutParams imgLayoutParams=new RelativeLayout.LayoutParams((int)(screenWidth-24*scale),(int)((screenWidth-24*scale)*aspectRatio));
		imgLayoutParams.topMargin=(int)(12*scale);
		imgLayoutParams.bottomMargin=(int)(8*scale);
		imgLayoutParams.leftMargin=(int)(12*scale);
		imgLayoutParams.rightMargin=(int)(12*scale);
		imgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		RelativeLayout.LayoutParams descLayoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		descLayoutParams.leftMargin=(int)(12*scale);
		descLayoutParams.rightMargin=(int)(12*scale);
		descLayoutParams.topMargin=(int)(0*scale);
		descLayoutParams.bottomMargin=(int)(12*scale);
		descLayoutParams.addRule(RelativeLayout.BELOW,imageContainer.getId());

		RelativeLayout.LayoutParams adTagParams=new RelativeLayout.LayoutParams((int)(31*scale),(int)(12*scale));
		adTagParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adTagParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		RelativeLayout.LayoutParams markParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		markParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		markParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout.LayoutParams videoParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		// The player goes in first, so the mark and tag are drawn above it.
		imageContainer.addView(videoPlayer,videoParams);
		imageContainer.addView(markView,markParams);
		imageContainer.addView(adTagView,adTagParams);
		addView(imageContainer,imgLayoutParams);
		addView(descView,descLayoutParams);
		setOnClickListener(this);
	}


	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Each attach gives a new layout-change listener this holder.
		addOnLayoutChangeListener(new ImgTextVertLayoutListener(this));
	}

	@Override
	public void refreshView(BE item) {
		// Null items are skipped. super.refreshView fills mData from the TempletData, which must
		// hold a NativeAdExtra for the video URL cast below.
		if(item!=null){
			super.refreshView(item);
			videoPlayer.setUrl(mData.getMainCover(), ((NativeAdExtra)mData).adInfo.videoUrl);
			descView.setText(mData.getDesc());
			markView.setImageUrl(mData.getMark());
		}

	}

}
