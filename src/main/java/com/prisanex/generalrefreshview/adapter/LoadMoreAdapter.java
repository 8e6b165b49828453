package com.prisanex.generalrefreshview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带上拉加载更多底部项的列表adapter：数据行由convert绑定，底部项为LoadMoreView
 */
public abstract class LoadMoreAdapter<T> extends RecyclerView.Adapter<RefreshViewHolder> {

    public interface OnLoadMoreListener extends com.prisanex.generalrefreshview.adapter.listener.OnLoadMoreListener {
    }

    /** 底部加载项 */
    public static final int TYPE_LOAD_MORE = 1001;

    protected Context mContext;
    private final int mLayoutId;
    private final List<T> mData = new ArrayList<>();
    private boolean mLoadMoreEnable;
    private boolean mLoadingMore;
    private LoadMoreView mLoadMoreView;
    private com.prisanex.generalrefreshview.adapter.listener.OnLoadMoreListener mOnLoadMoreListener;

    public LoadMoreAdapter(Context context, @LayoutRes int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
    }

    protected abstract void convert(RefreshViewHolder viewHolder, T item, int position);

    public void setData(List<T> data) {
        mData.clear();
        addData(data);
    }

    public void addData(List<T> data) {
        mLoadingMore = false;
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        mLoadingMore = false;
        mData.clear();
        notifyDataSetChanged();
    }

    public int getDataSize() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    protected List<T> getData() {
        return mData;
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        mLoadMoreView = loadMoreView;
        loadMoreView.setOnRetryClickListener(new OnRetryClickListener() {
            @Override
            public void OnRetryClick() {
                if (mOnLoadMoreListener != null) {
                    mOnLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setOnLoadMoreListener(com.prisanex.generalrefreshview.adapter.listener.OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void showLoadMoreLoading() {
        if (mLoadMoreView != null) {
            mLoadMoreView.showLoading();
        }
    }

    public void showLoadMoreEnd() {
        mLoadingMore = false;
        if (mLoadMoreView != null) {
            mLoadMoreView.showEnd();
        }
    }

    public void showLoadMoreRetry(String errorMsg) {
        mLoadingMore = false;
        if (mLoadMoreView != null) {
            mLoadMoreView.showRetry(errorMsg);
        }
    }

    private boolean hasFooter() {
        return mLoadMoreEnable && mLoadMoreView != null && !mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        return mData.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == mData.size() ? TYPE_LOAD_MORE : 0;
    }

    @NonNull
    @Override
    public RefreshViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            ViewGroup old = (ViewGroup) mLoadMoreView.getParent();
            if (old != null) {
                old.removeView(mLoadMoreView);
            }
            mLoadMoreView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RefreshViewHolder(mLoadMoreView);
        }
        return new RefreshViewHolder(LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RefreshViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_LOAD_MORE) {
            // 底部项出现且仍可加载时请求下一页
            if (mOnLoadMoreListener != null && mLoadMoreView.isLoadMoreEnable() && !mLoadingMore) {
                mLoadingMore = true;
                mOnLoadMoreListener.onLoadMore();
            }
            return;
        }
        convert(holder, mData.get(position), position);
    }
}
