/*
 * Unbuffered streaming GET of any URL; callers read the body incrementally and must close it.
 */
package com.evrevio.videopaper.common.net.api;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadService2 {

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);

}
