// Stand-in for the old Weibo SDK's access token (not served): parsed from the auth result bundle.
package com.sina.weibo.sdk.a;

import android.os.Bundle;
import android.text.TextUtils;

public class a_2 {

    private String token = "";

    /** Parses "access_token" from an auth result. */
    public static a_2 a(Bundle values) {
        a_2 t = new a_2();
        if (values != null && values.getString("access_token") != null) {
            t.token = values.getString("access_token");
        }
        return t;
    }

    /** Whether a token is held. */
    public boolean a() {
        return !TextUtils.isEmpty(token);
    }

    /** The token, "" when none. */
    public String c() {
        return token;
    }
}
