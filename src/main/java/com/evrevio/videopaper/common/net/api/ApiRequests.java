package com.evrevio.videopaper.common.net.api;

import com.google.gson.JsonElement;
import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class ApiRequests {
    /**
     * 请求
     * @param fullUrl 全链接地址
     * @param clazz 返回对象类型
     * @param <T> 泛型
     * @return 返回对象
     */
    public static <T> Observable<T> requestData(String fullUrl, Class<T> clazz) {
        // The call runs on the subscribeOn scheduler; results are delivered on
        // the main thread.
        return RetrofitClient.getInstance().getData(fullUrl, clazz)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 带参数请求
     * @param fullUrl 全链接地址
     * @param clazz 返回对象类型
     * @param <T> 泛型
     * @return 返回对象
     */
    public static <T> Observable<T> requestDataWithParams(String fullUrl,Map<String,String> params, Class<T> clazz) {
        return RetrofitClient
                .getInstance().getDataWithParams(fullUrl, params, clazz)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 发起请求并忽略返回结果
     * @param fullUrl 全链接地址
     */
    public static void prefetch(String fullUrl){
        // The request runs on the io scheduler. Empty consumers drop the result and every error,
        // including non-200 codes.
        RetrofitClient.getInstance()
                .getData(fullUrl, JsonElement.class)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(JsonElement downloadMessage) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }
}
