package com.evrevio.videopaper.part.home.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisanex.generalrefreshview.load.LazyLoadFragment;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.part.home.a.LoadCallback;
import com.evrevio.videopaper.part.home.adapter.ClassifyAdapter;
import com.evrevio.videopaper.part.home.bean.MenuItemBean;
import com.evrevio.videopaper.part.home.presenter.MainClassifyPresenter;

import java.util.ArrayList;

/**
 * Two-column grid of the video categories read from one URL; a tile opens that category's list.
 */
public class ClassifyFragment extends LazyLoadFragment implements LoadCallback<MenuItemBean> {
    private String mUrl;
    private RecyclerView mRecyclerView;
    private ClassifyAdapter mAdapter;
    private MainClassifyPresenter mPresenter = new MainClassifyPresenter(this);

    public ClassifyFragment() {
        this.title = "分类";
    }

    public static ClassifyFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("menu_url", url);
        ClassifyFragment fragment = new ClassifyFragment();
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
        this.mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        this.mAdapter = new ClassifyAdapter(getContext(), this);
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
    public void onInitSuccess(ArrayList<MenuItemBean> list) {
        onEvent(1);
        this.mAdapter.setData(list);
    }

    @Override
    public void onInitError() {
        onEvent(2);
    }

    @Override
    public void onLoadSuccess(ArrayList<MenuItemBean> list) {
        this.mAdapter.addData(list);
    }

    @Override
    public void onLoadError(String str) {
    }

    @Override
    public void onDestroyView() {
        this.mPresenter.cancelRequest();
        super.onDestroyView();
    }
}
