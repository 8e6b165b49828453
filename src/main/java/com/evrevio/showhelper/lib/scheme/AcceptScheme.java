package com.evrevio.showhelper.lib.scheme;

import android.content.Context;

/**
 * Strategy for answering a ringing call. CallHelper picks one implementation per process.
 */
public interface AcceptScheme {
    void acceptCall(Context ctx) throws Exception;
}
