// Stand-in for the QQ SDK's Qzone share helper (not served): the key the share code puts in its bundle.
package com.tencent.connect.share;

import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class QzoneShare {

    public static final String SHARE_TO_QZONE_KEY_IMAGE_URL = "imageUrl";

    public QzoneShare(Context context, QQToken token) {
    }

    public void releaseResource() {
    }
}
