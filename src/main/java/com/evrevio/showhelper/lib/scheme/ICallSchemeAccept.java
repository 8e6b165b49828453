package com.evrevio.showhelper.lib.scheme;

import android.content.Context;

/**
 * One strategy for answering an incoming call. Implementations may throw any exception.
 */
public interface ICallSchemeAccept {
    public void acceptCall(Context context) throws Exception;
}
