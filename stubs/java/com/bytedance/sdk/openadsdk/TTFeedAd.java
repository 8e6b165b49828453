// Stand-in for the Pangle ad SDK (not served): it loads no ad; every request reports "no ad" at once.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface TTFeedAd extends TTNativeAd {
    List<TTImage> getImageList();
    TTImage getIcon();
    String getTitle();
    String getDescription();
    int getImageMode();
    int getInteractionType();
    View getAdView();
    void setActivityForDownloadApp(Activity activity);
    void setDownloadListener(TTAppDownloadListener listener);
    void registerViewForInteraction(ViewGroup container, View clickView, TTNativeAd.AdInteractionListener listener);
    void setVideoAdListener(VideoAdListener listener);

    interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);
        void onVideoError(int errorCode, int extraCode);
        void onVideoAdStartPlay(TTFeedAd ad);
        void onVideoAdPaused(TTFeedAd ad);
        void onVideoAdContinuePlay(TTFeedAd ad);
    }
}
