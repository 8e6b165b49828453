// Stand-in for the Pangle ad SDK (not served): it loads no ad; every request reports "no ad" at once.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTInteractionAd {
    int getInteractionType();
    void setAdInteractionListener(AdInteractionListener listener);
    void setDownloadListener(TTAppDownloadListener listener);
    void showInteractionAd(Activity activity);

    interface AdInteractionListener {
        void onAdClicked();
        void onAdShow();
        void onAdDismiss();
    }
}
