package com.evrevio.showhelper.lib.scheme;

import android.content.Context;

/**
 * Strategy for ending the current call. CallHelper always uses TelephonyCallEnder.
 */
public interface EndScheme {
    public void endCall(Context ctx) throws Exception;
}
