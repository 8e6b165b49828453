package com.evrevio.videopaper.common.util;

/**
 * The older name of {@link UrlUtils#md5}.
 */
public class MD5Util {
    public static String encrypt(String text) {
        return UrlUtils.md5(text);
    }
}
