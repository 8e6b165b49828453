/*
 * Builds a fixed-height container for one native ad inside a list cell and fills it from a
 * GoldNativelv2 object. The constructor inflates the layout once into a GoldAdContainer sized to
 * AppInitializer.doubleColumnWidth. refreshData then loads the cover image with rounded corners
 * and attaches the ad's media view when needed. The caller must set mHolder with setBaseViewHolder
 * and mFragment with setFragmentByAdapter before calling refreshData, because it reads both.
 */
package com.evrevio.videopaper.util.adviewhold;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.fragment.app.Fragment;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.jalmelio.orex.open.GoldNativelv2;
import com.jalmelio.orex.orig.GoldAdContainer;
import com.jalmelio.sdk.imageloader.RecyclingImageView;
import com.prisanex.generalrefreshview.adapter.BaseViewHolder;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.cache.AppInitializer;

import hugo.weaving.DebugLog;

public class AdVideoStanderHolder {

    Context mContext;
    GoldAdContainer mContainer;
    View mRoot;
    RecyclingImageView largeMark;
    ImageView largeAdPoster;

    GoldNativelv2 mMxAdBean;
    private View mMediaView;

    public BaseViewHolder mHolder;
    public AdVideoStanderHolder(Context context) {
        this.mContext = context;
        onFinishInflate();
    }

    public View getView() {
        return mContainer;
    }

    protected void onFinishInflate() {
        // The same params go to both the container and the inflated root, so both fill the width
        // and share the double-column height.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppInitializer.doubleColumnWidth);
        mContainer = new GoldAdContainer(mContext);
        mContainer.setLayoutParams(layoutParams);

        mRoot = LayoutInflater.from(mContext).inflate(R.layout.native_video_layout, null);
        mRoot.setLayoutParams(layoutParams);
        largeMark = (RecyclingImageView) mRoot.findViewById(R.id.large_ad_mark);

        mContainer.addView(mRoot);
    }

    public void refreshData(GoldNativelv2 adBeenLv2) {
        this.mMxAdBean = adBeenLv2;

        // The image view is taken from the adapter's holder, not from mRoot, at full width and
        // double-column height.
        final ImageView adImageView = (ImageView) mHolder.getViewWithSize(R.id.large_ad_img, ViewGroup.LayoutParams.MATCH_PARENT, AppInitializer.doubleColumnWidth);
        Glide.with(mFragment.getActivity())
                .load(adBeenLv2.getMainCover())
                .asBitmap()
                .placeholder(R.drawable.default_video_preview)
                .diskCacheStrategy(DiskCacheStrategy.RESULT).into(new BitmapImageViewTarget(adImageView) {
            @DebugLog
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                // Rounds the corners with a fixed 10-pixel radius before the bitmap is shown.
                circularBitmapDrawable.setCornerRadius(10.0f);
                adImageView.setImageDrawable(circularBitmapDrawable);
            }
        });
        mRoot.setVisibility(View.VISIBLE);
        mContainer.setVisibility(View.VISIBLE);
        adBeenLv2.bindAdView(mContainer);
        // Removes the media view added by an earlier refreshData, so a recycled holder does not
        // stack them.
        if (mMediaView != null) {
            mContainer.removeView(mMediaView);
            mMediaView = null;
        }
        if (adBeenLv2.getPosterType() == 3) {
            //视频
            View mediaView = adBeenLv2.getMediaView();
            // A view can have only one parent, so the media view is detached from any previous
            // container before it is added here.
            if (mediaView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            mContainer.addView(mediaView);
            mMediaView = mediaView;
        }
    }

    /**
     * 由 adapter 传入的 fragment，用于加载广告图片
     */
    public Fragment mFragment;

    public void setFragmentByAdapter(Fragment fragmentByAdapter) {
        this.mFragment = fragmentByAdapter;
    }

    public void setBaseViewHolder(BaseViewHolder holder) {
        this.mHolder = holder;
    }
}
