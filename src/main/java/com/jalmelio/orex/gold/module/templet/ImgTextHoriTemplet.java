/*
 * Ad template with a fixed 120 x 80 dp media area on the left and, to its right, a text block: a
 * one-line title over a description of up to two lines. The media area holds a video player that
 * fills it, a mark at the bottom left and an ad tag at the bottom right. initView runs from the
 * ModHolder constructors and builds and wires everything. refreshView then fills the player, texts
 * and mark from an item. Clicks and playback are reported through ModHolder.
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

public class ImgTextHoriTemplet extends ModHolder{
	MoveeAdVideoPlayer videoPlayer;
	TextView titleView;
	TextView descView;
	ImageView adTagView;
	RecyclingImageView markView;
	RelativeLayout imageContainer;// 图片容器,负责放mainCover和广告标
	RelativeLayout textContainer;//  放title和desc

	public ImgTextHoriTemplet(Context context) {
		super(context);
	}

	public ImgTextHoriTemplet(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImgTextHoriTemplet(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void initView() {
		super.initView();
		final float scale = getContext().getResources().getDisplayMetrics().density;
		int screenWidth=getContext().getResources().getDisplayMetrics().widthPixels;
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		imageContainer = new RelativeLayout(getContext());
		textContainer= new RelativeLayout(getContext());

		// Ids are set on the media area and the title because the text block is placed RIGHT_OF
		// the media area and the description BELOW the title.
		imageContainer.setId(View.generateViewId());
		titleView=new TextView(getContext());
		titleView.setId(View.generateViewId());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		titleView.setTextColor(Color.parseColor("#5C5C5C"));
		titleView.setSingleLine();
		titleView.setEllipsize(TextUtils.TruncateAt.END);

		descView=new TextView(getContext());
		descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
		descView.setTextColor(Color.parseColor("#CACACA"));
		descView.setMaxLines(2);
		descView.setEllipsize(TextUtils.TruncateAt.END);

		adTagView=new ImageView(getContext());
		adTagView.setScaleType(ImageView.ScaleType.FIT_XY);
		adTagView.setImageResource(R.drawable.ad_tag);

		markView=new RecyclingImageView(getContext());

		videoPlayer =new MoveeAdVideoPlayer(getContext());
		videoPlayer.setScaleType(ImageView.ScaleType.FIT_XY);
		videoPlayer.setMediaListener(this);
		// Fixed size in dp, e.g. 240 x 160 px at density 2.0. Margins are 12 dp on the top, bottom
		// and left and none on the right; the text block's own 8 dp left margin makes the gap.
		RelativeLayout.LayoutParams imageLayoutParams=new RelativeLayout.LayoutParams((int)(120*scale),(int)(80*scale));
		imageLayoutParams.topMargin=(int)(12*scale);
		imageLayoutParams.bottomMargin=(int)(12*scale);
		imageLayoutParams.leftMargin=(int)(12*scale);
		imageLayoutParams.rightMargin=(int)(0*scale);

		RelativeLayout.LayoutParams textLayoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		textLayoutParams.leftMargin=(int)(8*scale);
		textLayoutParams.rightMargin=(int)(12*scale);
		// The text block takes the remaining width, ends 12 dp from the right edge and is centred
		// vertically in the parent.
		textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		textLayoutParams.addRule(RelativeLayout.RIGHT_OF,imageContainer.getId());

		RelativeLayout.LayoutParams LayoutParams1=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		RelativeLayout.LayoutParams descLayoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		descLayoutParams.addRule(RelativeLayout.BELOW,titleView.getId());

		RelativeLayout.LayoutParams adTagParams=new RelativeLayout.LayoutParams((int)(31*scale),(int)(12*scale));
		adTagParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adTagParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		RelativeLayout.LayoutParams markParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		markParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		markParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		RelativeLayout.LayoutParams videoParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		imageContainer.addView(videoPlayer,videoParams);
		imageContainer.addView(markView,markParams);
		imageContainer.addView(adTagView,adTagParams);
		// descView is added before titleView, but its BELOW rule resolves through the title's id,
		// so the title still sits above it.
		textContainer.addView(descView,descLayoutParams);
		textContainer.addView(titleView,LayoutParams1);
		addView(imageContainer,imageLayoutParams);
		addView(textContainer,textLayoutParams);
		setOnClickListener(this);
	}

	@Override
	public void refreshView(BE item) {
		// Null items are skipped. super.refreshView must set mData first, and that data must be a
		// NativeAdExtra for the video URL lookup.
		if(item!=null){
			super.refreshView(item);
			videoPlayer.setUrl(mData.getMainCover(), ((NativeAdExtra)mData).adInfo.videoUrl);
			titleView.setText(mData.getTitle());
			descView.setText(mData.getDesc());
			markView.setImageUrl(mData.getMark());
		}
	}
}
