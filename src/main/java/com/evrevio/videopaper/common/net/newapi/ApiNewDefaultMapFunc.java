/*
 * Unwraps a parsed response envelope inside an Rx map step: it logs the envelope, turns a failing
 * code into an ApiException and otherwise passes on only the data payload.
 */
package com.evrevio.videopaper.common.net.newapi;

import android.util.Log;

import com.evrevio.videopaper.common.net.api.ApiException;
import com.evrevio.videopaper.common.net.newapi.entity.ApiNewResultEntity;

import rx.functions.Func1;

/**
 * code 错误码转换
 *
 */

public class ApiNewDefaultMapFunc<T> implements Func1<ApiNewResultEntity<T>, T> {

    @Override
    public T call(ApiNewResultEntity<T>  apiResult) {
        Log.i("api_result","======ApiNewDefaultMapFunc==========apiResult.toString======="+apiResult.toString());
        Log.i("api_result","======ApiNewDefaultMapFunc==========apiResult.data======="+apiResult.data);
        // Only 2000000 passes; code 0, for example, throws here, and Rx delivers that exception to
        // onError.
        if (apiResult.code != 2000000) {
            throw new ApiException(apiResult.code, apiResult.message);
        }
        return apiResult.data;
    }
}
