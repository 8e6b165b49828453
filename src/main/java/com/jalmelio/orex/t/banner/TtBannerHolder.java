/*
 * Loads one banner through the TTAdSdk and shows it inside a full-width FrameLayout that callers
 * get from getView. The constructor takes its native loader from TtManager, so the SDK must
 * already be initialized; otherwise mTTAdNative stays null and every refreshView only reports an
 * error. refreshView stores the data, builds a slot from its ids and starts a load. The SDK
 * callbacks then swap the container's child, pass click, show and download events to the data
 * object and to the action listener, and post a JSON result through a fresh FE for each load.
 * setActionListener has to come before setSubActionListener and before loading, since both read
 * mListener.
 */
package com.jalmelio.orex.t.banner;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.jalmelio.orex.t.TtManager;
import com.orex.c.o.A;
import com.orex.c.o.AE;
import com.orex.c.o.AL;
import com.orex.c.o.BE;
import com.orex.c.o.BVH;
import com.orex.c.o.FE;
import com.orex.c.o.Olog;

import org.json.JSONException;
import org.json.JSONObject;

public class TtBannerHolder implements BVH {
    Activity mContext;
    /**
     * Created once in the constructor and kept for the holder's whole life; each load replaces its
     * children rather than the container itself.
     */
    FrameLayout mBannerContainer;
    TTAdNative mTTAdNative;
    /**
     * Holds the latest banner from a successful load and is replaced by each new one.
     */
    TTBannerAd mBanner;
    AL mListener;
    /**
     * Set on each refreshView. The SDK callbacks read this field, so a later refresh also
     * redirects callbacks still pending from an earlier load.
     */
    BE mData;
    FE mEvent;

    public TtBannerHolder(Activity activity) {
        mContext = activity;
        try {
            // If TtManager is not initialized, get() returns null and this throws; the catch only
            // logs, and mTTAdNative stays null.
            mTTAdNative = TtManager.get().createAdNative(activity);
            TtManager.get().requestPermissionIfNecessary(activity);
        } catch (Exception e) {
            Olog.openLog("PLATFORM 6 SDK NEED INIT IN APPLICATION ON CREATE !");
        }
        // The container is built whatever the SDK state, so getView does not return null after
        // construction.
        initView();
    }

    public void initView() {
        mBannerContainer = new FrameLayout(mContext);
        // Width fills the parent, and height follows the banner view once it is added.
        FrameLayout.LayoutParams slp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mBannerContainer.setLayoutParams(slp);
    }

    @Override
    public View getView() {
        return mBannerContainer;
    }

    //绑定下载状态监听
    private void bindDownloadListener(TTBannerAd ad) {
        // Only ads whose interaction type is 4 get a download listener; all others are left
        // without one.
        if (ad.getInteractionType() == 4) {
            ad.setDownloadListener(new TTAppDownloadListener() {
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
                    // Each download callback creates a throwaway View in the activity context to
                    // pass to the data object.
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
    }

    @Override
    public void destroy() {

    }

    @Override
    public void refreshView(final BE data) {
        mData = data;

        // Requests images of 600 by 150 pixels, a 4:1 shape, and allows deep links.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(data.p.pfi)
                .setSupportDeepLink(true)
                //设置期望广告图片的尺寸，单位:px
                .setImageAcceptedSize(600, 150)
                .build();

        Olog.privateLog("PLATFORM 6 BANNERAD LOAD ----aid--->" + mData.p.pfa + " pid ==>" + mData.p.pfi);

        if (mTTAdNative != null) {
            // Creates a new FE for each load, replacing the previous one, so every load posts its
            // result through its own instance.
            mEvent = new FE(null, mData.p, "");
            if (mTTAdNative != null) {
                mTTAdNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        Olog.openLog("PLATFORM 6 BANNERAD LOAD ERROR code---->" + i + " message: " + s);
                        // Clearing the container hides any banner left from an earlier successful
                        // load.
                        mBannerContainer.removeAllViews();
                        if (mListener != null) {
                            // Reports type 21 with the SDK's error code and message.
                            mListener.a(new A().setType(21).setError(new AE(i, s)));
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
                    public void onBannerAdLoad(TTBannerAd bannerAd) {
                        if (bannerAd != null) {
                            mBanner = bannerAd;
                            View mBannerView = mBanner.getBannerView();
                            // If the banner has no view, nothing else happens: the old content
                            // stays, and neither the listener nor the event is notified.
                            if (mBannerView != null) {
                                Olog.openLog("PLATFORM 6 BANNERAD LOAD SUCCESS---->");
                                // Removing the old views first keeps at most one banner in the
                                // container across refreshes.
                                mBannerContainer.removeAllViews();
                                mBannerContainer.addView(mBannerView);
                                //设置广告互动监听回调
                                mBanner.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                                    @Override
                                    public void onAdClicked(View view, int type) {
                                        if (mData != null) {
                                            // Passes the container, not the view the SDK reports
                                            // as clicked, together with an empty string.
                                            mData.c(mBannerContainer, "");
                                        }
                                        if (mListener != null) {
                                            mListener.a(new A().setType(23));
                                        }
                                    }

                                    @Override
                                    public void onAdShow(View view, int type) {
                                        if (mData != null) {
                                            mData.e(mBannerContainer, "");
                                        }
                                        if (mListener != null) {
                                            mListener.a(new A().setType(20));
                                        }
                                    }
                                });
                                // Bound after display, so that a type 4 ad sends its download
                                // finish and install to mData.
                                bindDownloadListener(mBanner);
                                // A successful load posts {"num":1}.
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("num", 1);
                                } catch (JSONException e) {
                                }
                                if (mEvent != null) {
                                    mEvent.post(mContext, jsonObject.toString());
                                }
                            }
                        }else{
                            // A null ad clears the container and reports type 21 with an empty AE.
                            mBannerContainer.removeAllViews();
                            if (mListener != null) {
                                mListener.a(new A().setType(21).setError(new AE()));
                            }
                        }
                    }
                });
            }
        } else {
            Olog.openLog("PLATFORM 6 BANNERAD LOAD ERROR ----> NEED INIT SDK");
            if (mListener != null) {
                // Code 101 is raised locally when the constructor could not obtain a loader.
                mListener.a(new A().setType(21).setError(new AE(101, "NEED INIT SDK IN THE VERY BEGIN")));
            }
        }
    }

    @Override
    public void setSubActionListener(AL subListener) {
        // Forwards to the current listener's l method; if setActionListener has not run yet, the
        // sub listener is dropped.
        if (mListener != null) {
            mListener.l(subListener);
        }
    }

    @Override
    public void setActionListener(AL listener) {
        mListener = listener;
    }
}
