package com.evrevio.videopaper.common.net.utils;

import com.evrevio.videopaper.util.HashUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * The request signature, in plain Java.
 */
public class JniKeyUtils {

    /**
     * The parameters sorted by name, as "name=value" pairs joined by "&".
     */
    public static String getMapString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * The MD5 of the value put into the key's "%s", or of the value followed by the key when the
     * key has no "%s".
     */
    public static String encrypt(String key, String value) {
        String text = key.contains("%s") ? String.format(key, value) : value + key;
        return HashUtils.hash(text);
    }
}
