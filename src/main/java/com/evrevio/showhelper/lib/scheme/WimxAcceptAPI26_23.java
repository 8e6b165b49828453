package com.evrevio.showhelper.lib.scheme;

import android.content.Context;
import android.os.Build;
import androidx.annotation.RequiresApi;
import android.util.Log;

import com.evrevio.showhelper.lib.CallHelper;

import java.lang.reflect.InvocationTargetException;

/**
 * Same delegation as WimxAcceptAPI26. That class declares no exceptions, so the reflection
 * exceptions listed here are never thrown.
 */
public class WimxAcceptAPI26_23 implements ICallSchemeAccept {


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void acceptCall(Context context) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Log.i("double", "ICallSchemeAccept=====ListenerPhoneBtn=======acceptCall=====CallSchemeAcceptAPI26_23====");
        CallHelper.answerCall(context);

    }
}
