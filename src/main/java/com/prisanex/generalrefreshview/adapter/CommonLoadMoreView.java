package com.prisanex.generalrefreshview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.prisanex.generalrefreshview.R;

/**
 * 默认的加载更多底部View：加载中、没有更多、出错点击重试
 */
public class CommonLoadMoreView extends LoadMoreView {

    private final ProgressBar progressBar;
    private final TextView textView;
    private OnRetryClickListener onRetryClickListener;
    private boolean loadMoreEnable = true;

    public CommonLoadMoreView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.general_load_more_view, this, true);
        progressBar = findViewById(R.id.progressBar);
        textView = findViewById(R.id.textView);
        showLoading();
    }

    @Override
    public void setOnRetryClickListener(OnRetryClickListener onRetryClickListener) {
        this.onRetryClickListener = onRetryClickListener;
    }

    @Override
    public void showRetry(@Nullable String errorMsg) {
        loadMoreEnable = false;
        progressBar.setVisibility(GONE);
        textView.setText(errorMsg != null ? errorMsg : getContext().getString(R.string.general_load_more_retry));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                if (onRetryClickListener != null) {
                    onRetryClickListener.OnRetryClick();
                }
            }
        });
    }

    @Override
    public void showEnd() {
        loadMoreEnable = false;
        progressBar.setVisibility(GONE);
        textView.setText(R.string.general_load_more_end);
        setOnClickListener(null);
    }

    @Override
    public void showLoading() {
        loadMoreEnable = true;
        progressBar.setVisibility(VISIBLE);
        textView.setText(R.string.general_load_more_loading);
        setOnClickListener(null);
    }

    @Override
    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }
}
