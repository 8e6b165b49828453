/*
 * Requests one splash ad from the ByteDance ad SDK as soon as it is constructed and places the
 * returned splash view in the supplied container. It reports each outcome to the AL listener as an
 * A object carrying a type number and, depending on the case, an AE error or the BE data. The
 * constructor gets the TTAdNative from TtManager and then calls loadSplashAd, so no further calls
 * are needed. Load results are also posted through an FE event as a small JSON string: num 0 with
 * the error text on failure, num 1 on success.
 */
package com.jalmelio.orex.t.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.jalmelio.orex.t.TtManager;
import com.orex.c.o.A;
import com.orex.c.o.AE;
import com.orex.c.o.AL;
import com.orex.c.o.BE;
import com.orex.c.o.FE;
import com.orex.c.o.Olog;

import org.json.JSONException;
import org.json.JSONObject;

public class TtSplashHolder {

    /**
     * Used as the context for event posts and for the placeholder views built in the download
     * callbacks.
     */
    Activity mContext;

    ViewGroup mSplashContainer;
    TTSplashAd mSplash;
    TTAdNative mTTAdNative;
    BE mData;
    FE mEvent;
    AL mListener;

    /**
     * If creating the native object throws, the exception is only logged, mTTAdNative stays null
     * and loadSplashAd reports error 101 instead of loading. If only requestPermissionIfNecessary
     * throws, mTTAdNative is already set and the load still goes ahead.
     */
    public TtSplashHolder(Activity context, BE data, ViewGroup container, View view, AL listener) {
        mContext = context;
        mData = data;
        mSplashContainer = container;
        mListener = listener;

        try {
            mTTAdNative = TtManager.get().createAdNative(context);
            TtManager.get().requestPermissionIfNecessary(context);
        } catch (Exception e) {
            Olog.openLog("PLATFORM 6 SDK NEED INIT IN APPLICATION ON CREATE !");
        }

        // Loading starts inside the constructor, so the listener must be passed in here, and
        // callbacks may arrive at any time after construction returns.
        loadSplashAd();
    }

    private void loadSplashAd() {
        // The code id comes from mData.p.pfi, and the accepted image size is 1080x1920 in portrait
        // orientation.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mData.p.pfi)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        if (mTTAdNative != null) {
            Olog.privateLog("PLATFORM 6 SPLASHAD LOAD ----aid--->" + mData.p.pfa + " pid ==>" + mData.p.pfi);
            // mEvent is created only on this branch, so the path where the SDK object is missing
            // posts no event.
            mEvent = new FE(null, mData.p, "");
            // The trailing 2000 is passed to the SDK as the load timeout; if no ad arrives in
            // time, onTimeout runs instead of onSplashAdLoad.
            mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                @Override
                public void onError(int code, String message) {
                    Olog.openLog("PLATFORM 6 SPLASHAD LOAD ERROR code---->" + code + " message: " + message);
                    // The SDK's own error code and message are forwarded unchanged inside the AE.
                    if (mListener != null) mListener.a(new A().setType(11).setError(new AE(code, message)));

                    final JSONObject object = new JSONObject();
                    // A JSONException is swallowed, and the event is still posted with whatever
                    // fields were put before the failure.
                    try {
                        object.put("num", 0);
                        object.put("err", message);
                    } catch (JSONException e) {

                    }
                    if (mEvent != null) mEvent.post(mContext, object.toString());
                }

                @Override
                public void onTimeout() {
                    Olog.openLog("PLATFORM 6 SPLASHAD LOAD ERROR ----> TIMEOUT");
                    // A timeout reports error 102 but, unlike onError, posts no FE event.
                    if (mListener != null)
                        mListener.a(new A().setType(11).setError(new AE(102, "LOAD DATA TIMEOUT !")));
                }

                @Override
                public void onSplashAdLoad(TTSplashAd ad) {
                    // A null ad or a missing container is reported as type 12 with an empty AE.
                    // The method then returns before any event is posted, so neither num 0 nor num
                    // 1 is sent.
                    if (ad == null || mSplashContainer == null) {
                        if (mListener != null)
                            mListener.a(new A().setType(12).setError(new AE()));
                        return;
                    }

                    Olog.openLog("PLATFORM 6 SPLASHAD LOAD SUCCESS---->");

                    mSplash = ad;
                    View view = mSplash.getSplashView();
                    // Clearing the container first means it holds only the splash view, even if it
                    // already had children.
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);
                    // On show and click, the container is first passed to mData.e or mData.c
                    // before the listener is told. Skip and time-over both send type 12 without
                    // data, the same type used for the empty-load case.
                    mSplash.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            if (mData != null && mSplashContainer != null) mData.c(mSplashContainer, "");
                            if (mListener != null)
                                mListener.a(new A().setType(13).setData(mData));
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            if (mData != null && mSplashContainer != null) mData.e(mSplashContainer, "");
                            if (mListener != null)
                                mListener.a(new A().setType(10).setData(mData));
                        }

                        @Override
                        public void onAdSkip() {
                            if (mListener != null) mListener.a(new A().setType(12));
                        }

                        @Override
                        public void onAdTimeOver() {
                            if (mListener != null) mListener.a(new A().setType(12));
                        }
                    });

                    mSplash.setDownloadListener(new TTAppDownloadListener() {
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
                            // Only the finished and installed events are forwarded. Each creates a
                            // new blank View from mContext because the SDK callback supplies no
                            // view.
                            if (mData != null) mData.d(new View(mContext));
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            if (mData != null) mData.i(new View(mContext));
                        }
                    });

                    // The success event is posted after the view and both listeners are in place.
                    final JSONObject object = new JSONObject();
                    try {
                        object.put("num", 1);
                    } catch (JSONException e) {

                    }
                    if (mEvent != null) mEvent.post(mContext, object.toString());
                }
            }, 2000);
        } else {
            Olog.openLog("PLATFORM 6 SPLASHAD LOAD ERROR ----> NEED INIT SDK");
            if (mListener != null)
                mListener.a(new A().setType(11).setError(new AE(101, "NEED INIT SDK IN THE VERY BEGIN")));

        }
    }
}
