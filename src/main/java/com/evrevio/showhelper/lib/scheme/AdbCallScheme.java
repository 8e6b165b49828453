package com.evrevio.showhelper.lib.scheme;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;

public class AdbCallScheme implements AcceptScheme {

    @Override
    public void acceptCall(Context paramContext) throws Exception {
        Log.i("double", "ICallSchemeAccept============acceptCall=====CallSchemeAcceptADB====");
        String command = "input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK);
        Runtime.getRuntime().exec(command);
    }

}
