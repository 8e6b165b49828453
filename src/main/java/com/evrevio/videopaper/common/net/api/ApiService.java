/*
 * Retrofit GET endpoints taking a full URL through @Url and decoding the body as an
 * ApiResultEntity of raw JSON; the query variant appends each map entry as a query parameter.
 */
package com.evrevio.videopaper.common.net.api;

import com.google.gson.JsonElement;
import com.evrevio.videopaper.common.net.api.entity.ApiResultEntity;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {

    @GET
    Observable<ApiResultEntity<JsonElement>> fetchJson(
            @Url String fullUrl
    );

    @GET
    Observable<ApiResultEntity<JsonElement>> fetchJsonWithQuery(
            @Url String fullUrl,
            @QueryMap Map<String, String> params
    );


}
