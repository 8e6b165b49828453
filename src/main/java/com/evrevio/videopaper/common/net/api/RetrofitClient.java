/*
 * Lazily builds one Retrofit instance over an OkHttp client carrying the signing and
 * server-setting interceptors, with Gson conversion and the RxJava 2 call adapter, and caches one
 * ApiService from it. getData and getDataWithParams fetch the envelope, unwrap it with
 * ResultUnwrapper, then parse its data element into the requested class with Gson. The returned
 * Observables send nothing until subscribed.
 */
package com.evrevio.videopaper.common.net.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import com.evrevio.videopaper.common.net.ServerSetting;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static volatile RetrofitClient instance;
    /**
     * Created on first use by getApiService from the singleton's Retrofit, then reused by every
     * request.
     */
    private static volatile ApiService apiService;

    private Retrofit retrofit;

    private RetrofitClient() {
        // newBuilder keeps the interceptors; the 10-second timeouts here replace the 3-second
        // connect timeout set in buildHttpClient.
        OkHttpClient client = buildHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();  //设置超时

        retrofit = new Retrofit.Builder()
                .client(client)  //该地方添加了自定义的 OKhttpclient
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://wallpaper.example/")  //该地方添加了域名
                .build();
        Log.i("double","==============retrofit============"+retrofit.baseUrl()+"========"
        +"builder"+"=======");
    }
    public static OkHttpClient buildHttpClient() {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Application interceptors run in the order added, so ServerSetting receives the
            // already signed request.
            builder.addInterceptor(SignInterceptor.getInstance());
            builder.addInterceptor(ServerSetting.getInstance());
            builder.connectTimeout(3L, TimeUnit.SECONDS);
            return builder.build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static RetrofitClient getInstance() {
        // The volatile field and the second null check inside the lock keep racing threads from
        // constructing two clients.
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    private static ApiService getApiService() {
        if (apiService == null) {
            synchronized (RetrofitClient.class) {
                if (apiService == null) {
                    apiService = getInstance().createService(ApiService.class);
                }
            }
        }
        return apiService;
    }

    /**
     * Retrofit.create returns a new proxy on each call, so getApiService caches its own.
     */
    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * 获取单个对象
     * @param fullUrl 请求Url
     * @param clazz 返回对象类型
     * @param <T> 泛型
     * @return 返回单个对象
     */
    public <T> Observable<T> getData(String fullUrl, final Class<T> clazz) {
        // A non-200 envelope ends the stream with ApiException before Gson runs; data that does
        // not fit clazz fails inside the second map instead.
        return getApiService().fetchJson(fullUrl)
                .map(new ResultUnwrapper<JsonElement>())
                .map(new Function<JsonElement, T>() {
                    @Override
                    public T apply(JsonElement jsonElement) throws Exception {
                        return new Gson().fromJson(jsonElement, clazz);
                    }
                });
    }


    /**
     * 获取单个对象
     *
     * @param fullUrl 请求Url
     * @param clazz 返回对象类型
     * @param <T> 泛型
     * @return 返回单个对象
     */
    public <T> Observable<T> getDataWithParams(String fullUrl,Map<String,String> params, final Class<T> clazz) {
        // params become query pairs before SignInterceptor adds its own and signs them all.
        return getApiService().fetchJsonWithQuery(fullUrl,params)
                .map(new ResultUnwrapper<JsonElement>())
                .map(new Function<JsonElement, T>() {
                    @Override
                    public T apply(JsonElement jsonElement) throws Exception {
                        return new Gson().fromJson(jsonElement, clazz);
                    }
                });
    }

}
