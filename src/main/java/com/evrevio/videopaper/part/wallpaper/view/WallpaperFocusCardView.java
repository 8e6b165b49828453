/*
 * A rounded card that shows one wallpaper cover and opens its detail screen on tap.
 * onFinishInflate finds the child views, sets the preview height from
 * AppInitializer.tripleColumnWidth or from screen width, and installs the click handler. setData
 * must therefore run after inflation: it hides the ad container, shows the preview, tags it with
 * the wallpaper and stores the cover url. The click handler reads that tag back and starts
 * WallDeTailActivity with the wallpaper as a Parcelable extra. The constructor casts the context
 * to NewCommenMarker, so the card must be inflated with a context that implements it.
 */
package com.evrevio.videopaper.part.wallpaper.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.cache.AppInitializer;
import com.evrevio.videopaper.common.util.WallpaperUtils;
import com.evrevio.videopaper.newcommen.NewCommenMarker;
import com.evrevio.videopaper.part.wallpaper.activity.WallDeTailActivity;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperPOJO;

public class WallpaperFocusCardView extends RoundAngleFrameLayout implements RecyclingImageLayout.ImageLoadCallback {

    private TextView mTitleView;
    private TextView mTimeView;
    private WallpaperPOJO mData;
    private RecyclingImageLayout preview;
    private ViewGroup mAdContainer;

    private String mTag;
    private NewCommenMarker mSupperContext;

    public WallpaperFocusCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSupperContext = (NewCommenMarker) context;
    }

    /**
     * The wallpaper and its cover must be non-null, since the cover url is read directly. The tag
     * on the preview is what the click handler later opens.
     */
    public void setData(WallpaperPOJO data, String tag) {
        this.mData = data;
        mTag = tag;
        mAdContainer.setVisibility(View.INVISIBLE);
        preview.setVisibility(View.VISIBLE);
        preview.setTag(data);

        preview.setImageUrl(data.cover.url);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        preview = (RecyclingImageLayout) findViewById(R.id.image_layout);
        ViewGroup.LayoutParams params = preview.getLayoutParams();
        params.height = AppInitializer.tripleColumnWidth;
        if (params.height == 0) {
            float padding = WallpaperUtils.dipToPx((Context) mSupperContext, 16.0F);
            // Used only when tripleColumnWidth is 0. For example, with a screen 1080 px wide and
            // dipToPx returning 48 for 16dp, the height is (1080 - 48) / 3 = 344.
            params.height = (int) ((((Context) mSupperContext).getResources().getDisplayMetrics().widthPixels - padding) / 3f);
        }
        preview.setLayoutParams(params);
        preview.setImageCallback(this);
        mTitleView = (TextView) findViewById(R.id.title);
        mTimeView = (TextView) findViewById(R.id.time);
        mAdContainer = (FrameLayout) findViewById(R.id.ad_container);

        preview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A card whose setData has not run has no tag, so taps on it are ignored.
                if (v.getTag() == null) {
                    return;
                }
                WallpaperPOJO data = (WallpaperPOJO) v.getTag();
                if (data != null) {
                    MobclickAgent.onEvent((Context) mSupperContext, "LD_click_wallpaper_itemclick");
                    Intent intent = new Intent((Context) mSupperContext, WallDeTailActivity.class);
                    intent.putExtra("wallpaper", data);
                    ((Context) mSupperContext).startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onSuccess(BitmapDrawable bitmap) {

    }

    @Override
    public void onFailed() {
    }


}
