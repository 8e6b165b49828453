package com.evrevio.videopaper.part.home.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisanex.generalrefreshview.adapter.LoadMoreAdapter;
import com.prisanex.generalrefreshview.load.LazyLoadFragment;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.part.home.a.LoadCallback;
import com.evrevio.videopaper.part.home.adapter.SpecialAdapter;
import com.evrevio.videopaper.part.home.bean.SpecialBean;
import com.evrevio.videopaper.part.home.presenter.MainSpecialPresenter;

import java.util.ArrayList;

/**
 * List of video topics read from one URL, paged by the load-more footer; a tile opens that topic's
 * list.
 */
public class SpecialFragment extends LazyLoadFragment implements LoadMoreAdapter.OnLoadMoreListener, LoadCallback<SpecialBean> {
    private String mUrl;
    private RecyclerView mRecyclerView;
    private SpecialAdapter mAdapter;
    private MainSpecialPresenter mPresenter = new MainSpecialPresenter(this);

    public SpecialFragment() {
        this.title = "专题";
    }

    public static SpecialFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("menu_url", url);
        SpecialFragment fragment = new SpecialFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.mUrl = getArguments().getString("menu_url");
    }

    @Override
    protected int getResId() {
        return R.layout.video_fragment_layout;
    }

    @Override
    protected void initView(View view) {
        this.mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.mAdapter = new SpecialAdapter(getContext(), this);
        this.mAdapter.setOnLoadMoreListener(this);
        this.mRecyclerView.setAdapter(this.mAdapter);
    }

    @Override
    protected void lazyLoad(boolean z) {
        if (z) {
            onEvent(0);
        }
        this.mPresenter.initData(this.mUrl);
    }

    @Override
    public void onInitSuccess(ArrayList<SpecialBean> list) {
        onEvent(1);
        this.mAdapter.setData(list);
    }

    @Override
    public void onInitError() {
        // The presenter also reports a failed next page here; the list already shown stays.
        if (this.mAdapter.getDataSize() == 0) {
            onEvent(2);
        } else {
            this.mAdapter.showLoadMoreRetry(null);
        }
    }

    @Override
    public void onLoadSuccess(ArrayList<SpecialBean> list) {
        this.mAdapter.addData(list);
    }

    @Override
    public void onLoadError(String str) {
        this.mAdapter.showLoadMoreEnd();
    }

    @Override
    public void onLoadMore() {
        this.mAdapter.showLoadMoreLoading();
        this.mPresenter.loadMore();
    }

    @Override
    public void onDestroyView() {
        this.mPresenter.cancelRequest();
        super.onDestroyView();
    }
}
