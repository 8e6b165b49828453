/*
 * Shows wallpaper search results in a three-column grid, with pull-to-refresh and paging that
 * starts as the user scrolls. initData reads the saved search keyword, URL-encodes it and appends
 * it to the menu URL given to newInstance, then requests the first page. That response replaces
 * the adapter's cards and sets mNextUrl from the page counts in meta. loadMoreData then follows
 * mNextUrl and appends each page, while isLoading stops overlapping requests. Every subscription
 * goes into one CompositeDisposable, which onDestroyView clears.
 */
package com.evrevio.videopaper.part.search.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.umeng.analytics.MobclickAgent;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.net.api.ApiRequests;
import com.evrevio.videopaper.newcommen.NewCommenMarker;
import com.evrevio.videopaper.part.home.view.RefreshLayout;
import com.evrevio.videopaper.part.search.activity.SearchActivity;
import com.evrevio.videopaper.part.wallpaper.adapter.WallpaperCardAdapter;
import com.evrevio.videopaper.part.wallpaper.fragment.BaseFragment;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperEntity;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperPOJO;
import com.evrevio.videopaper.part.wallpaper.view.recycle.WallpaperNewFocusDecoration;
import com.evrevio.videopaper.util.DensityUtil;
import com.evrevio.videopaper.util.IdPreferences;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;

/**
 * Pulling the list down reaches onRefresh, which reloads the first page with isAuto false so the
 * result ends the refresh animation.
 */
public class SearchWallpaperResultListFragment extends BaseFragment implements RefreshLayout.OnRefreshListener {


    /**
     * Every request URL is built by appending "&keyword=..." (and "&page=..." for later pages) to
     * this value.
     */
    private String apiMainUrl;
    /**
     * Holds the next page's URL, or is empty once the last page is reached; it is null until the
     * first page arrives, and TextUtils.isEmpty treats null as empty.
     */
    private String mNextUrl;
    private int nextPage;
    private SearchActivity mActivity;
    private String mKeyword;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;
    private RefreshLayout mFocusListView;
    private WallpaperCardAdapter mAdapter;

    /**
     * Set while a next-page request is in flight so the scroll listener does not start another
     * one; cleared on completion, on error, on a successful first-page load and when the view is
     * destroyed.
     */
    private boolean isLoading;
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Kept so a successful first-page load can take this request out of mDisposables; removing it
     * from the composite also disposes it.
     */
    private Disposable mLoadMoreDisposable;

    private final int MSG_INIT = 0;
    private final String mPageName = "SearchWallpaperResultListFragment";
    /**
     * Copy of the shown cards: each non-empty first page replaces it and each appended page
     * extends it.
     */
    private ArrayList<WallpaperPOJO> mWallpaperList = new ArrayList<>();
    private static final int mItemMargin = DensityUtil.dpToPx(10.0F);

    /**
     * Only MSG_INIT is handled, which runs onInit; onPageResume posts it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_INIT) {
                onInit();
            }
        }
    };
    /**
     * Lets onPageResume schedule the delayed init only once for each fragment instance.
     */
    private boolean isFirst = true;
    private String mRequestTag;

    /**
     * The URL travels in the arguments so onCreate can read it back when the system recreates the
     * fragment.
     */
    public static SearchWallpaperResultListFragment newInstance(String url) {
        SearchWallpaperResultListFragment fragment = new SearchWallpaperResultListFragment();

        Bundle args = new Bundle();
        args.putString("menu_url", url);
        fragment.setArguments(args);

        return fragment;
    }

    public SearchWallpaperResultListFragment() {
        this.title = "壁纸";
        this.alcName = "搜壁纸";
        this.type = "search_wallpaper";
        mRequestTag = System.currentTimeMillis() + "";

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the fragment to be built through newInstance, which sets the arguments this reads.
        apiMainUrl = getArguments().getString("menu_url");
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getInflateView(R.layout.v4_layout_video_focus_fragment, inflater, container);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.i("pwww", "apiMainUrl========onActivityCreated=======");
        // The host must be a SearchActivity, or this cast throws.
        mActivity = (SearchActivity) getActivity();
    }

