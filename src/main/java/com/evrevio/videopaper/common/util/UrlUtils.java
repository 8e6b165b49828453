package com.evrevio.videopaper.common.util;

import com.evrevio.videopaper.util.HashUtils;

/**
 * One file name per URL (its MD5), under every name the code calls it by, so that downloads, the
 * local-file checks and the proxy cache agree.
 */
public class UrlUtils {
    public static String md5(String url) {
        return HashUtils.hash(url);
    }

    public static String toFileName(String url) {
        return md5(url);
    }

    public static String getFileName(String url) {
        return md5(url);
    }

    public static String getUrlFileName(String url) {
        return md5(url);
    }

    public static String fileNameFromUrl(String url) {
        return md5(url);
    }

    public static String hashPath(String path) {
        return md5(path);
    }

    public static String getCacheKey(String url) {
        return md5(url);
    }
}
