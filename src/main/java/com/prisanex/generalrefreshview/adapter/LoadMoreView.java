/*
 * Abstract footer view for loading more rows. Subclasses show a loading, end or retry state,
 * accept a retry listener, and report through isLoadMoreEnable whether loading is enabled.
 */
package com.prisanex.generalrefreshview.adapter;

import android.content.Context;
import androidx.annotation.Nullable;
import android.widget.FrameLayout;

/**
 * 下拉加载更多View
 */

public abstract class LoadMoreView extends FrameLayout {

    public LoadMoreView(Context context) {
        super(context);
    }

    public abstract void setOnRetryClickListener(OnRetryClickListener onRetryClickListener);

    public abstract void showRetry(@Nullable String errorMsg);

    public abstract void showEnd();

    public abstract void showLoading();

    public abstract boolean isLoadMoreEnable();

}
