/*
 * Shows suggestions in a vertical RecyclerView with row dividers on the search screen, and reports
 * page start and end to analytics. initView finds the list from the layout given by getResId.
 * onActivityCreated then attaches the adapter, layout manager and divider, so it depends on that
 * view having been found first. setData stores a keyword that onInit checks when the activity is
 * created.
 */
package com.evrevio.videopaper.part.search.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.umeng.analytics.MobclickAgent;
import com.prisanex.generalrefreshview.load.LazyLoadFragment;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.decoration.ListDividerDecoration;
import com.evrevio.videopaper.part.search.activity.SearchActivity;
import com.evrevio.videopaper.part.search.adapter.SuggestAdapter;

public class TuiJianTagFragment extends LazyLoadFragment {

    private SearchActivity mActivity;

    // ==========面板相关===============================
    /**
     * 列表区
     */
    private RecyclerView mListContainer;
    private LinearLayoutManager mLayoutManager;
    private String mKeyword;
    /**
     * Set to true by onInit.
     */
    private boolean mIsInitialized = false;// 是否已经初始化过了
    private SuggestAdapter mAdapter;
    private final String mPageName = "TuiJianTagFragment";

    public static TuiJianTagFragment newInstance() {
        TuiJianTagFragment fragment = new TuiJianTagFragment();
        return fragment;
    }

    public TuiJianTagFragment() {
    }

    @Override
    protected int getResId() {
        return R.layout.li_search_fragment_tuijian;
    }

    @Override
    protected void initView(View view) {
        initSubView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = (SearchActivity) getActivity();
        // Uses mListContainer from initView, with the host SearchActivity as context.
        initPageEvent();
        onInit();
    }

    @Override
    public void lazyLoad(boolean isLoadFirstTime) {

    }

    /**
     * Must run before onActivityCreated if onInit is to see the keyword.
     */
    public void setData(String keyword) {
        this.mKeyword = keyword;
    }

    private void onInit() {
        mIsInitialized = true;
        if (!TextUtils.isEmpty(mKeyword)) {

        }
    }

    private void initSubView(View view) {
        mListContainer = (RecyclerView) view.findViewById(R.id.suggestListContainer);
    }

    private void initPageEvent() {

        mAdapter = new SuggestAdapter(mActivity);
        mLayoutManager = new LinearLayoutManager(mActivity);
        mListContainer.setAdapter(mAdapter);
        mListContainer.setLayoutManager(mLayoutManager);
        // Adds a divider decoration between rows.
        mListContainer.addItemDecoration(new ListDividerDecoration(mActivity, 1));

    }


    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same page name.
        MobclickAgent.onPageEnd(mPageName);

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);

    }

}
