package com.evrevio.showhelper.lib.scheme;

import android.content.Context;

/**
 * One strategy for ending or rejecting the current call.
 */
public interface ICallSchemeReject {

    void rejectCall(Context context) throws Exception;

}
