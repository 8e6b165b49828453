package com.evrevio.showhelper.lib.scheme;

import android.content.Context;
import android.os.Build;
import androidx.annotation.RequiresApi;
import android.util.Log;

import com.evrevio.showhelper.lib.CallHelper;

/**
 * Delegates to CallHelper.answerCall. Whatever the class name says, the annotation only
 * requires API 21.
 */
public class WimxAcceptAPI26 implements ICallSchemeAccept {
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void acceptCall(Context context) {
        Log.i("double", "ICallSchemeAccept======ListenerPhoneBtn======acceptCall=====CallSchemeAcceptAPI26====11");
        Log.i("double", "ListenerPhoneBtn============acceptCall=====CallSchemeAcceptAPI26====22");
        CallHelper.answerCall(context);

    }
}
