/*
 * Rewrites each outgoing request's URL before it is sent. It appends device info once init has
 * supplied a Context, then a fixed package name, a millisecond timestamp and a hashed nonce. It
 * then signs the resulting query parameters and appends that result as sign. The request keeps its
 * method and body; only the URL changes.
 */
package com.evrevio.videopaper.common.net.newapi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evrevio.device.info.DeviceInfo;
import com.evrevio.videopaper.common.net.utils.JniKeyUtils;
import com.evrevio.videopaper.util.HashUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds common query parameters and a signature over all query parameters.
 */
public class SignInterceptor implements Interceptor {

    private Context context;
    private Random random;

    private static class Holder {
        static final SignInterceptor INSTANCE = new SignInterceptor();
    }

    public static SignInterceptor getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Keeps the application Context rather than the one passed in; until this runs, mobileInfo is
     * left out of requests.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request originalRequest = chain.request();
        Request request = null;
        final HttpUrl.Builder builder = originalRequest.url().newBuilder();
        Context context = this.context;
        if (context != null) {
            String mobileInfo = DeviceInfo.getInstance(context).toSummaryJson();
            builder.addQueryParameter("mobileInfo", mobileInfo);
        }
        builder.addQueryParameter("package", "com.evrevio.phoneshow");
        long timestamp = System.currentTimeMillis();
        builder.addQueryParameter("ts", "" + timestamp);

        if (random == null) {
            random = new Random();
        }
        // The nonce hashes the timestamp plus a random number from 0 to 999; with ts 1000 and a
        // draw of 42, the string 1042 is hashed.
        builder.addQueryParameter("nonce", HashUtils.hash("" + (timestamp + random.nextInt(1000))));

        HttpUrl httpUrl = builder.build();

        // Each name maps to its first value only and empty names are skipped; sign is added
        // afterwards, so it is not part of its own input.
        Map<String, String> paramsMap = new HashMap();
        Set<String> keys = httpUrl.queryParameterNames();
        for (String key : keys) {
            if (TextUtils.isEmpty(key)) continue;
            paramsMap.put(key, httpUrl.queryParameter(key));
        }
        String sign = JniKeyUtils.encrypt("package:com.evrevio.videopaper:SIGN_SECRET", JniKeyUtils.getMapString(paramsMap));
        HttpUrl.Builder builder1 = httpUrl.newBuilder();
        builder1.addQueryParameter("sign", sign);
        Log.i("double","=======JniKeyUtils=======sign==="+sign+"=======timestamp======"+timestamp);

        request = originalRequest.newBuilder().method(originalRequest.method(), originalRequest.body()).url(builder1.build()).build();
        Log.i("api_request", "请求的地址=====JniKeyUtils:"+ builder1.build().toString());
        Response response = chain.proceed(request);
        return response;
    }
}
