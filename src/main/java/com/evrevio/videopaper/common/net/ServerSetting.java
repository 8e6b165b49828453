package com.evrevio.videopaper.common.net;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The server setting: the system property "videopaper.server" (e.g. http://127.0.0.1:8080) sends
 * every request to the code's fixed "*.example" hosts there instead, path and query kept.
 * Unset, nothing changes.
 */
public class ServerSetting implements Interceptor {
    public static final String PROPERTY = "videopaper.server";

    private static final ServerSetting instance = new ServerSetting();

    public static ServerSetting getInstance() {
        return instance;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String base = System.getProperty(PROPERTY);
        HttpUrl server = base == null ? null : HttpUrl.parse(base);
        HttpUrl url = request.url();
        if (server == null || !url.host().endsWith(".example")) {
            return chain.proceed(request);
        }
        HttpUrl target = url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
        return chain.proceed(request.newBuilder().url(target).build());
    }

    /** The same for a request that does not go through OkHttp (NetUtils.post). */
    public static String redirect(String url) {
        String base = System.getProperty(PROPERTY);
        HttpUrl server = base == null ? null : HttpUrl.parse(base);
        HttpUrl target = HttpUrl.parse(url);
        if (server == null || target == null || !target.host().endsWith(".example")) {
            return url;
        }
        return target.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build().toString();
    }
}
