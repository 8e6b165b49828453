/*
 * Shows hot search tags from a SearchTagPresenter and the user's search history as two
 * FlowTagLayouts, and hands taps on either to the host SearchActivity. The URL is stored under the
 * "url" argument by newInstance and read in onCreate, and lazyLoad passes it to the presenter. The
 * presenter answers through the ISearchTagView callbacks, and onInitSuccess builds both tag views
 * only while the fragment is visible. The history adapter and its listeners are created inside
 * onInitSuccessTest, so until hot tags have arrived, addSearchHistory and the clear button do
 * nothing. onStop cancels presenter requests.
 */
package com.evrevio.videopaper.part.search.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.prisanex.generalrefreshview.load.LazyLoadFragment;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.part.search.activity.SearchActivity;
import com.evrevio.videopaper.part.search.adapter.HistoryAdapter;
import com.evrevio.videopaper.part.search.adapter.TagsAdapter;
import com.evrevio.videopaper.part.search.bean.TagBean;
import com.evrevio.videopaper.part.search.presenter.SearchTagPresenter;
import com.evrevio.videopaper.part.search.view.FlowTagLayout;

import java.util.ArrayList;

public class HotTagFragment extends LazyLoadFragment implements ISearchTagView {
    /**
     * Page name sent to MobclickAgent as the page starts in onResume and ends in onPause.
     */
    private final String mPageName = "HotTagFragment";
    private TagsAdapter mHotTagsAdapter;
    private View mHistoryTagLineView;
    private Button mClearAllView;
    private FlowTagLayout mHotTagsView;
    private SearchActivity mActivity;
    /**
     * Hot tag request URL read from the "url" argument in onCreate and handed to the presenter on
     * every lazyLoad.
     */
    private String mHotlUrl;
    private LinearLayout hotmainlayout;
    /**
     * Stays null until the first onInitSuccessTest and is replaced by a new adapter on every later
     * one, which is why addSearchHistory and the clear-all button check for null.
     */
    private HistoryAdapter mHistoryTagAdapter;
    private View mHistoryTagDelView;
    private FlowTagLayout mHistoryTagsView;
    private SearchTagPresenter mTagPresenter;

    public HotTagFragment() {
        // The presenter gets this fragment as its view, so its results come back through the
        // ISearchTagView methods below.
        this.mTagPresenter = new SearchTagPresenter(this);
    }

    /**
     * onCreate calls getString on getArguments() with no null check, so an instance made without
     * this method has no arguments to read.
     */
    public static HotTagFragment newInstance(String url) {
        HotTagFragment fragment = new HotTagFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a SearchActivity, or this cast throws a ClassCastException.
        this.mActivity = (SearchActivity) getActivity();
        this.mHotlUrl = getArguments().getString("url");
    }


    @Override
    protected int getResId() {
        return R.layout.li_search_fragment_hot;
    }

    @Override
    protected void initView(View inflaterView) {
        initSubView(inflaterView);
    }

    @Override
    public void lazyLoad(boolean force) {
        // force only adds the parent's onEvent(0) before the request; the presenter is asked for
        // data on every lazyLoad call.
        if (force) {
            onEvent(0);
        }
        Log.i("double", "tagList=======tagList.size===mHotlUrl===" + mHotlUrl);
        this.mTagPresenter.initData(this.mHotlUrl);
    }

    @Override
    public void onLoadSuccess(ArrayList<TagBean> tagList) {
    }

    @Override
    public void onLoadError(String heshotw) {
    }

