// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.open;

import android.view.View;

import com.jalmelio.orex.orig.GoldAdContainer;

import java.util.List;

/** A native ad: its texts and images, and the container it is bound to for clicks. */
public interface GoldNativelv2 {
    void bindAdView(GoldAdContainer container);

    String getTitle();

    String getDesc();

    String getIcon();

    String getMainCover();

    List<String> getCovers();

    String getMark();

    View getMediaView();

    /** 3: a video ad. */
    int getPosterType();

    /** 2: an app to download. */
    int getInfoType();

    int getAppStatus();

    int getDlProgress();
}
