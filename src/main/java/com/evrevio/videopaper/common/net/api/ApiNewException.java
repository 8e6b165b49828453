/*
 * Classifies a failed request into a code, a type tag and a display message, checking connectivity
 * first and then the throwable's class in a fixed order. Codes are -1 offline, the HTTP status, -2
 * timeout or refused connection, -4 unknown host, -5 parse failure, -3 SSL handshake, -6 other
 * socket errors and 0 otherwise. An ApiException is left unclassified so business code can handle
 * it.
 */
package com.evrevio.videopaper.common.net.api;

import android.content.Context;
import android.net.ParseException;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.evrevio.videopaper.app.AppApplication;
import com.evrevio.videopaper.common.net.NetworkUtils;

import java.io.EOFException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ApiNewException extends RuntimeException {
    private int errorCode;//错误码
    private String errorMessage;//错误信息
    private String errorType;//错误类型
    /**
     * Set true only at the end of resolveError; the offline branch and the ApiException branch
     * return first, so both leave it false.
     */
    public boolean handled = false;

    public ApiNewException(Throwable throwable,Context context){
        resolveError(throwable,context);
    }

    @Override
    public String getMessage() {
        if (TextUtils.isEmpty(errorMessage)){
            // For an ApiException cause nothing is set, so this returns null.
            return super.getMessage();
        }
        return errorMessage;
    }

    private void resolveError(Throwable throwable, Context context){

        if (!NetworkUtils.isNetworkConnected(AppApplication.getInstance())){
            this.errorCode = -1;
            this.errorType = "NOT_NET";//无网络
            this.errorMessage = "加载失败，请稍后重试";
            return;
        } else if (throwable instanceof ApiException){
            //针对业务异常  不做处理，交给业务上去处理
            return;
        }else if (throwable instanceof HttpException){
            this.errorCode = ((HttpException) throwable).code();
            this.errorType = "HttpException";
            this.errorMessage = "没能返回正确的数据，（°ο°）抱歉，稍后刷新试试看呗~";
        }else if (throwable instanceof SocketTimeoutException|| throwable instanceof java.net.ConnectException){
            this.errorCode = -2;
            this.errorType = "SocketTimeoutException";
            this.errorMessage = "现在反应有点慢⊙﹏⊙‖∣°，稍后刷新试试看呗~";
        } else if(throwable instanceof UnknownHostException){//没有访问的host地址
            this.errorCode= -4;
            this.errorType = "UnknownHostException";
            this.errorMessage ="网络现在不给力呀(?_?)，重新连接试试看~";
        }else if (throwable instanceof JsonParseException
                || throwable instanceof JSONException
                || throwable instanceof EOFException
                || throwable instanceof com.google.gson.stream.MalformedJsonException
                ||  throwable instanceof  ParseException) {
            this.errorMessage ="数据没处理好，（╯＾╰）抱个歉，刷新试试看呗~";
            this.errorCode = -5;
            this.errorType = "JsonParseException";
        }else if (throwable instanceof SSLHandshakeException){
            this.errorMessage =" 系统时间貌似不对，(*_* ) 抱个歉，修正系统时间后，刷新下试试看~";
            this.errorCode =-3;
            this.errorType = "SSLHandshakeException";
        }else if (throwable instanceof SocketException){
            this.errorMessage ="貌似被禁止联网了（⊙o⊙），开启权限后，再试试哦~";
            this.errorCode = -6;
            this.errorType = "SocketException";
        }else {
            errorCode = 0;
            errorType = "UNKNOWN";
            // The throwable's own message may be null; getMessage then falls back to
            // super.getMessage(), which is also null because no detail message is passed.
            errorMessage = throwable.getMessage();
        }
        handled = true;
    }
}
