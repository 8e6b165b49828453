package com.prisanex.generalrefreshview.adapter;

import android.content.Context;

import androidx.annotation.LayoutRes;

import java.util.List;

/**
 * 列表adapter的另一名字，即LoadMoreAdapter
 */
public abstract class BaseRecyclerAdapter<T> extends LoadMoreAdapter<T> {

    public BaseRecyclerAdapter(Context context, @LayoutRes int layoutId) {
        super(context, layoutId);
    }

    /** 数据列表本身，修改后需自行通知 */
    public List<T> getAllItem() {
        return getData();
    }

    public int getListItemCount() {
        return getDataSize();
    }
}
