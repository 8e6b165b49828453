package com.jalmelio.share.sina;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.a.a_2;

/**
 * 保存微博授权token；没有保存时读出的token为空串
 */
public class SinaAuthStore {

	private static final String PREFS_NAME = "sina_auth";
	private static final String KEY_ACCESS_TOKEN = "access_token";

	public static void saveToken(Context context, a_2 token) {
		prefs(context).edit().putString(KEY_ACCESS_TOKEN, token.c()).apply();
	}

	public static a_2 loadToken(Context context) {
		Bundle values = new Bundle();
		values.putString(KEY_ACCESS_TOKEN, prefs(context).getString(KEY_ACCESS_TOKEN, ""));
		return a_2.a(values);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