    private void initView(View view) {
        mFocusListView = (RefreshLayout) view.findViewById(R.id.mainView);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.main_list);
        // The context is cast to NewCommenMarker, so the host activity must implement it.
        mAdapter = new WallpaperCardAdapter((NewCommenMarker) getContext());
        mAdapter.setSource("W_search");
        mRecyclerView.setAdapter(mAdapter);
        mLayoutManager = new GridLayoutManager(getContext(), 3);
        // The adapter picks each item's span out of the 3 columns, so some items can take more
        // than one column.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mAdapter.getSpanSize(position);
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.addItemDecoration(new WallpaperNewFocusDecoration());

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy >= 0 ignores upward scrolls. With 30 items and item 27 as the last one
                // visible, 27 >= 30 - 3, so the next page is requested. RecyclerView also calls
                // onScrolled with dy 0 after a layout, so a short first page can start paging
                // without any scrolling.
                if (!isLoading && dy >= 0) {
                    int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    if (lastVisibleItem >= mLayoutManager.getItemCount() - 3) {
                        loadMoreData(false);
                    }
                }
            }
        });
        mFocusListView.setOnRefreshListener(this);
        Log.i("pwww", "apiMainUrl=======kk===initView=====");

        // The first page is requested as soon as the views exist, with isAuto true, so success is
        // reported through onEvent(1) rather than by finishing a refresh.
        initData(true);
    }

    private void initData(final boolean isAuto) {
        // The keyword comes from the "searchkey" preference, not from the arguments. If there is
        // no keyword or no base URL, nothing is requested and no result callback runs.
        String keyword = IdPreferences.getString(getContext(), "searchkey", "");
        if (!TextUtils.isEmpty(keyword)) {

            if (apiMainUrl != null && !apiMainUrl.isEmpty()) {

                // Encoded once and stored so that next-page URLs reuse the same encoded keyword.
                mKeyword = Uri.encode(keyword);
                String url = apiMainUrl + "&keyword=" + mKeyword;
                ApiRequests.requestData(
                        url,

                        WallpaperEntity.class)
                        .map(new Function<WallpaperEntity, WallpaperEntity>() {
                            @Override
                            public WallpaperEntity apply(@NonNull WallpaperEntity message) throws Exception {
                                return message;
                            }
                        })
                        .subscribe(new Observer<WallpaperEntity>() {
                            @Override
                            public void onSubscribe(Disposable d) {                          // 订阅时回调（先于onNext调用）
                                // Added to the composite so that onDestroyView cancels a
                                // first-page request that is still outstanding.
                                mDisposables.add(d);
                            }

                            @Override
                            public void onNext(WallpaperEntity wallpaperEntity) {
                                // A missing or empty list is handled like a failure through
                                // onError(null).
                                if (wallpaperEntity != null && wallpaperEntity.list != null && !wallpaperEntity.list.isEmpty()) {
                                    // A new first page replaces any next-page request still
                                    // running. Disposing that request stops it from appending its
                                    // page to the new list, and resetting isLoading unlocks the
                                    // scroll listener.
                                    if (mLoadMoreDisposable != null) {
                                        mDisposables.remove(mLoadMoreDisposable);
                                        mLoadMoreDisposable = null;
                                        isLoading = false;
                                    }
                                    if (isAuto) {
                                        mFocusListView.setResultMsgWithoutAnim("加载成功");
                                        onEvent(1);
                                    } else {
                                        mFocusListView.finishRefreshWithResult("刷新成功", "", 200L);
                                    }
                                    // Example: meta.page 1 of 3 pages gives nextPage 2 and a URL
                                    // ending "&keyword=k&page=2"; page 3 of 3 leaves mNextUrl
                                    // empty, so paging stops.
                                    if (wallpaperEntity.meta != null && wallpaperEntity.meta.page < wallpaperEntity.meta.pages) {
                                        nextPage = wallpaperEntity.meta.page + 1;
                                        mNextUrl = apiMainUrl + "&keyword=" + mKeyword + "&page=" + nextPage;
                                    } else {
                                        mNextUrl = "";
                                    }


                                    if (mAdapter != null) {
                                        actionAddAd(wallpaperEntity);
                                    }


                                } else {
                                    // On this path the Throwable is null, so with isAuto
                                    // onEvent(2, e) receives null.
                                    onError(null);
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                if (isAuto) {
                                    onEvent(2, e);
                                } else {
                                    // isAuto false means a pull refresh started this load, so a
                                    // failure must end that refresh, here with 500.
                                    mFocusListView.finishRefreshWithMsg(false, "网络错误，加载失败", 500);
                                }
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        }

    }

    /**
     * Replaces the adapter's cards with the first page. The footer is only switched on here, and
     * only when there is a next page.
     */
    public void actionAddAd(WallpaperEntity bean) {
        ArrayList<WallpaperPOJO> list = bean.list;
        mAdapter.setCards(list);
        if (!TextUtils.isEmpty(mNextUrl)) {
            mAdapter.setFooterVisible(true);
        }
        // mWallpaperList is reset only when the new page has items; initData calls this only with
        // a non-empty list.
        if (list != null && list.size() > 0) {
            mWallpaperList.clear();
            mWallpaperList.addAll(list);

        }
    }

    private void loadMoreData(boolean isInitData) {
        // Once paging has ended, each trigger shows the end message in the footer and makes no
        // request.
        if (TextUtils.isEmpty(mNextUrl)) {
            mAdapter.showFooterMessage("已经到底了");
            return;
        }
        // Set before the request so that scroll events during it do not start a duplicate.
        isLoading = true;
        mAdapter.initFooter();
        ApiRequests.requestData(
                mNextUrl,
                WallpaperEntity.class)
                .map(new Function<WallpaperEntity, WallpaperEntity>() {
                    @Override
                    public WallpaperEntity apply(@NonNull WallpaperEntity message) throws Exception {
                        return message;
                    }
                })
                .subscribe(new Observer<WallpaperEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {                          // 订阅时回调（先于onNext调用）
                        // Kept so that a first-page reload can dispose this request before it
                        // appends stale cards.
                        mLoadMoreDisposable = d;
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(WallpaperEntity wallpaperEntity) {
                        // The next URL is rebuilt from apiMainUrl and mKeyword, in the same way as
                        // for the first page, not from the URL that was just requested.
                        if (wallpaperEntity.meta != null && wallpaperEntity.meta.page < wallpaperEntity.meta.pages) {
                            nextPage = wallpaperEntity.meta.page + 1;
                            mNextUrl = apiMainUrl + "&keyword=" + mKeyword + "&page=" + nextPage;


                        } else {
                            mNextUrl = "";
                        }

                        // Appended pages are mirrored into mWallpaperList, which actionAddAd
                        // resets on each first-page load. A page without a list adds nothing.
                        if (wallpaperEntity.list != null) {
                            mAdapter.appendCards(wallpaperEntity.list);
                            mWallpaperList.addAll(wallpaperEntity.list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // mNextUrl was not advanced, so the next scroll near the bottom retries
                        // the same page.
                        isLoading = false;
                        mAdapter.showFooterMessage("加载失败，请稍后重试");

                    }

                    @Override
                    public void onComplete() {
                        // Cleared here rather than in onNext, so the listener stays locked until
                        // the request has fully finished.
                        isLoading = false;
                    }
                });

    }

    @Override
    public void onJumpToVideoDetail() {

    }

    @Override
    public void onRefresh() {
        Log.i("pwww", "wallpaperEntity.list=======size====onRefresh==");
        initData(false);
    }

    @Override
    public void onForceRefresh() {
        // Only when the header is not already showing, so a refresh in progress is not restarted;
        // the list scrolls to the top first.
        if (mRecyclerView != null && mFocusListView != null && !mFocusListView.isHeaderVisible()) {
            mRecyclerView.scrollToPosition(0);
            mFocusListView.setAutoRefreshing(true);
        }
    }

    @Override
    public void onParentEvent(int event) {
        Log.i("pwww", "wallpaperEntity.list=======size====onParentEvent==");
        // Reloads the first page as an automatic load, with isAuto true.
        initData(true);
    }

    public void onRefreshNewTag() {
        Log.i("pwww", "wallpaperEntity.list=======size====onRefreshNewTag==");
         initData(true);
    }

    @Override
    public void onRefreshViewShow() {

    }

    @Override
    public void onRefreshViewHide() {

    }

    @Override
    public void onPageResume() {
        if (isFirst) {
            isFirst = false;
            // Sent only on the first resume, 500 ms later; handleMessage then runs onInit.
            mHandler.sendEmptyMessageDelayed(MSG_INIT, 500);
        }
    }

    @Override
    public void onDestroyView() {
        // clear() disposes every request in flight but leaves the composite usable, so a recreated
        // view can add new subscriptions.
        mDisposables.clear();
        mLoadMoreDisposable = null;
        isLoading = false;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page session that onResume opens under the same mPageName.
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
    }
}
