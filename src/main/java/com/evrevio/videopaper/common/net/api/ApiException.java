/*
 * Exception carrying a numeric code and a display message for failed requests. It is built either
 * from a server code and detail message, as ResultUnwrapper does for non-200 results, or by
 * classifying a caught throwable, where the offline check wins over the throwable's type.
 */
package com.evrevio.videopaper.common.net.api;

import android.content.Context;
import android.text.TextUtils;

import com.evrevio.videopaper.common.net.NetworkUtils;

import java.net.SocketTimeoutException;

import retrofit2.HttpException;

public class ApiException extends RuntimeException{
    private int errorCode;

    private String errorMessage;

    public ApiException(int errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public int getCode() {
        return errorCode;
    }

    @Override
    public String getMessage() {
        // Only the classifying constructor sets errorMessage, so the code-and-message constructor
        // falls back to its detail message.
        if (TextUtils.isEmpty(errorMessage)) {
            return super.getMessage();
        }
        return errorMessage;
    }

    public ApiException(Throwable throwable, Context context) {
        resolveError(throwable, context);
    }

    private void resolveError(Throwable throwable, Context context) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            errorCode = -1;
            errorMessage = "网络不可用 请检查手机网络设置";
        } else if (throwable instanceof ApiException) {
            errorCode = ((ApiException) throwable).getCode();
            errorMessage = throwable.getMessage();
        } else if (throwable instanceof HttpException) {
            errorCode = ((HttpException) throwable).code();
            errorMessage = "网络请求错误";
        } else if (throwable instanceof SocketTimeoutException) {
            errorCode = -2;
            errorMessage = "网络请求超时";
        }else {
            errorCode = 0;
            errorMessage = "未知错误";
        }
    }
}
