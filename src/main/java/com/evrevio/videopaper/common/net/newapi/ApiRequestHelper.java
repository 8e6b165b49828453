/*
 * Gives callers one static entry point that runs RetrofitClient's typed POST on the IO scheduler
 * and delivers the result on the Android main thread.
 */
package com.evrevio.videopaper.common.net.newapi;

import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ApiRequestHelper {
    public static <T> Observable<T> request(String url, Map<String, String> params, final Class<T> clazz) {
        return RetrofitClient.getInstance().request(url,params, clazz)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
