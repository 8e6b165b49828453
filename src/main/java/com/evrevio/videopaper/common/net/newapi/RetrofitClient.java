/*
 * Builds one shared Retrofit setup and turns a path plus query parameters into a typed Observable.
 * getInstance lazily creates the client, and getApiService lazily creates the ApiService proxy
 * from it. request then chains the POST, the envelope check in ApiNewDefaultMapFunc and a Gson
 * conversion of the payload to the caller's class.
 */
package com.evrevio.videopaper.common.net.newapi;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import com.evrevio.videopaper.common.net.ServerSetting;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.functions.Func1;

public class RetrofitClient {
    private static final String TAG = RetrofitClient.class.getName();
    private Retrofit retrofit;

    private static volatile ApiService apiService = null;

    private static volatile RetrofitClient instance = null;

    private RetrofitClient() {
        // OkHttp runs application interceptors in the order they are added, so SignInterceptor
        // rewrites the URL before ServerSetting sees the request.
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder().addInterceptor(SignInterceptor.getInstance());
        builder.addInterceptor(ServerSetting.getInstance());
        builder.retryOnConnectionFailure(true);
        // Connecting fails after 5 seconds, while reads and writes each get 60 seconds.
        builder.connectTimeout(5, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(builder.build())
                .baseUrl("https://api.example/")
                .build();
    }

    /**
     * The unlocked check skips synchronization once the client exists, and the locked check stops
     * two threads that both saw null from each building a client; because the field is volatile,
     * the published object is seen fully constructed.
     */
    public static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    public static ApiService getApiService()
    {
        if (apiService == null){
            synchronized (RetrofitClient.class) {
                if (apiService == null) {
                    apiService = RetrofitClient.getInstance().create(ApiService.class);
                }
            }

        }
        return apiService;
    }

    public <T> T create(final Class<T> service) {
        return retrofit.create(service);
    }
    /***
     * 实现转换细节
     * @param url          url相对路径
     * @param params       请求的参数值
     * @param clazz        实体类对象
     * @param <T>          实体类类型
     * @return             实体类返回结果
     */
    public <T> Observable<T> request(String url, Map<String, String> params, final Class<T> clazz) {
        // When the code is an error, the first map throws, so the Gson step is skipped and the
        // subscriber gets onError; otherwise a new Gson instance converts each payload.
        return getApiService().post(url, params).map(new ApiNewDefaultMapFunc<JsonElement>()).map(
                new Func1<JsonElement, T>() {
                    @Override
                    public T call(JsonElement jsonElement) {
                        return convert(jsonElement);
                    }

                    //json字符串转entity
                    public T convert(JsonElement jsonElement) {
                        return new Gson().fromJson(jsonElement, clazz);
                    }
                });
    }
}
