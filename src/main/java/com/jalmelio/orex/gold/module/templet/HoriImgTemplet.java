/*
 * Image-only ad template: one media area, inset 12 dp on every side, holding a video player that
 * fills it, a mark at its bottom left and an ad tag at its bottom right. initView runs from the
 * ModHolder constructors and builds this tree. refreshView loads an item's cover, video URL and
 * mark. The holder's own click and media listeners report through ModHolder.
 */
package com.jalmelio.orex.gold.module.templet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalmelio.orex.R;
import com.jalmelio.orex.gold.ad.model.NativeAdExtra;
import com.jalmelio.sdk.imageloader.RecyclingImageView;
import com.jalmelio.sdk.movee.MoveeAdVideoPlayer;
import com.orex.c.o.BE;

public class HoriImgTemplet extends ModHolder{
	MoveeAdVideoPlayer videoPlayer;
	ImageView adTagView;
	RecyclingImageView markView;
	RelativeLayout container;
	public float aspectRatio = 9f / 16f; // 默认为16:9

	public HoriImgTemplet(Context context) {
		super(context);
	}

	public HoriImgTemplet(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HoriImgTemplet(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void initView() {
		super.initView();

		final float scale = getContext().getResources().getDisplayMetrics().density;
		float screenWidth=getContext().getResources().getDisplayMetrics().widthPixels;

		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		container = new RelativeLayout(getContext());

		adTagView=new ImageView(getContext());
		adTagView.setScaleType(ImageView.ScaleType.FIT_XY);
		adTagView.setImageResource(R.drawable.ad_tag);

		markView=new RecyclingImageView(getContext());

		videoPlayer =new MoveeAdVideoPlayer(getContext());
		videoPlayer.setScaleType(ImageView.ScaleType.FIT_XY);
		videoPlayer.setMediaListener(this);
		// The media area is the screen width minus 24 dp for the left and right margins; e.g. 720
		// px at density 2.0 gives 720 - 48 = 672 px wide. Its height is that width times
		// aspectRatio.
		RelativeLayout.LayoutParams imgLayoutParams=new RelativeLayout.LayoutParams((int)(screenWidth-24*scale),(int)((screenWidth-24*scale)*aspectRatio));
		imgLayoutParams.topMargin=(int)(12*scale);
		imgLayoutParams.bottomMargin=(int)(12*scale);
		imgLayoutParams.leftMargin=(int)(12*scale);
		imgLayoutParams.rightMargin=(int)(12*scale);



		RelativeLayout.LayoutParams adTagParams=new RelativeLayout.LayoutParams((int)(31*scale),(int)(12*scale));
		adTagParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adTagParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);


		RelativeLayout.LayoutParams markParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		markParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		markParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout.LayoutParams videoParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

		// The player is added first, so the mark and ad tag added after it draw over the video.
		container.addView(videoPlayer,videoParams);
		container.addView(markView,markParams);
		container.addView(adTagView,adTagParams);
		addView(container,imgLayoutParams);
		setOnClickListener(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		addOnLayoutChangeListener(new HoriImgLayoutListener(this));
	}


	@Override
	public void refreshView(BE item) {
		// Null items are skipped. super.refreshView sets mData from the TempletData before it is
		// cast to NativeAdExtra here, so the item's data must be of that type.
		if(item!=null){
			super.refreshView(item);
			videoPlayer.setUrl(mData.getMainCover(), ((NativeAdExtra)mData).adInfo.videoUrl);
			markView.setImageUrl(mData.getMark());
		}
	}
}
