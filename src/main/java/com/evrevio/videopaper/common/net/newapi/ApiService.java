/*
 * Retrofit interface for one POST whose path the caller supplies and whose parameters are sent in
 * the query string, not the body.
 */
package com.evrevio.videopaper.common.net.newapi;

import com.google.gson.JsonElement;
import com.evrevio.videopaper.common.net.newapi.entity.ApiNewResultEntity;

import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiService {
    @POST
    Observable<ApiNewResultEntity<JsonElement>> post(@Url String url, @QueryMap Map<String, String> params);

}
