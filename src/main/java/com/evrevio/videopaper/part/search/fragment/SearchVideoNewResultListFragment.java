/*
 * Lists video wallpapers for the saved search keyword in a three-column grid, with pull-to-refresh
 * and further pages loaded as the user scrolls near the end. initView builds the RecyclerView and
 * adapter and calls initData at once. initData reads the keyword from IdPreferences key
 * "searchkey", appends it URL-encoded to the "menu_url" argument and replaces the adapter contents
 * with the first page. Each response's meta page and pages set mNextUrl, which loadMoreData
 * follows to append pages; an empty mNextUrl means no page remains. isLoading stops the scroll
 * listener from starting overlapping loads, and all subscriptions go into mDisposables, which
 * onDestroyView clears.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.umeng.analytics.MobclickAgent;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.net.api.ApiRequests;
import com.evrevio.videopaper.newcommen.NewCommenMarker;
import com.evrevio.videopaper.part.home.view.RefreshLayout;
import com.evrevio.videopaper.part.search.activity.SearchActivity;
import com.evrevio.videopaper.part.video.adapter.WallpaperAdapter;
import com.evrevio.videopaper.part.wallpaper.fragment.BaseFragment;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperEntity;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperPOJO;
import com.evrevio.videopaper.part.wallpaper.view.recycle.WallpaperNewFocusDecoration;
import com.evrevio.videopaper.util.ActivityHelper;
import com.evrevio.videopaper.util.DensityUtil;
import com.evrevio.videopaper.util.IdPreferences;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;

public class SearchVideoNewResultListFragment extends BaseFragment implements RefreshLayout.OnRefreshListener {

    private static final int mItemMargin = DensityUtil.dpToPx(10.0F);
    private final String mPageName = "SearchVideoNewResultListFragment";
    private GridLayoutManager mLayoutManager;
    private WallpaperAdapter mAdapter;
    private String apiMainUrl;
    private RecyclerView mRecyclerView;
    private RefreshLayout mFocusListView;
    private SearchActivity mActivity;
    /**
     * URL of the next page, or "" when the last page is reached. It is null before the first
     * response, and TextUtils.isEmpty treats null as no next page too.
     */
    private String mNextUrl;
    private String mKeyword;
    /**
     * True while a page load or the delayed first-page display is pending. The scroll listener
     * starts nothing while it is set.
     */
    private boolean isLoading;
    /**
     * Subscription of the page load in flight, kept so a first-page response can cancel it.
     */
    private Disposable mLoadMoreDisposable;
    private int nextPage;

    private final int MSG_INIT = 0;

    private ArrayList<WallpaperPOJO> mWallpaperList = new ArrayList<>();
    /**
     * Only MSG_INIT is handled, which runs the inherited onInit. onPageResume sends it once, 500
     * ms after the first resume.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_INIT) {
                onInit();
            }
        }
    };

    public SearchVideoNewResultListFragment() {
        title = "视频";
        alcName = "搜视频";
        type = "search_video";
    }

    /**
     * apiUrl is stored under "menu_url". initData requests nothing while that value is null or
     * empty.
     */
    public static SearchVideoNewResultListFragment newInstance(String apiUrl) {
        Bundle args = new Bundle();
        args.putString("menu_url", apiUrl);
        SearchVideoNewResultListFragment fragment = new SearchVideoNewResultListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set in onCreate from ActivityHelper. When true, the first page appears 1500 ms after its
     * response arrives instead of at once.
     */
    Boolean isDisPlayAd = true;
    /**
     * Cleared on the first onPageResume, so the delayed MSG_INIT is sent only once per fragment
     * instance.
     */
    private boolean isFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiMainUrl = getArguments().getString("menu_url");
        isDisPlayAd = ActivityHelper.isNotHuaweiChannel(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflateView = getInflateView(R.layout.v4_layout_video_focus_fragment, inflater, container);
        initView(inflateView);
        return inflateView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("pwww", "apiMainUrl" + "========onActivityCreated=======");
        mActivity = (SearchActivity) getActivity();
    }

    private void initView(View view) {
        mFocusListView = (RefreshLayout) view.findViewById(R.id.mainView);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.main_list);
        // The context must implement NewCommenMarker, or this cast throws.
        mAdapter = new WallpaperAdapter((NewCommenMarker) getContext());

        mAdapter.setCategory("V_search");
        mRecyclerView.setAdapter(mAdapter);
        // Each row has three spans. The lookup below lets the adapter decide how many of them each
        // position takes.
        mLayoutManager = new GridLayoutManager(getContext(), 3);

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
                // While a load is pending, scroll events return at once, so repeated events near
                // the end do not start a second request.
                if (isLoading) {
                    return;
                }
                // Only downward scrolls or dy of 0 can trigger paging. For example, with 30 items,
                // the last visible position must reach 27 (30 - 3) before the next page is
                // requested.
                if (dy >= 0) {
                    int lastPosition = mLayoutManager.findLastVisibleItemPosition();
                    if (lastPosition >= mLayoutManager.getItemCount() - 3) {
                        loadMoreData(false);
                    }
                }
            }
        });
        mFocusListView.setOnRefreshListener(this);
        // The first page is requested as soon as the views exist, as an automatic load (isAuto
        // true).
        initData(true);
    }

    private String mRequestTag = "" + System.currentTimeMillis();
    /**
     * Holds every request subscription. clear() in onDestroyView disposes them, so no callback
     * touches views after they are gone.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private void initData(final boolean isAuto) {
        Log.i("double", "apiMainUrl=======kk========" + apiMainUrl);
        // The keyword is read again on each call, so a refresh uses whatever keyword was saved
        // last. With no keyword or no base URL, nothing is requested and no refresh state is
        // ended.
        String keyword = IdPreferences.getString(getContext(),"searchkey","");
        if (TextUtils.isEmpty(keyword)){
            return;
        }
        if(apiMainUrl == null || apiMainUrl.isEmpty()){
            return;
        }

        // Uri.encode percent-encodes the keyword for the query string; for example, "a b" becomes
        // "a%20b". The encoded form is kept to build the next-page URLs.
        mKeyword = Uri.encode(keyword);
        ApiRequests.requestData(apiMainUrl + "&keyword=" + mKeyword, WallpaperEntity.class)
                .map(new Function<WallpaperEntity, WallpaperEntity>() {
                    @Override
                    public WallpaperEntity apply(WallpaperEntity obj) throws Exception {
                        return obj;
                    }
                }).subscribe(new Observer<WallpaperEntity>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposables.add(d);
            }

            @Override
            public void onNext(final WallpaperEntity wallpaperEntity) {
                // A missing entity or an empty list is sent to onError(null), so an automatic load
                // passes null as the error to onEvent(2, e).
                if (wallpaperEntity == null || wallpaperEntity.list == null
                        || wallpaperEntity.list.isEmpty()) {
                    onError(null);
                } else {
                    // CompositeDisposable.remove also disposes the page load in flight. Its late
                    // page then cannot be appended to the freshly loaded first page, and isLoading
                    // is freed.
                    if (mLoadMoreDisposable != null) {
                        mDisposables.remove(mLoadMoreDisposable);
                        mLoadMoreDisposable = null;
                        isLoading = false;
                    }
                    // An automatic load shows a status message and reports onEvent(1). A
                    // pull-to-refresh instead ends the refresh header with a result message.
                    if (isAuto) {
                        mFocusListView.setResultMsgWithoutAnim("加载成功");
                        onEvent(1);
                    } else {
                        mFocusListView.finishRefreshWithResult("刷新成功", "", 200L);
                    }
                    // With meta page 1 of pages 4, nextPage becomes 2 and mNextUrl ends with
                    // "&page=2". With page 4 of 4, or with no meta, mNextUrl becomes "" and
                    // loadMoreData only shows the end message.
                    if (wallpaperEntity.meta!=null&&wallpaperEntity.meta.page < wallpaperEntity.meta.pages) {
                        nextPage = wallpaperEntity.meta.page + 1;
                        mNextUrl = apiMainUrl + "&keyword=" + mKeyword + "&page=" + nextPage;
                    } else {
                        mNextUrl = "";
                    }
                    if (mAdapter != null) {
                        final Handler handler = new Handler();
                        // isLoading stays true during the 1500 ms delay, so scrolling cannot start
                        // a page load before the first page replaces the list.
                        if (isDisPlayAd) {
                            Log.i("double", "apiMainUrl=======kk======01==");
                            isLoading = true;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    actionAddAd(wallpaperEntity);
                                    isLoading = false;
                                }
                            }, 1500);
                        } else {
                            Log.i("double", "apiMainUrl=======kk======02==");
                            actionAddAd(wallpaperEntity);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isAuto) {
                    onEvent(2, e);
                } else {
                    mFocusListView.finishRefreshWithMsg(false, "网络错误，加载失败", 500);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Replaces the adapter's list with this page and shows the footer when a next page exists.
     * mWallpaperList is replaced by the new items only when the page has at least one item.
     */
    public void actionAddAd(WallpaperEntity wallpaperEntity) {
        ArrayList<WallpaperPOJO> mDataList = wallpaperEntity.list;

        mAdapter.setWallpapers(mDataList);
        if (!TextUtils.isEmpty(mNextUrl)) {
            mAdapter.setFooterVisible(true);
        }
        if (mDataList != null&&mDataList.size()>0) {
            mWallpaperList.clear();
            mWallpaperList.addAll(mDataList);
        }
    }

    private void loadMoreData(boolean isAutoRefresh) {
        // With no next page, the footer shows the end-of-list message and no request is made.
        if (TextUtils.isEmpty(mNextUrl)) {
            mAdapter.showFooterMessage("已经到底了");
            return;
        }
        // isLoading is set before the request, so scroll events during it start nothing.
        isLoading = true;
        mAdapter.showFooterLoading();
        ApiRequests.requestData(mNextUrl, WallpaperEntity.class)
                .map(new Function<WallpaperEntity, WallpaperEntity>() {
                    @Override
                    public WallpaperEntity apply(WallpaperEntity obj) throws Exception {
                        return obj;
                    }
                }).subscribe(new Observer<WallpaperEntity>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so a first-page response in initData can cancel this load.
                mLoadMoreDisposable = d;
                mDisposables.add(d);
            }

            @Override
            public void onNext(WallpaperEntity wallpaperEntity) {
                // The same paging rule as in initData: advance to page + 1 while page < pages,
                // otherwise stop.
                if (wallpaperEntity.meta!=null&&wallpaperEntity.meta.page < wallpaperEntity.meta.pages) {
                    nextPage = wallpaperEntity.meta.page + 1;
                    mNextUrl = apiMainUrl + "&keyword=" + mKeyword + "&page=" + nextPage;
                } else {
                    mNextUrl = "";
                }
                // The page is appended to both the adapter and mWallpaperList; a page without a
                // list adds nothing.
                if (wallpaperEntity.list != null) {
                    mAdapter.appendWallpapers(wallpaperEntity.list);
                    mWallpaperList.addAll(wallpaperEntity.list);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // mNextUrl is unchanged on failure, so the next scroll near the end retries the
                // same page.
                isLoading = false;
                mAdapter.showFooterMessage("加载失败，请稍后重试");
            }

            @Override
            public void onComplete() {
                // The flag is cleared only on completion, after onNext has already moved mNextUrl
                // on, so the next trigger asks for the following page.
                isLoading = false;
            }
        });
    }

    @Override
    public void onRefresh() {

        Log.i("pwww", "wallpaperEntity.list=======size====onRefresh==");
        // Pull-to-refresh reloads the first page with isAuto false, so the result ends the refresh
        // header.
        initData(false);
    }

    @Override
    public void onRefreshViewShow() {

    }

    @Override
    public void onRefreshViewHide() {

    }

    @Override
    public void onJumpToVideoDetail() {

    }

    public void onRefreshNewTag() {

        Log.i("pwww", "wallpaperEntity.list=======size====onRefreshNewTag==");
        // Reloads the first page as an automatic load, with a status message and onEvent(1) on
        // success.
        initData(true);
    }

    @Override
    public void onParentEvent(int eventType) {

        Log.i("pwww", "wallpaperEntity.list=======size====onParentEvent==");
        // Any parent event, whatever its eventType, reloads the first page as an automatic load.
        initData(true);
     }

    @Override
    public void onForceRefresh() {
        // Does nothing before the views exist or while the refresh header is already showing.
        // Otherwise it scrolls to the top and turns on the layout's auto-refreshing.
        if (mRecyclerView == null || mFocusListView == null || mFocusListView.isHeaderVisible())
            return;
        mRecyclerView.scrollToPosition(0);
        mFocusListView.setAutoRefreshing(true);
    }

    @Override
    public void onPageResume() {
        if (isFirst) {
            isFirst = false;
            mHandler.sendEmptyMessageDelayed(MSG_INIT, 500);
        }
    }

    @Override
    public void onDestroyView() {
        // Pending subscriptions are disposed before the view is torn down. isLoading is reset so a
        // recreated view can load pages again.
        mDisposables.clear();
        isLoading = false;
        super.onDestroyView();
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

}
