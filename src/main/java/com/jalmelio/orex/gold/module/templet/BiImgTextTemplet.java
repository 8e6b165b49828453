/*
 * Ad template built entirely in code: a header row with an icon and a one-line title, then a
 * description of up to two lines, then a media area. In the media area a video player fills the
 * space, a mark sits at the bottom left and an ad tag at the bottom right. initView runs from the
 * ModHolder constructors and creates and wires the views. refreshView then loads an item's cover,
 * video URL, icon, texts and mark. The holder is its own click listener and the player's media
 * listener, so ModHolder turns clicks and playback changes into events.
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

public class BiImgTextTemplet extends ModHolder{
	MoveeAdVideoPlayer videoPlayer;
	RecyclingImageView iconView;
	RecyclingImageView markView;
	TextView titleView;
	TextView descView;
	ImageView adTagView;
	RelativeLayout topLayout;
	RelativeLayout imageContainer;
	/**
	 * Height-to-width ratio for the media area; 9/16 gives a 16:9 frame.
	 */
	public float aspectRatio = 9f / 16f;

	public BiImgTextTemplet(Context context) {
		super(context);
	}

	public BiImgTextTemplet(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BiImgTextTemplet(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void initView() {
		super.initView();

		// density converts dp values to pixels, e.g. 12 dp at density 3.0 is 36 px; widthPixels is
		// the screen width used to size the media area.
		final float scale = getContext().getResources().getDisplayMetrics().density;
		float screenWidth=getContext().getResources().getDisplayMetrics().widthPixels;

		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		topLayout = new RelativeLayout(getContext());
		// topLayout and descView need ids because descView is placed BELOW topLayout and the media
		// area BELOW descView, and these rules refer to the views by id.
		topLayout.setId(generateViewId());
		imageContainer = new RelativeLayout(getContext());

		iconView=new RecyclingImageView(getContext());
		// The id lets the title be placed RIGHT_OF the icon.
		iconView.setId(View.generateViewId());
		titleView=new TextView(getContext());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		titleView.setTextColor(Color.parseColor("#1A1A1A"));
		titleView.setSingleLine();
		titleView.setEllipsize(TextUtils.TruncateAt.END);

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
		// Playback start, pause, completion and error reach ModHolder's MediaListener methods,
		// which report them as events.
		videoPlayer.setMediaListener(BiImgTextTemplet.this);
		RelativeLayout.LayoutParams topLayoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(40*scale));
		topLayoutParams.topMargin=(int)(12*scale);
		topLayoutParams.bottomMargin=0;
		topLayoutParams.leftMargin=(int)(12*scale);
		topLayoutParams.rightMargin=(int)(12*scale);
		topLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		// The width leaves 12 dp on each side of the screen: at 1080 px and density 3.0 that is
		// 1080 - 72 = 1008 px. The height multiplies that width by aspectRatio.
		RelativeLayout.LayoutParams imgLayoutParams=new RelativeLayout.LayoutParams((int)(screenWidth-24*scale),(int)((screenWidth-24*scale)*aspectRatio));
		imgLayoutParams.topMargin=0;
		imgLayoutParams.bottomMargin=(int)(12*scale);
		imgLayoutParams.leftMargin=(int)(12*scale);
		imgLayoutParams.rightMargin=(int)(12*scale);
		imgLayoutParams.addRule(RelativeLayout.BELOW,descView.getId());

		RelativeLayout.LayoutParams iconLayoutParams=new RelativeLayout.LayoutParams((int)(40*scale),(int)(40*scale));
		iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		RelativeLayout.LayoutParams titleLayoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleLayoutParams.addRule(RelativeLayout.RIGHT_OF,iconView.getId());
		titleLayoutParams.leftMargin=(int)(8*scale);
		// Centred vertically in the 40 dp header row, level with the 40 dp icon.
		titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

		RelativeLayout.LayoutParams descLayoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		descLayoutParams.addRule(RelativeLayout.BELOW,topLayout.getId());
		descLayoutParams.leftMargin=(int)(12*scale);
		descLayoutParams.rightMargin=(int)(12*scale);
		descLayoutParams.topMargin=(int)(8*scale);
		descLayoutParams.bottomMargin=(int)(8*scale);

		RelativeLayout.LayoutParams adTagParams=new RelativeLayout.LayoutParams((int)(31*scale),(int)(12*scale));
		adTagParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adTagParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		RelativeLayout.LayoutParams markParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		markParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		markParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		// The player fills the media area; the mark and ad tag are added after it, so they draw on
		// top of the video.
		RelativeLayout.LayoutParams videoParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		topLayout.addView(iconView,iconLayoutParams);
		topLayout.addView(titleView,titleLayoutParams);

		imageContainer.addView(videoPlayer,videoParams);
		imageContainer.addView(markView,markParams);
		imageContainer.addView(adTagView,adTagParams);

		addView(topLayout,topLayoutParams);
		addView(descView,descLayoutParams);
		addView(imageContainer,imgLayoutParams);
		setOnClickListener(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Each attach registers a layout-change listener that is given this holder.
		addOnLayoutChangeListener(new BiImgTextLayoutListener(this));
	}


	@Override
	public void refreshView(BE item) {
		// Null items are skipped. super.refreshView must run first: it stores the TempletData and
		// sets mData to the data inside it, which the lines below read. mData is cast to
		// NativeAdExtra to get the video URL, so the item's data must be of that type.
		if(item!=null){
			super.refreshView(item);
			videoPlayer.setUrl(mData.getMainCover(), ((NativeAdExtra)mData).adInfo.videoUrl);
			iconView.setImageUrl(mData.getIcon());
			titleView.setText(mData.getTitle());
			descView.setText(mData.getDesc());
			markView.setImageUrl(mData.getMark());
		}
	}
}
