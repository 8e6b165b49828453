package com.evrevio.showhelper.lib.scheme;

import android.content.Context;
import android.util.Log;

public class AdbCallScheme implements AcceptScheme {

    @Override
    public void acceptCall(Context paramContext) throws Exception {
        Log.i("double", "ICallSchemeAccept============acceptCall=====CallSchemeAcceptADB====");
        String command = "input keyevent " + Integer.toString(79);
        Runtime.getRuntime().exec(command);
    }

}
