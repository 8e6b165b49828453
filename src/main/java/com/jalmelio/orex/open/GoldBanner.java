/*
 * Wraps a banner module. The constructor puts the caller's listener inside a BannerListenerProxy
 * and creates the module with the activity and request id. getView, refreshData and onDestroy
 * forward to the module.
 */
package com.jalmelio.orex.open;

import android.app.Activity;
import android.view.View;

import com.jalmelio.orex.gold.BannerListenerProxy;
import com.jalmelio.orex.gold.module.banner.BannerModule;

public class GoldBanner {
    BannerModule mBanner;
    BannerActionListener mListener;

    public GoldBanner(Activity activity, String reqId, BannerActionListener listener) {

        mListener = listener;
        mBanner = new BannerModule(activity, reqId, new BannerListenerProxy(mListener));
    }

    public View getView() {
        if (mBanner != null)
            return mBanner.getView();
        return null;
    }

    public void refreshData() {
        if (mBanner != null)
            mBanner.refresh();
    }

    public void onDestroy() {
        if (mBanner != null)
            mBanner.destroy();
    }
}
