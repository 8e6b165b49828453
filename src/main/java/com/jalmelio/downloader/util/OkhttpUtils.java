package com.jalmelio.downloader.util;

import com.jalmelio.downloader.FileEntity;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Reports download and install tracking to the URLs an entity carries, with its reportMethod.
 */
public class OkhttpUtils {
    private static final OkHttpClient client = new OkHttpClient();

    public static void reportDataString(FileEntity entity, String desc, String url) {
        reportOuterDataList(entity, desc, Collections.singletonList(url));
    }

    public static void reportOuterDataList(FileEntity entity, String desc, List<String> urls) {
        for (final String url : urls) {
            client.newCall(getRequest(url, entity.reportMethod)).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.e(desc + " 上报失败 " + url + " " + e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    LogUtils.i(desc + " 上报 " + url + " " + response.code());
                    response.close();
                }
            });
        }
    }

    public static Request getRequest(String url, String method) {
        Request.Builder builder = new Request.Builder().url(url);
        if ("post".equalsIgnoreCase(method)) {
            builder.post(RequestBody.create(null, new byte[0]));
        }
        return builder.build();
    }
}
