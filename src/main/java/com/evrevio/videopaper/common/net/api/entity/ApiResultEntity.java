/*
 * Plain holder for a response's numeric code, message and typed payload.
 */
package com.evrevio.videopaper.common.net.api.entity;

/**
 * 请求网络返回的基本数据
 *
 */

public class ApiResultEntity<T>{
    public int code;
    public String message;
    public T data;
}
