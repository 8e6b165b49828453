package com.prisanex.generalrefreshview.load;

/**
 * 页面初始化事件定义
 */
public class LoadEvent {

    /**
     * 初始化,加载中
     */
    public static final int INIT = 0;

    /**
     * 初始化完成
     */
    public static final int INIT_OK = 1;

    /**
     * 初次加载,数据加载错误
     */
    public static final int INIT_ERROR = 2;


    /**
     * 网络加载错误，点击重试按钮
     */
    public static final int INIT_RETRY = 3;
}
