package com.prisanex.generalrefreshview.adapter;

import android.content.Context;

import androidx.annotation.LayoutRes;

/**
 * 下拉刷新列表的adapter，即LoadMoreAdapter
 */
public abstract class RefreshAdapter<T> extends LoadMoreAdapter<T> {

    public RefreshAdapter(Context context, @LayoutRes int layoutId) {
        super(context, layoutId);
    }
}
