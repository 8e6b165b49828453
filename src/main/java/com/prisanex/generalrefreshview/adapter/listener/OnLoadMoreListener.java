package com.prisanex.generalrefreshview.adapter.listener;

/**
 * 加载更多的监听
 */
public interface OnLoadMoreListener {

    void onLoadMore();
}
