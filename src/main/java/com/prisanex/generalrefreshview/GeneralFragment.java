/*
 * Base fragment for a pull-to-refresh list: it inflates a layout holding a SwipeRefreshLayout, a
 * RecyclerView and an error FrameLayout. Both a swipe and the first time the fragment becomes
 * visible go to onRefreshLoading. Subclasses supply the adapter and presenter through the abstract
 * getters, and the presenter is fetched once during construction. The IGeneralRefreshView
 * callbacks are empty here, so subclasses override the ones they need.
 */
package com.prisanex.generalrefreshview;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisanex.generalrefreshview.adapter.LoadMoreAdapter;

import java.util.List;

/**
 * recyclerview的fragment
 */

public abstract class GeneralFragment extends Fragment implements IGeneralRefreshView, SwipeRefreshLayout.OnRefreshListener {


    /**
     * Cleared on the first visible hint so the initial refresh runs only once, even if the
     * fragment is shown again later.
     */
    private boolean isFirstVisible = true;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected FrameLayout mErrorLayout;
    protected LinearLayoutManager mLinearLayoutManager;
    protected LoadMoreAdapter mLoadMoreAdapter;

    /**
     * Set while the base class is being constructed, before subclass field initializers run, so
     * getGeneralPresenter must not rely on the subclass's own fields.
     */
    protected GeneralRefreshPresenter mGeneralPresenter = getGeneralPresenter();

    protected abstract LoadMoreAdapter getLoadMoreAdapter();

    protected abstract GeneralRefreshPresenter getGeneralPresenter();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.general_recyclerview_fragment_layout, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fresh_swipeLayout);
        // The fragment is its own listener, so a swipe gesture arrives in onRefresh below.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.fresh_recycler);
        mErrorLayout = (FrameLayout) view.findViewById(R.id.fresh_error_layout);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isFirstVisible) {
            isFirstVisible = false;
            onRefreshLoading();
        }
    }

    @Override
    public void onMoreLoading() {

    }

    @Override
    public void onRefreshLoading() {

    }

    @Override
    public void onMoreLoadFinish(@NonNull List list) {

    }

    @Override
    public void onRefreshLoadFinish(@NonNull List list) {

    }

    @Override
    public void onMoreLoadError(@Nullable String errorMsg) {

    }

    @Override
    public void onRefreshLoadError(@Nullable String errorMsg) {

    }

    @Override
    public void onRefresh() {
        // A swipe and the first visibility share this single refresh path.
        onRefreshLoading();
    }
}
