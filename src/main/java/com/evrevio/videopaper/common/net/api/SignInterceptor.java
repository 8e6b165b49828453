/*
 * Rewrites every outgoing request's URL: it adds device info when a context has been set, a
 * package name and a millisecond timestamp, then signs all query parameters through JniKeyUtils
 * and appends the result as sign. Method and body pass through unchanged. Because RetrofitClient
 * adds it first, later interceptors see the signed URL.
 */
package com.evrevio.videopaper.common.net.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evrevio.device.info.DeviceInfo;
import com.evrevio.videopaper.common.net.utils.JniKeyUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SignInterceptor implements Interceptor {

    /**
     * Null until setContext runs; requests then go out without mobileInfo but are still signed.
     */
    private  Context appContext;

    private static class Holder {
        private final static SignInterceptor instance = new SignInterceptor();
    }

    public static SignInterceptor getInstance() {
        return SignInterceptor.Holder.instance;
    }

    public void setContext(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request request = chain.request();
        //获取原来请求的地址 并进行拼接
        HttpUrl.Builder builder = request.url().newBuilder();
        if (appContext != null) {
             builder.addQueryParameter("mobileInfo", DeviceInfo.getInstance(appContext).toSummaryJson());
        }
        builder.addQueryParameter("package","com.evrevio.phoneshow");
        //添加请求的时间
        long timestamp = System.currentTimeMillis();
        builder.addQueryParameter("ts",timestamp+ "");
        HttpUrl httpUrl = builder.build();
        //生成签名
        Map<String, String> paramsMap = new HashMap<>();
        // Names come back as a set and queryParameter returns only the first value, so a repeated
        // key contributes one value to the signature.
        Set<String> paramsName = httpUrl.queryParameterNames();
        for (String name : paramsName) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            paramsMap.put(name, httpUrl.queryParameter(name));
        }
        String valueInfo = JniKeyUtils.getMapString(paramsMap);

        // The signature covers every parameter built so far, so sign is added through a fresh
        // builder afterwards and is not part of its own input.
        String sign = JniKeyUtils.encrypt("package:com.evrevio.videopaper:SIGN_SALT_PREFIX%sSIGN_SALT_SUFFIX", valueInfo);
        HttpUrl.Builder builderSign = httpUrl.newBuilder();
        //添加签名
        builderSign.addQueryParameter("sign", sign);

        Log.i("double","=======JniKeyUtils=======sign==="+sign+"=======timestamp======"+timestamp);

        //创建request
        Request requestRebuild = request.newBuilder()
                .method(request.method(), request.body())
                .url(builderSign.build())
                .build();
        Log.i("api_request","请求的地址====="+"JniKeyUtils:" + builderSign.build().toString());
        return chain.proceed(requestRebuild);
    }
}
