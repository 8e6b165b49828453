/*
 * Loads and shows one rewarded video ad from the SDK for the ad entry held in mData. loadAd builds
 * a slot that matches the current screen orientation and creates a fresh FE for reporting. On the
 * SDK's answer it sends a typed event to mListener and posts a JSON result through mEvent. A
 * successful load stores the ad, sets isReturned, and attaches playback and download listeners
 * that forward callbacks to mData and mListener. showAd must come after that success callback;
 * before it, showAd only logs.
 */
package com.jalmelio.orex.t.reward;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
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

public class TtRewardModule implements BM {
    TTRewardVideoAd mttRewardVideoAd;
    TTAdNative mTTAdNative;
    AL mListener;
    BE mData;
    FE mEvent;
    Activity mContext;
    /**
     * Cleared at the start of each SDK request and set only after a non-null ad arrives; showAd
     * checks it.
     */
    boolean isReturned = false;

    public TtRewardModule(Activity aty, BE b) {
        mContext = aty;
        mData = b;
        // If TtManager throws here, mTTAdNative stays null and every loadAd call only reports type
        // 41.
        try {
            mTTAdNative = TtManager.get().createAdNative(mContext);
            TtManager.get().requestPermissionIfNecessary(mContext);
        }catch (Exception e) {
            Olog.openLog("PLATFORM 6 SDK NEED INIT IN APPLICATION ON CREATE !");
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void loadAd() {
        // The orientation is read at load time, so rotating between load and show keeps the
        // earlier value.
        int orientation = mContext.getResources().getConfiguration().orientation;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mData.p.pfi)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation( orientation )
                .build();

        Olog.privateLog("PLATFORM 6 REWARDAD LOAD ----aid--->" + mData.p.pfa + " pid ==>" + mData.p.pfi);
        if(mTTAdNative != null) {
            isReturned = false;
            // A new FE is created for each request, so result and timeout posts go through the
            // latest one.
            mEvent = new FE(null, mData.p, "");
            mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    Olog.openLog("PLATFORM 6 REWARDAD LOAD ERROR code---->" + code + " message: " + message);

                    if (mListener != null) {
                        // The listener event is sent before the post. The JSON carries num 0 and
                        // the SDK message. A JSONException is swallowed, so jo may be posted
                        // partly filled.
                        mListener.a(new A().setType(41).setData(mData).setError(new AE(code, message)));
                    }
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("num", 0);
                        jo.put("err", message);
                    } catch (JSONException e) {
                    }
                    if (mEvent != null) {
                        mEvent.post(mContext, jo.toString());
                    }
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    if (ad != null) {
                        Olog.openLog("PLATFORM 6 REWARDAD LOAD SUCCESS---->");
                        mttRewardVideoAd = ad;
                        // Turns off the SDK's download bar for this ad.
                        mttRewardVideoAd.setShowDownLoadBar(false);

                        if (mListener != null) {
                            mListener.a(new A().setType(40).setData(mData));
                        }
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("num", 1);
                        } catch (JSONException e) {
                        }
                        if (mEvent != null) {
                            mEvent.post(mContext, jo.toString());
                        }
                        // Set after the listener event and the post, but before the interaction
                        // listeners are attached.
                        isReturned = true;

                        mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                if(mData != null) {
                                    // Each callback passes a new View built on mContext, because
                                    // e, c, p, d and i take a View. That View is not attached to
                                    // any layout.
                                    mData.e(new View(mContext), "");
                                }
                                if (mListener != null) {
                                    mListener.a(new A().setType(44).setData(mData));
                                }
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                if(mData != null) {
                                    mData.c(new View(mContext), "");
                                }
                                if (mListener != null) {
                                    mListener.a(new A().setType(45).setData(mData));
                                }
                            }

                            // Closing and skipping both send type 47, so the event type alone does
                            // not tell them apart.
                            @Override
                            public void onAdClose() {
                                if (mListener != null) {
                                    mListener.a(new A().setType(47).setData(mData));
                                }
                            }

                            @Override
                            public void onVideoComplete() {
                                if(mData != null) {
                                    mData.p(new View(mContext));
                                }

                                if (mListener != null) {
                                    mListener.a(new A().setType(43).setData(mData));
                                }
                            }

                            @Override
                            public void onVideoError() {
                                if (mListener != null) {
                                    mListener.a(new A().setType(46).setData(mData).setError(new AE(103, "VIDEO PLAY ERROR !")));
                                }
                            }

                            // Type 48 is sent whatever rewardVerify says; the amount and name are
                            // not forwarded.
                            @Override
                            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                                if (mListener != null) {
                                    mListener.a(new A().setType(48).setData(mData));
                                }
                            }

                            @Override
                            public void onSkippedVideo() {
                                if (mListener != null) {
                                    mListener.a(new A().setType(47).setData(mData));
                                }
                            }
                        });
                        // Only the finish and install callbacks reach mData; the other download
                        // states are ignored.
                        mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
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
                                if(mData != null) {
                                    mData.d(new View(mContext));
                                }
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {
                                if(mData != null) {
                                    mData.i(new View(mContext));
                                }
                            }
                        });
                    }else {
                        // A null ad sends 41 with an empty AE, posts nothing through mEvent, and
                        // leaves isReturned false.
                        if (mListener != null) {
                            mListener.a(new A().setType(41).setData(mData).setError(new AE()));
                        }
                    }
                }

                @Override
                public void onRewardVideoCached() {
                    if (mListener != null) {
                        mListener.a(new A().setType(42).setData(mData));
                    }
                }
            });
        }else {
            Olog.openLog("PLATFORM 6 REWARDAD LOAD ERROR ----> NEED INIT SDK");
            if (mListener != null) {
                // This 41 event carries no data. mEvent is not replaced on this path, so
                // setTimeout would post through the FE from an earlier load, or post nothing if
                // there was none.
                mListener.a(new A().setType(41).setError(new AE(101, "NEED INIT SDK IN THE VERY BEGIN")));
            }
        }
    }

    @Override
    public void setActionListener(AL l) {
        mListener = l;
    }

    @Override
    public void setSubActionListener(AL l) {
        // Does nothing until setActionListener has supplied a listener.
        if (mListener != null) {
            mListener.l(l);
        }
    }

    @Override
    public void setTimeout() {
        // Same shape as a load error, num 0 with a fixed message. It is posted only if some load
        // has created mEvent.
        JSONObject jo = new JSONObject();
        try {
            jo.put("num", 0);
            jo.put("err", "LOAD DATA TIMEOUT !");
        } catch (JSONException e) {
        }
        if (mEvent != null) {
            mEvent.post(mContext, jo.toString());
        }
    }

    @Override
    public void showAd() {
        // Returns early without telling the listener, so callers learn of the failure only from
        // the log.
        if(!isReturned || mttRewardVideoAd == null) {
            Olog.openLog("PLATFORM 6 REWARDAD SHOW FAIL----> PLEASE CALL SHOW AFTER AD LOADED CALLBACK");
            return ;
        }

        if(mttRewardVideoAd != null && mContext != null) {
            mttRewardVideoAd.showRewardVideoAd(mContext);
        }
    }
}
