/*
 * Holds a result code and message; code starts at -1 until it is set.
 */
package com.evrevio.videopaper.common.net.newapi.entity;

/**
 * 请求网络返回的基本数据
 */

public class ApiResultCodeEntity {
    public int code = -1;
    public String message;
}
