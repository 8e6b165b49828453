package com.evrevio.showhelper.lib.scheme;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;

/**
 * Answers a call by running the shell command "input keyevent 79" as a separate process.
 */
public class CallSchemeAcceptADB implements ICallSchemeAccept {
    @Override
    public void acceptCall(Context context) throws Exception {
        Log.i("double", "ICallSchemeAccept============acceptCall=====CallSchemeAcceptADB====");
        String keyCommand = "input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK);
        // exec returns as soon as the process starts, so this method returns before the key event
        // is delivered, and a failure inside the command is not reported here.
        Runtime.getRuntime().exec(keyCommand);
    }
}
