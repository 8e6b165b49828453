// Stand-in for the old Weibo SDK's app auth info (not served): holds the app key, redirect URL and scope.
package com.sina.weibo.sdk.a;

import android.content.Context;

public class b {

    final String appKey;
    final String redirectUrl;
    final String scope;

    public b(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
