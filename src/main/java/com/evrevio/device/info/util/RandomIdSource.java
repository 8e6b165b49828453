package com.evrevio.device.info.util;

import java.util.UUID;

/**
 * A new random id: a UUID's 32 hex digits.
 */
public class RandomIdSource {
    public static String nextId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
