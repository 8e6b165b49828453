/*
 * Wraps one TTNativeExpressAd as a BE so callers can render it, get its view and destroy it
 * through the GoldMod methods. The two-argument constructor registers this object as the ad's
 * express interaction listener. As a result, the SDK's show, click and render callbacks land here
 * and are forwarded to the inherited listener l as A objects typed 30 to 33, each carrying this
 * object.
 */
package com.jalmelio.orex.t.templet;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.core.nativeexpress.NativeExpressView;
import com.jalmelio.orex.open.GoldMod;
import com.orex.c.o.A;
import com.orex.c.o.BE;
import com.orex.c.o.BP;

public class TtModInfo extends BE implements GoldMod, TTNativeExpressAd.ExpressAdInteractionListener {

    /**
     * Set only by the two-argument constructor; destroy is the one method here that checks it for
     * null.
     */
    TTNativeExpressAd mData;

    public TtModInfo(BP param) {
        super(param);
    }

    public TtModInfo(BP param, TTNativeExpressAd ad){
        super(param);

        mData = ad;
        mData.setExpressInteractionListener(this);
        // Every download callback is empty, so download progress and installs are not reported for
        // these ads.
        mData.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }

    @Override
    public void destroy(Context context) {
        // The BE cleanup runs first, then the SDK ad is destroyed.
        super.destroy(context);

        if (mData != null) mData.destroy();
    }

    @Override
    public View getContentView() {
        return mData.getExpressAdView();
    }

    @Override
    public void onAdClicked(View view, int type) {
        // Click and show pass the ad's own express view to c and e, not the view argument from the
        // callback.
        c(mData.getExpressAdView(), "");

        if (l != null) {
            l.a(new A().setType(30).setData(this));
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        e(mData.getExpressAdView(), "");

        if (l != null) {
            l.a(new A().setType(31).setData(this));
        }
    }

    /**
     * The failure message and code are not passed on; the listener only receives type 33 with this
     * object.
     */
    @Override
    public void onRenderFail(NativeExpressView expressView, String msg, int code) {
        if (l != null) {
            l.a(new A().setType(33).setData(this));
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressView expressView, float width, float height) {
        if (l != null) {
            l.a(new A().setType(32).setData(this));
        }
    }

    /**
     * The render outcome arrives later through onRenderSuccess or onRenderFail, which report types
     * 32 and 33.
     */
    @Override
    public void render() {
        mData.render();
    }
}
