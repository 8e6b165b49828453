/*
 * Loads a batch of native express ads from the ByteDance SDK for the code id and count in b.p,
 * wraps each in a TtModInfo and hands the loader back to its TL listener through tcb. loadData
 * starts a request only when ifd is set. Each outcome of loadListAd (missing SDK object, load
 * error, or any success including an empty one) sets ifd and calls tcb, unless icd is set. Errors
 * are stored in ce rather than thrown.
 */
package com.jalmelio.orex.t.templet;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jalmelio.orex.t.TtManager;
import com.orex.c.m.BTT;
import com.orex.c.m.TL;
import com.orex.c.o.AE;
import com.orex.c.o.Olog;

import java.util.List;

public class TtModLoader extends BTT {

    /**
     * Returned by getType as this loader's type string.
     */
    public static String TYPE = "ttmodloader";

    TTAdNative mTTAdNative;

    public TtModLoader(Activity context, TL listener){
        super(context, listener);

        // An exception here is only logged; mTTAdNative stays null, and the next load records
        // error 101 in ce.
        try {
            mTTAdNative = TtManager.get().createAdNative(context);
            TtManager.get().requestPermissionIfNecessary(context);
        } catch (Exception e) {
            Olog.openLog("PLATFORM 6 SDK NEED INIT IN APPLICATION ON CREATE !");
        }
    }

    private void loadListAd(){
        // The slot asks for b.p.n ads in one request. Each ad the SDK returns becomes one
        // TtModInfo, so asking for 3 yields at most as many items as the list holds.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(b.p.pfi)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setExpressViewAcceptedSize(0, 0)
                .setAdCount(b.p.n)
                .build();

        Olog.privateLog("PLATFORM 6 MODAD LOAD ----aid--->" + b.p.pfa + " pid ==>" + b.p.pfi);

        if (mTTAdNative != null) {
            mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    Olog.openLog("PLATFORM 6 MODAD LOAD ERROR code---->" + code + " message: " + message);

                    // The SDK error is kept in ce for the listener to read after tcb.
                    ce = new AE(code, message);
                    ifd = true;
                    if (mListener != null && !icd) mListener.tcb(TtModLoader.this);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    if (ads != null && ads.size() > 0) {
                        Olog.openLog("PLATFORM 6 MODAD LOAD SUCCESS---->");
                        for (TTNativeExpressAd ad : ads) {
                            // Each wrapper gets aListener and is added to both ds and the ad list.
                            TtModInfo info = new TtModInfo(b.p, ad);
                            info.setActionListener(aListener);
                            ds.add(info);
                            TtModLoader.this.ad.add(info);
                        }
                    }

                    // This runs even for a null or empty list, so tcb is called with no new items
                    // and ce left unchanged.
                    ifd = true;
                    if (mListener != null && !icd) mListener.tcb(TtModLoader.this);
                }
            });
        } else {
            Olog.openLog("PLATFORM 6 MODAD LOAD ERROR ---->NEED INIT SDK");
            // The missing-SDK case finishes like a load error: ce set, ifd set, tcb called unless
            // icd is set.
            ce = new AE(101, "NEED INIT SDK IN THE VERY BEGIN");
            ifd = true;
            if (mListener != null && !icd) mListener.tcb(TtModLoader.this);
        }
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public void loadData(Object activity) {
        // When ifd is false, no request is made; only icd is cleared.
        if (ifd) {
            super.loadData(activity);

            loadListAd();
        } else {
            icd = false;
        }
    }

}
