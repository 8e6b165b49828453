// Stand-in for the QQ SDK's share helper (not served): the keys the share code puts in its bundle.
package com.tencent.connect.share;

import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class QQShare {

    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";

    public QQShare(Context context, QQToken token) {
    }

    public void releaseResource() {
    }
}
