/*
 * Rx map step that strips the server envelope: it logs the result, returns data when code is 200,
 * and otherwise throws ApiException with the server code and message, ending the stream with
 * onError.
 */
package com.evrevio.videopaper.common.net.api;

import android.util.Log;

import com.evrevio.videopaper.common.net.api.entity.ApiResultEntity;

import io.reactivex.functions.Function;

public class ResultUnwrapper<T> implements Function<ApiResultEntity<T>, T> {

    @Override
    public T apply(ApiResultEntity<T> objectApiResultEntity) throws Exception {
        return unwrap(objectApiResultEntity);
    }

    public T unwrap(ApiResultEntity<T> apiResult) throws Exception {
        Log.i("api_result","apiResult.code:"+apiResult.code+"     apiResult.message:"+apiResult.message+"    apiResult.data:"+apiResult.data);
        if (apiResult.code != 200) {
            throw new ApiException(apiResult.code, apiResult.message);
        }
        return apiResult.data;
    }
}
