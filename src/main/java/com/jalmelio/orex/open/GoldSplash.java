/*
 * Wraps a splash module built from the activity, the request id and the caller's listener inside a
 * SplashListenerProxy. getView returns the module's view, and onDestroy destroys the module.
 */
package com.jalmelio.orex.open;

import android.app.Activity;
import android.view.View;

import com.jalmelio.orex.gold.SplashListenerProxy;
import com.jalmelio.orex.gold.module.splash.SplashModule;

public class GoldSplash {
    SplashModule mSplash;
    SplashActionListener mListener;

    public GoldSplash(Activity activity, String reqId, SplashActionListener listener) {
        mListener = listener;
        mSplash = new SplashModule(activity, reqId, new SplashListenerProxy(mListener));
    }

    public View getView() {
        if (mSplash != null)
            return mSplash.getView();
        return null;
    }

    public void onDestroy() {
        if (mSplash != null)
            mSplash.destroy();
    }
}
