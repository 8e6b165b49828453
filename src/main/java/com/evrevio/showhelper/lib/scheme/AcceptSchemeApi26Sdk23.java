package com.evrevio.showhelper.lib.scheme;

import android.content.Context;
import android.util.Log;

import com.evrevio.showhelper.lib.CallHelper;

import java.lang.reflect.InvocationTargetException;

/**
 * Chosen on API 26 and up when the target SDK is above 22. It follows the same answerCall path as
 * AcceptSchemeApi26.
 */
public class AcceptSchemeApi26Sdk23 implements AcceptScheme {
    @Override
    public void acceptCall(Context ctx) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Log.i("double", "ICallSchemeAccept=====ListenerPhoneBtn=======acceptCall=====CallSchemeAcceptAPI26_23====");
        CallHelper.answerCall(ctx);
    }
}
