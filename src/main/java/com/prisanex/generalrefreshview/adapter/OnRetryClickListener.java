/*
 * Callback for a retry request after loading more rows has failed.
 */
package com.prisanex.generalrefreshview.adapter;

/**
 * 下拉加载更多失败后，重新加载的监听
 */
interface OnRetryClickListener {

    void OnRetryClick();
}
