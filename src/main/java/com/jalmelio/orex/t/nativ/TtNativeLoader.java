/*
 * Requests a batch of feed ads from the SDK and turns each returned ad into a TtNativeInfo. The
 * constructor gets the ad loader from TtManager and asks for permissions. If that throws,
 * mTTAdNative stays null and every later load takes the error branch. loadData sends a request
 * only while ifd is set. Each outcome of loadListAd sets ifd and calls mListener.tcb, unless icd
 * is set.
 */
package com.jalmelio.orex.t.nativ;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.jalmelio.orex.t.TtManager;
import com.orex.c.m.BTT;
import com.orex.c.m.TL;
import com.orex.c.o.AE;
import com.orex.c.o.Olog;

import java.util.List;

public class TtNativeLoader extends BTT {
    TTAdNative mTTAdNative;

    public TtNativeLoader(Activity act, TL l) {
        super(act, l);
        to = 3000;
        try {
            mTTAdNative = TtManager.get().createAdNative(act);
            TtManager.get().requestPermissionIfNecessary(act);
        }catch (Exception e) {
            Olog.openLog("PLATFORM 6 SDK NEED INIT IN APPLICATION ON CREATE !");
        }
    }

    private void loadListAd() {
        // The slot takes its code ID and ad count from b.p and asks for 640x320 images with deep
        // links enabled.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(b.p.pfi)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(b.p.n)
                .build();

        Olog.privateLog("PLATFORM 6 NATIVEAD LOAD ----aid--->" + b.p.pfa + " pid ==>" + b.p.pfi);
        if(mTTAdNative != null) {
                    mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                        @Override
                        public void onError(int code, String message) {
                            Olog.openLog("PLATFORM 6 NATIVEAD LOAD ERROR code---->" + code + " message: " + message);
                            // The error is kept in ce for the tcb receiver; no items are added.
                            ce = new AE(code, message);
                            ifd = true;
                            if (mListener != null && !icd) {
                                mListener.tcb(TtNativeLoader.this);
                            }
                        }

                        @Override
                        public void onFeedAdLoad(List<TTFeedAd> ads) {
                            // A null or empty list is not treated as an error: ifd is still set
                            // and tcb still called, with ce unchanged.
                            if (ads != null && ads.size() > 0) {
                                Olog.openLog("PLATFORM 6 NATIVEAD LOAD SUCCESS---->");
                                for (TTFeedAd ttItem : ads) {
                                    // The cast requires mContext to be an Activity. Each item gets
                                    // aListener and is added to both ds and ad.
                                    ttItem.setActivityForDownloadApp((Activity) mContext);
                                    TtNativeInfo item = new TtNativeInfo(b.p, ttItem);
                                    item.setActionListener(aListener);
                                    ds.add(item);
                                    ad.add(item);
                                }
                            }
                            ifd = true;
                            if (mListener != null && !icd) {
                                mListener.tcb(TtNativeLoader.this);
                            }
                        }
                    });
        }else {
            Olog.openLog("PLATFORM 6 NATIVEAD LOAD ERROR ---->NEED INIT SDK");
            ce = new AE(101, "NEED INIT SDK IN THE VERY BEGIN");
            ifd = true;
            if (mListener != null && !icd) {
                mListener.tcb(TtNativeLoader.this);
            }
        }
    }
    @Override
    public void loadData(Object ext) {
        // While ifd is false no request is sent; only icd is cleared.
        if(ifd) {
            super.loadData(ext);
            loadListAd();
        }else {
            icd = false;
        }
    }

    @Override
    public String getType() {
        return TYPE;
    }
    public final static String TYPE = "tt";
}
