package com.jalmelio.sdk.modload;

import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

/** Names and log of the download service. */
public class DownloadUtils {
    private static final String TAG = "modload";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static String uniqueSuffix() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getFileExtension(String url) {
        return MimeTypeMap.getFileExtensionFromUrl(url);
    }

    /** The last path segment of the url, without its extension. */
    public static String getFileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The name with the characters a file name cannot hold replaced. */
    public static String formatFileName(String name) {
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }
}
