package com.evrevio.alc.sdk.utils;

import com.evrevio.device.info.util.RandomIdSource;

/**
 * The other name of {@link RandomIdSource}, kept for its caller.
 */
public class ShortUUID {
    public static String generate() {
        return RandomIdSource.nextId();
    }
}