    @Override
    public void onInitSuccess(ArrayList<TagBean> tagList) {
        // Results that arrive while the fragment is hidden are dropped, so the tags appear only
        // after a later load succeeds while it is visible.
        if (isVisible()) {
            onInitSuccessTest(tagList);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("double", "tagList=======tagList.size===onStop===");
        mTagPresenter.cancelRequest();
    }

    @Override
    public void onInitError() {
        Toast.makeText(getContext(), "热词出错", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onEvent(int statusCode) {
        super.onEvent(statusCode);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onEvent(int statusCode, String msg) {
        super.onEvent(statusCode, msg);
    }

    public void onInitSuccessTest(ArrayList<TagBean> tagList) {

        Log.i("double", "tagList=======tagList.size======" + tagList.size());
        // The first result creates the adapter, binds it to the layout and sets its list. Later
        // results go to onlyAddAll on the same adapter rather than to a new setmDataList call.
        if (this.mHotTagsAdapter == null) {
            this.mHotTagsAdapter = new TagsAdapter(this.getContext());
            this.mHotTagsView.setAdapter(this.mHotTagsAdapter);
            this.mHotTagsAdapter.setmDataList(tagList);
        } else {
            this.mHotTagsAdapter.onlyAddAll(tagList);
        }
        // The listener is set again on every success. A hot tag tap searches for that tag's name
        // with false as the second argument, while history taps pass true.
        this.mHotTagsView
                .setOnTagClickListener(new FlowTagLayout.OnTagClickListener() {
                    @Override
                    public void onItemClick(FlowTagLayout pa, View view,
                                            int position) {
                        MobclickAgent.onEvent(getContext(), "LD_do_search_hot");
                        HotTagFragment.this.mActivity.openSearchResult(
                                ((TagBean) HotTagFragment.this.mHotTagsAdapter
                                        .getItem(position))
                                        .getTagname().toString(), false);
                    }
                });
        // Each successful hot tag load builds a fresh history adapter. initDataList then fills it.
        this.mHistoryTagAdapter = new HistoryAdapter(this.mActivity);
        this.mHistoryTagsView.setAdapter(this.mHistoryTagAdapter);
        // The listener is registered before initDataList, so any change reported while the list is
        // filled already sets the history line's visibility.
        this.mHistoryTagAdapter
                .setOnDataChangedListener(new HistoryAdapter.OnDataChangedListener() {
                    @Override
                    public void onDataChanged(ArrayList list) {
                        // The history line shows when at least one entry exists and is removed
                        // from layout when the list is empty.
                        HotTagFragment.this.mHistoryTagLineView
                                .setVisibility(list.size() > 0 ? View.VISIBLE
                                        : View.GONE);
                    }
                });
        this.mHistoryTagAdapter.initDataList();
        this.mHistoryTagsView
                .setOnTagClickListener(new FlowTagLayout.OnTagClickListener() {
                    @Override
                    public void onItemClick(FlowTagLayout parent, View view,
                                            int position) {
                        HotTagFragment.this.mActivity.openSearchResult(
                                HotTagFragment.this.mHistoryTagAdapter
                                        .getItem(position)
                                        .toString(), true);
                    }
                });
        // The delete icon clears all history entries, the same as the clear-all button wired in
        // initSubView.
        this.mHistoryTagDelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View w) {
                HotTagFragment.this.mHistoryTagAdapter.clearAll();
            }
        });
    }

    /**
     * A tag added before the first successful hot tag load is dropped, because the history adapter
     * is still null.
     */
    public void addSearchHistory(String tag) {
        if (this.mHistoryTagAdapter != null)
            this.mHistoryTagAdapter.addItem(tag);
    }

    private void onInit() {
        disposeHotTags("hottagurl");
    }

    private void disposeHotTags(String hotwords) {
    }

    /**
     * Binds the view fields from the inflated layout. The casts require welcomeHotTagContainer and
     * welcomeHistoryTagContainer to be FlowTagLayouts, clearall a Button and hotmainlayout a
     * LinearLayout.
     */
    private void initSubView(View v) {
        this.mHotTagsView = (FlowTagLayout) v
                .findViewById(R.id.welcomeHotTagContainer);
        this.mHistoryTagDelView = v
                .findViewById(R.id.welcomeHistoryTagDelIcon);
        this.mHistoryTagLineView = v
                .findViewById(R.id.welcomeHistoryTagLine);
        this.mHistoryTagsView = (FlowTagLayout) v
                .findViewById(R.id.welcomeHistoryTagContainer);
        this.mClearAllView = (Button) v
                .findViewById(R.id.clearall);
        this.hotmainlayout = (LinearLayout) v
                .findViewById(R.id.hotmainlayout);
        this.mClearAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View w) {
                // the history adapter exists only after the hot tags have loaded
                if (HotTagFragment.this.mHistoryTagAdapter != null)
                    HotTagFragment.this.mHistoryTagAdapter.clearAll();
            }
        });
    }
}
