package com.jalmelio.filedownload.down;

import io.reactivex.Flowable;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadApi {

	/** A null range asks for the whole body. */
	@GET
	@Streaming
	Flowable<Response<ResponseBody>> download(@Header("Range") String range, @Url String url);
}
