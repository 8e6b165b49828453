/*
 * Response envelope whose code and message are read from the JSON keys retcode and msg.
 */
package com.evrevio.videopaper.common.net.newapi.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 请求网络返回的基本数据
 *
 */

public class ApiNewResultEntity<T>{
    @SerializedName("retcode")
    public int code;
    @SerializedName("msg")
    public String message;
    public T data;
}
