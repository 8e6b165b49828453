package com.evrevio.videopaper.common.net.api;

import java.util.Map;

import io.reactivex.Observable;

/**
 * The older name of {@link ApiRequests}, kept for its callers.
 */
public class GetApiUseCase {
    public static <T> Observable<T> get(String fullUrl, Class<T> clazz) {
        return ApiRequests.requestData(fullUrl, clazz);
    }

    public static <T> Observable<T> get(String fullUrl, Map<String, String> params, Class<T> clazz) {
        return ApiRequests.requestDataWithParams(fullUrl, params, clazz);
    }

    /**
     * Sends each stats URL and ignores the replies; null entries are skipped.
     */
    public static void report(String[] urls) {
        if (urls == null) return;
        for (String url : urls) {
            if (url != null) ApiRequests.prefetch(url);
        }
    }
}
