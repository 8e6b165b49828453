// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.open;

/** Told what happens to a reward video ad. */
public interface RewardActionListener {
    void onAdLoaded();

    void onAdFailed(XError e);

    void onAdError(XError e);

    void onAdExposed();

    void onAdClicked();

    void onAdClosed();

    void onRewards();
}
