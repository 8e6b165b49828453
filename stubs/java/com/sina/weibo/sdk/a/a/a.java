// Stand-in for the old Weibo SDK's single-sign-on handler (not served): no Weibo client is installed.
package com.sina.weibo.sdk.a.a;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.a.b;
import com.sina.weibo.sdk.a.c;
import com.sina.weibo.sdk.exception.WeiboException;

public class a {

    public a(Activity activity, b authInfo) {
    }

    /** Starts sign-on: fails, the Weibo client is not installed. */
    public void a(c listener) {
        throw new WeiboException("Weibo client not installed");
    }

    /** Hands on an activity result: nothing was started, so nothing to deliver. */
    public void a(int requestCode, int resultCode, Intent data) {
    }
}
