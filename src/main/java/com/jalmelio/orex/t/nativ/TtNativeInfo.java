/*
 * Wraps one loaded feed ad as a native ad item and serves its title, description, icon, cover
 * URLs, media view and download state through the GoldNativelv2 getters. The constructor copies
 * the valid image URLs. For download-type ads it also installs a listener that keeps mAppStatus
 * and mProcess up to date. bindAdView stores the container and registers it with the ad, and for
 * video ads it attaches a video listener. Click and show callbacks go through the overridden c and
 * e, which call the base class first and then send a typed event to l when l is set.
 */
package com.jalmelio.orex.t.nativ;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.jalmelio.orex.open.GoldNativelv2;
import com.jalmelio.orex.orig.GoldAdContainer;
import com.orex.c.o.A;
import com.orex.c.o.BE;
import com.orex.c.o.BP;

import java.util.ArrayList;
import java.util.List;

public class TtNativeInfo extends BE implements GoldNativelv2 {
    /**
     * Must be non-null before any getter or bindAdView runs, since none of them check it; only the
     * two-argument constructor assigns it.
     */
    TTFeedAd mData;
    List<String> mImages = new ArrayList<>();
    /**
     * Set by bindAdView and cleared by destroy. Download and video callbacks read it, so they pass
     * null if they fire before binding or after destroy.
     */
    View mContainer;
    int mAppStatus = 0;
    int mProcess = 0;

    public TtNativeInfo(BP para) {
        super(para);
    }

    public TtNativeInfo(BP para, TTFeedAd data) {
        super(para);
        mData = data;
        // Invalid images are skipped, so getCovers can be shorter than the ad's image list or
        // empty. getMainCover reads the ad's list directly, not this filtered copy.
        if(mData.getImageList() != null) {
            for(TTImage item : mData.getImageList()) {
                if(item.isValid()) {
                    mImages.add(item.getImageUrl());
                }
            }
        }

        // Only download-type ads get this listener; for all other ads mAppStatus and mProcess stay
        // 0.
        if(mData.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            mData.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    // The product is computed in long before dividing, so large byte counts do not
                    // overflow int. The guard avoids dividing by zero when the total is unknown.
                    // For 250 of 1000 bytes, 250*100/1000 = 25.
                    if (totalBytes > 0) {
                        mProcess = (int)( currBytes * 100 / totalBytes) ;
                    }
                    mAppStatus = 4;
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    mAppStatus = 32;
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    mAppStatus = 16;
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    mAppStatus = 8;
                    // The finish and install callbacks also hand the bound container to the base
                    // class's d and i.
                    d(mContainer);
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    mAppStatus = 1;
                    i(mContainer);

                }
            });
        }
    }

    @Override
    public void bindAdView(GoldAdContainer container) {
        mContainer = container;

            // The container is passed as both the root view and the clickable view, so a tap
            // anywhere in it counts. Both click callbacks route to c.
            mData.registerViewForInteraction(container,container, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ad) {
                    c(container, "");
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {
                    c(container,"");
                }

                @Override
                public void onAdShow(TTNativeAd ad) {
                    e(container, "");
                }
            });

        // The video listener is attached only when getPosterType returns 3, which happens for
        // image mode 5.
        if(getPosterType() == 3) {
            mData.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                @Override
                public void onVideoLoad(TTFeedAd ad) {

                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                    if (l != null) {
                        l.a(new A().setType(57).setData(TtNativeInfo.this));
                    }
                }

                @Override
                public void onVideoAdStartPlay(TTFeedAd ad) {
                    if (l != null) {
                        l.a(new A().setType(55).setData(TtNativeInfo.this));
                    }
                }

                @Override
                public void onVideoAdPaused(TTFeedAd ad) {
                    if (l != null) {
                        l.a(new A().setType(54).setData(TtNativeInfo.this));
                    }
                }

                @Override
                public void onVideoAdContinuePlay(TTFeedAd ad) {
                    // Resuming playback calls p on the container before the event is sent.
                    p(mContainer);
                    if (l != null) {
                        l.a(new A().setType(56).setData(TtNativeInfo.this));
                    }
                }
            });
        }
    }

    @Override
    public void c(View c, String s) {
        // super runs first, so the base handling precedes the event sent to l; no event goes out
        // when l is null.
        super.c(c, s);
        if(l != null) {
            l.a(new A().setType(50).setData(this));
        }
    }

    @Override
    public void destroy(Context c) {
        super.destroy(c);
        mContainer = null;
    }
    @Override
    public void e(View c, String s) {
        super.e(c, s);
        if(l != null) {
            l.a(new A().setType(51).setData(this));
        }
    }

    @Override
    public int getAppStatus() {
        return mAppStatus;
    }
    @Override
    public List<String> getCovers() {
        return mImages;
    }
    @Override
    public String getDesc() {
        return mData.getDescription();
    }
    @Override
    public int getDlProgress() {
        return mProcess;
    }
    @Override
    public String getIcon() {
        // Returns an empty string rather than null when the icon is missing or invalid.
        if(mData.getIcon() != null && mData.getIcon().isValid()) {
            return mData.getIcon().getImageUrl();
        }else {
            return "";
        }
    }
    @Override
    public int getInfoType() {
        if(mData.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return 2;
        }else {
            return 0;
        }
    }

    @Override
    public String getMainCover() {
        List<TTImage> images = mData.getImageList();
        // Only the first image is checked. If it is invalid, the result is an empty string even
        // when later images are valid.
        if(images != null && !images.isEmpty() && images.get(0).isValid()) {
            return mData.getImageList().get(0).getImageUrl();
        }else {
            return "";
        }
    }
    @Override
    public String getMark() {
        return p.tm;
    }

    @Override
    public View getMediaView() {
        return mData.getAdView();
    }

    @Override
    public int getPosterType() {
        if(mData.getImageMode() == 5) {
            //视频
            return 3;
        }
        return 1;
    }
    @Override
    public String getTitle() {
        return mData.getTitle();
    }

}
