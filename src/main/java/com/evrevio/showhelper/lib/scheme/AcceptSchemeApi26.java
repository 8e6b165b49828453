package com.evrevio.showhelper.lib.scheme;

import android.content.Context;
import android.util.Log;

import com.evrevio.showhelper.lib.CallHelper;

/**
 * Used on API 21 to 25, and on API 26 and up when the target SDK is 22 or lower. All the work
 * happens in CallHelper.answerCall.
 */
public class AcceptSchemeApi26 implements AcceptScheme {
    @Override
    public void acceptCall(Context ctx) {

        Log.i("double", "ICallSchemeAccept======ListenerPhoneBtn======acceptCall=====CallSchemeAcceptAPI26====11");
        Log.i("double", "ListenerPhoneBtn============acceptCall=====CallSchemeAcceptAPI26====22");
        CallHelper.answerCall(ctx);

    }
}
