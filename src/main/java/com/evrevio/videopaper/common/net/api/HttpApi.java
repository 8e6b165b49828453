package com.evrevio.videopaper.common.net.api;

import io.reactivex.Observable;

/**
 * The other name of {@link ApiRequests#requestData}, kept for its callers.
 */
public class HttpApi {
    public static <T> Observable<T> request(String fullUrl, Class<T> clazz) {
        return ApiRequests.requestData(fullUrl, clazz);
    }
}
