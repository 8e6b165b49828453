/*
 * Builds a full-width native ad card with icon, title, description, cover image and mark, and
 * fills it from a GoldNativelv2 object. The constructor inflates the layout once into a
 * GoldAdContainer and sizes the cover from the screen width. refreshData may then be called
 * repeatedly with different ads, and each call resets the text, the images and the attached media
 * view. The root view's visibility follows the cover image load result through the listener set in
 * refreshData.
 */
package com.evrevio.videopaper.util.adviewhold;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmelio.orex.open.GoldNativelv2;
import com.jalmelio.orex.orig.GoldAdContainer;
import com.jalmelio.sdk.imageloader.RecyclingImageView;
import com.evrevio.videopaper.R;

public class AdViewHolder {

    Context mContext;
    GoldAdContainer mContainer;
    View mRoot;
    RecyclingImageView largeAdIcon;
    RecyclingImageView largeAdPoster;
    RecyclingImageView largeMark;
    TextView largeAdTitle;
    TextView largeAdDesc;
    RelativeLayout largeAdTitleLayout;
    View mCLoseView;

    GoldNativelv2 mMxAdBean;
    private View mMediaView;

    public AdViewHolder(Context context) {
        this.mContext = context;
        onFinishInflate();
    }

    public View getView() {
        return mContainer;
    }

    protected void onFinishInflate() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContainer = new GoldAdContainer(mContext);
        mContainer.setLayoutParams(layoutParams);

        mRoot = LayoutInflater.from(mContext).inflate(R.layout.nativ_layout, null);
        // Uses the system display metrics, so the width is the whole screen regardless of the
        // context passed in.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // The cover keeps a 1.9 to 1 ratio after 50 pixels are subtracted: a 1080-pixel-wide
        // screen gives 1030 / 1.9 = 542.1, cast to 542.
        largeImgHeight = ((float) screenWidth - 50) / (1.9f);
        largeAdTitleLayout = (RelativeLayout) mRoot.findViewById(R.id.large_ad_title_layout);
        largeAdIcon = (RecyclingImageView) mRoot.findViewById(R.id.large_ad_icon);
        largeAdPoster = (RecyclingImageView) mRoot.findViewById(R.id.large_ad_img);
        largeAdTitle = (TextView) mRoot.findViewById(R.id.large_ad_title);
        largeAdDesc = (TextView) mRoot.findViewById(R.id.large_ad_desc);
        largeMark = (RecyclingImageView) mRoot.findViewById(R.id.large_ad_mark);
        mCLoseView = mRoot.findViewById(R.id.close);
        // The close button is hidden for every ad shown by this holder.
        mCLoseView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) largeImgHeight);
        largeAdPoster.setLayoutParams(imgLayoutParams);

        mContainer.addView(mRoot);
    }

    float largeImgHeight;

    public void refreshData(GoldNativelv2 adBeenLv2) {
        this.mMxAdBean = adBeenLv2;

        largeAdTitleLayout.setVisibility(View.VISIBLE);
        largeAdTitle.setText(adBeenLv2.getTitle());
        largeAdDesc.setText(adBeenLv2.getDesc());
        largeAdIcon.setImageUrl(adBeenLv2.getIcon());
        // A failed cover load hides the whole card, and a later success shows it again.
        largeAdPoster.setImageLoadListener(new RecyclingImageView.ImageLoadListener() {
            @Override
            public void loadFail() {
                if (mRoot != null) {
                    mRoot.setVisibility(View.GONE);
                }
            }

            @Override
            public void loadSuccess() {
                if (mRoot != null) {
                    mRoot.setVisibility(View.VISIBLE);
                }

            }
        });
        largeAdPoster.setImageUrl(adBeenLv2.getMainCover());
        // The mark is only set when present, and an empty mark hides the mark view.
        if (!TextUtils.isEmpty(adBeenLv2.getMark())) {
            largeMark.setVisibility(View.VISIBLE);
            largeMark.setImageUrl(adBeenLv2.getMark());
        } else {
            largeMark.setVisibility(View.GONE);
        }
        // Shown right away here; the image listener may hide it again if the cover fails to load.
        mRoot.setVisibility(View.VISIBLE);
        adBeenLv2.bindAdView(mContainer);
        // Drops the media view from an earlier refreshData, so reused holders do not accumulate
        // them.
        if (mMediaView != null) {
            mContainer.removeView(mMediaView);
            mMediaView = null;
        }
        if (adBeenLv2.getPosterType() == 3) {
            //视频
            View mediaView = adBeenLv2.getMediaView();
            // The media view is detached from any previous parent, since a view cannot be added to
            // a second one.
            if (mediaView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            mContainer.addView(mediaView);
            mMediaView = mediaView;
        }
    }

}
