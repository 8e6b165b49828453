// Stand-in for the old Weibo SDK's auth listener (not served): complete, cancel, error.
package com.sina.weibo.sdk.a;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface c {

    void a(Bundle values);

    void a();

    void a(WeiboException e);
}
