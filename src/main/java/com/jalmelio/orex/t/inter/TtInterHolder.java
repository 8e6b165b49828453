/*
 * Loads and shows one interaction ad through the TTAdSdk for a fixed data object given at
 * construction. loadAd builds a square slot from the screen width and starts a load. The load
 * callback stores the ad, sets isReturned and attaches listeners that pass click, show, dismiss
 * and download events to mData and to the action listener, each tagged with mData. showAd works
 * only after that callback, and setTimeout posts a failure through the FE created by the most
 * recent load. As with the banner, the SDK must be initialized before construction, and the action
 * listener must be set before the sub listener.
 */
package com.jalmelio.orex.t.inter;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.jalmelio.orex.t.TtManager;
import com.orex.c.o.A;
import com.orex.c.o.AE;
import com.orex.c.o.AL;
import com.orex.c.o.BE;
import com.orex.c.o.BM;
import com.orex.c.o.FE;
import com.orex.c.o.Olog;

import org.json.JSONException;
import org.json.JSONObject;

public class TtInterHolder implements BM {
    Activity mContext;
    TTAdNative mTTAdNative;
    TTInteractionAd mInterAd;
    /**
     * Gates showAd: it is reset at the start of every load and set only when a non-null ad
     * arrives.
     */
    boolean isReturned = false;
    BE mData;
    AL mListener;
    /**
     * Null until the first load that has a working loader, so a setTimeout before that posts
     * nothing.
     */
    FE mEvent;

    public TtInterHolder(Activity activity, BE data) {
        mContext = activity;
        mData = data;
        try {
            // A null from TtManager.get() makes this throw; mTTAdNative then stays null and loads
            // report code 101.
            mTTAdNative = TtManager.get().createAdNative(activity);
            TtManager.get().requestPermissionIfNecessary(activity);
        } catch (Exception e) {
            Olog.openLog("PLATFORM 6 SDK NEED INIT IN APPLICATION ON CREATE !");
        }
    }

    private void loadInteractionAd() {
        // Uses the display width minus 80 pixels for both sides: a screen 1080 pixels wide asks
        // for 1000 by 1000.
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        int height = width - 80;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mData.p.pfi)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(height, height)//单位px
                .build();

        Olog.privateLog("PLATFORM 6 INTERAD LOAD ----aid--->" + mData.p.pfa + " pid ==>" + mData.p.pfi);
        // Cleared before the request, so a show call between a new load and its callback refuses
        // rather than showing the previous ad.
        isReturned = false;
        if (mTTAdNative != null) {
            // Each load gets its own FE, replacing the previous one, and setTimeout posts through
            // whichever one is current.
            mEvent = new FE(null, mData.p, "");
            mTTAdNative.loadInteractionAd(adSlot, new TTAdNative.InteractionAdListener() {
                @Override
                public void onError(int i, String s) {
                    Olog.openLog("PLATFORM 6 INTERAD LOAD ERROR code---->" + i + " message: " + s);
                    if (mListener != null) {
                        // Error events carry type 62, the data object, and the SDK's code and
                        // message.
                        mListener.a(new A().setType(62).setData(mData).setError(new AE(i, s)));
                    }
                    // Builds {"num":0,"err":<message>} for the event post.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("num", 0);
                        jsonObject.put("err", s);
                    } catch (JSONException e) {
                    }
                    if (mEvent != null) {
                        mEvent.post(mContext, jsonObject.toString());
                    }
                }

                @Override
                public void onInteractionAdLoad(TTInteractionAd interactionAd) {
                    if (interactionAd != null) {
                        Olog.openLog("PLATFORM 6 INTERAD LOAD SUCCESS---->");
                        // Set before the listener is notified, so a listener that calls showAd on
                        // type 64 finds the ad ready.
                        isReturned = true;
                        mInterAd = interactionAd;
                        if (mListener != null) {
                            mListener.a(new A().setType(64).setData(mData));
                        }
                        // A successful load posts {"num":1}.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("num", 1);
                        } catch (JSONException e) {
                        }
                        if (mEvent != null) {
                            mEvent.post(mContext, jsonObject.toString());
                        }

                        //设置广告互动监听回调
                        interactionAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked() {
                                if (mData != null) {
                                    // The data object gets a new View in the activity context,
                                    // since this listener supplies none.
                                    mData.c(new View(mContext), "");
                                }
                                if (mListener != null) {
                                    mListener.a(new A().setType(61).setData(mData));
                                }
                            }

                            @Override
                            public void onAdShow() {
                                if (mData != null) {
                                    mData.e(new View(mContext), "");
                                }
                                if (mListener != null) {
                                    mListener.a(new A().setType(60).setData(mData));
                                }
                            }

                            @Override
                            public void onAdDismiss() {
                                if (mListener != null) {
                                    // Dismiss only notifies the listener with type 63; mData is
                                    // not called.
                                    mListener.a(new A().setType(63).setData(mData));
                                }
                            }
                        });
                        // As in the banner, only type 4 ads get download tracking, which sends
                        // download finish and install to mData.
                        if (interactionAd.getInteractionType() == 4) {
                            interactionAd.setDownloadListener(new TTAppDownloadListener() {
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
                                    if (mData != null) {
                                        mData.d(new View(mContext));
                                    }
                                }

                                @Override
                                public void onInstalled(String fileName, String appName) {
                                    if (mData != null) {
                                        mData.i(new View(mContext));
                                    }
                                }
                            });
                        }
                    } else {
                        if (mListener != null) {
                            // A null ad reports type 62 with an empty AE and leaves isReturned
                            // false.
                            mListener.a(new A().setType(62).setData(mData).setError(new AE()));
                        }
                    }
                }
            });
        } else {
            Olog.openLog("PLATFORM 6 INTERAD LOAD ERROR ----> NEED INIT SDK");
            if (mListener != null) {
                // Unlike the other error paths, this event carries no data object.
                mListener.a(new A().setType(62).setError(new AE(101, "NEED INIT SDK IN THE VERY BEGIN")));
            }
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public void loadAd() {
        loadInteractionAd();
    }

    @Override
    public void setTimeout() {
        // Posts {"num":0,"err":"LOAD DATA TIMEOUT !"} through the current FE. It leaves isReturned
        // and the pending load untouched, so a late success can still store the ad and post its
        // own result.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("num", 0);
            jsonObject.put("err", "LOAD DATA TIMEOUT !");
        } catch (JSONException e) {
        }
        if (mEvent != null) {
            mEvent.post(mContext, jsonObject.toString());
        }
    }

    @Override
    public void setSubActionListener(AL subListener) {
        // Ignored until setActionListener has supplied a listener.
        if (mListener != null) {
            mListener.l(subListener);
        }
    }

    @Override
    public void setActionListener(AL listener) {
        mListener = listener;
    }

    @Override
    public void showAd() {
        // Refuses and only logs when no ad has loaded since the last loadAd call.
        if (!isReturned || mInterAd == null) {
            Olog.openLog("PLATFORM 6 INTERAD SHOW FAIL----> PLEASE CALL SHOW AFTER AD LOADED CALLBACK");
            return;
        }
        if (mInterAd != null) {
            // Shows the ad in the activity given at construction.
            mInterAd.showInteractionAd(mContext);
        }
    }
}
