/*
 * Builds a native ad cell whose container, root and cover image all take
 * AppInitializer.tripleColumnWidth as height and wrap their width, then fills it from a
 * GoldNativelv2 object. The constructor inflates the layout once. refreshData sets the cover
 * image, makes the views visible and hands the container to bindAdView. It also attaches the ad's
 * media view when its poster type is 3.
 */
package com.evrevio.videopaper.util.adviewhold;

import android.content.Context;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jalmelio.orex.open.GoldNativelv2;
import com.jalmelio.orex.orig.GoldAdContainer;
import com.jalmelio.sdk.imageloader.RecyclingImageView;
import com.prisanex.generalrefreshview.adapter.BaseViewHolder;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.cache.AppInitializer;

public class AdWallpaperStanderHolder {

    Context mContext;
    GoldAdContainer mContainer;
    View mRoot;
    RecyclingImageView largeMark;
    RecyclingImageView largeAdPoster;

    GoldNativelv2 mMxAdBean;
    private View mMediaView;

    public BaseViewHolder mHolder;
    public AdWallpaperStanderHolder(Context context) {
        this.mContext = context;
        onFinishInflate();
    }

    public View getView() {
        return mContainer;
    }

    protected void onFinishInflate() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                AppInitializer.tripleColumnWidth);
        mContainer = new GoldAdContainer(mContext);
        mContainer.setLayoutParams(layoutParams);

        mRoot = LayoutInflater.from(mContext).inflate(R.layout.native_wallpaper_aditem_layout, null);
        // The root reuses the container's params, so both are limited to the triple-column height.
        mRoot.setLayoutParams(layoutParams);
        largeMark = (RecyclingImageView) mRoot.findViewById(R.id.large_ad_mark);
        largeAdPoster = (RecyclingImageView) mRoot.findViewById(R.id.large_ad_img);


        RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppInitializer.tripleColumnWidth);
        largeAdPoster.setLayoutParams(imgLayoutParams);


        mContainer.addView(mRoot);
    }



    public void refreshData(GoldNativelv2 adBeenLv2) {
        this.mMxAdBean = adBeenLv2;

        largeAdPoster.setImageUrl(adBeenLv2.getMainCover());

        mRoot.setVisibility(View.VISIBLE);
        mContainer.setVisibility(View.VISIBLE);
        // The previous media view is removed before bindAdView, so the container holds only its
        // root view when it is bound.
        if (mMediaView != null) {
            mContainer.removeView(mMediaView);
            mMediaView = null;
        }
        adBeenLv2.bindAdView(mContainer);
        if (adBeenLv2.getPosterType() == 3) {
            //视频
            View mediaView = adBeenLv2.getMediaView();
            // Detaching from any earlier parent is required because a view cannot belong to two
            // parents.
            if (mediaView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            mContainer.addView(mediaView);
            mMediaView = mediaView;
        }
    }

    public Fragment mFragment;
}
