/*
 * Ad card inflated from XML that shows a title, description, icon, optional mark and a main image
 * sized from the screen width. onFinishInflate looks up the child views, sizes the main image and
 * hides the card. refreshView later fills those views from a GoldNativelv2 item. Only mainImage
 * registers this card as its load listener, so the card becomes visible on that image's
 * loadSuccess and is hidden again on its loadFail.
 */
package com.jalmelio.orex.gold.module.saver;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmelio.orex.R;
import com.jalmelio.orex.open.GoldNativelv2;
import com.jalmelio.sdk.imageloader.RecyclingImageView;
import com.orex.c.o.BE;
import com.orex.c.o.Olog;

public class BatteryLargeCard extends NativeCardHolder {
	RecyclingImageView mainImage;
	RecyclingImageView iconView;
	TextView titleView;
	TextView descView;
	RecyclingImageView markView;
	RelativeLayout titleLayout;
	/**
	 * Main image height in pixels, computed once in onFinishInflate.
	 */
	float imageHeight;
	View closeView;

	public BatteryLargeCard(Context context) {
		super(context);
	}

	public BatteryLargeCard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BatteryLargeCard(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public BatteryLargeCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}


	@Override
	public View getView() {
		return this;
	}

	@Override
	public void loadFail() {
		super.loadFail();
		Olog.openLog("battery charge card load image fail=====>");
		// INVISIBLE rather than GONE keeps the card's space in the layout.
		setVisibility(View.INVISIBLE);
	}

	@Override
	public void loadSuccess() {
		super.loadSuccess();
		Olog.openLog("battery charge card load image success=====>");
		setVisibility(View.VISIBLE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		Olog.openLog("battery card finish inflate=====>");

		// Uses the system-wide display metrics rather than this view's context, then subtracts a
		// fixed 50 px. Example: a 1080 px wide screen gives w = 1030 and imageHeight = 1030 / 1.90
		// ≈ 542.1, cast to 542 px below.
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		int w = dm.widthPixels - 50;

		imageHeight = w/1.90f;

		titleLayout = (RelativeLayout) findViewById(R.id.large_ad_title_layout);
		iconView = (RecyclingImageView) findViewById(R.id.large_ad_icon);
		mainImage = (RecyclingImageView) findViewById(R.id.large_ad_img);
		titleView = (TextView) findViewById(R.id.large_ad_title);
		descView = (TextView) findViewById(R.id.large_ad_desc);
		markView = (RecyclingImageView) findViewById(R.id.large_ad_mark);

		closeView = findViewById(R.id.close);

		// These fresh params replace any rules or margins the inflated XML gave this view.
		mainImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) imageHeight));
		mainImage.setImageLoadListener(this);
		closeView.setOnClickListener(new CloseClickListener(this));
		// The card starts hidden and stays so until the main image reports loadSuccess.
		setVisibility(View.INVISIBLE);
	}

	@Override
	public void refreshView(BE item) {
		// Null items and other item types are ignored, which leaves the previous content in place.
		// The check runs before super.refreshView, so the base never sees them.
		if(item == null || !(item instanceof GoldNativelv2)) return;
		super.refreshView(item);
		Olog.openLog("battery charge card refreshing=====>");
		mData = (GoldNativelv2) item;
		titleLayout.setVisibility(VISIBLE);
		titleView.setText(mData.getTitle());
		descView.setText(mData.getDesc());
		iconView.setImageUrl(mData.getIcon());
		mainImage.setImageUrl(mData.getMainCover(), mData.getPosterType());

		// The mark is loaded only when non-empty. Otherwise markView is hidden so a previous
		// item's mark does not show.
		if(!TextUtils.isEmpty(mData.getMark())) {
			markView.setVisibility(VISIBLE);
			markView.setImageUrl(mData.getMark());
		} else {
			markView.setVisibility(INVISIBLE);
		}
	}
}
