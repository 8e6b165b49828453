/*
 * Shows a paginated three-column grid of wallpaper cards loaded from the URL given to newInstance.
 * initViews builds the RecyclerView, adapter and scroll listener, then calls loadData at once.
 * loadData replaces the cards with the first page, and it also runs again on pull-to-refresh and
 * on parent events. Scrolling near the end calls loadNextPage, which appends the page named in
 * nextUrl. Both loaders share page, nextUrl and loading: nextUrl is empty once no further page
 * exists, and loading blocks page requests while one runs or while the first page waits to be
 * shown. Request subscriptions are collected in disposables and cleared in onDestroyView.
 */
package com.evrevio.videopaper.part.wallpaper.fragment;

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
import com.evrevio.videopaper.part.wallpaper.adapter.WallpaperCardAdapter;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperEntity;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperPOJO;
import com.evrevio.videopaper.part.wallpaper.view.recycle.WallpaperNewFocusDecoration;
import com.evrevio.videopaper.util.ActivityHelper;
import com.evrevio.videopaper.util.DensityUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;

/**
 * Also acts as its RefreshLayout's listener, so pull-to-refresh arrives in onRefresh.
 */
public class WallpaperListFragment extends BaseFragment implements RefreshLayout.OnRefreshListener {
    private static final int ITEM_SPACING = DensityUtil.dpToPx(10.0F);
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private GridLayoutManager layoutManager;
    private WallpaperCardAdapter adapter;
    private String menuUrl;
    private int page;
    /**
     * URL of the next page to fetch. An empty string means the last page has been reached, and
     * loadNextPage then only shows the end-of-list footer message.
     */
    private String nextUrl;
    /**
     * True while a next-page request runs or while the first page waits out its display delay; the
     * scroll listener starts nothing while it is set.
     */
    private boolean loading;
    /**
     * Creation time in milliseconds, stored as text.
     */
    private String sessionId;

    private final int initialPage = 0;

    /**
     * Copy of the cards in the adapter: showEntity replaces it and each appended page extends it.
     */
    private ArrayList<WallpaperPOJO> items = new ArrayList<WallpaperPOJO>();
    /**
     * Collects every request subscription so onDestroyView can cancel them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final String pageName = "WallpaperListFragment";
    /**
     * Message 0, sent by onPageResume, arrives here after its delay and runs onInit on the main
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                onInit();
            }
        }
    };

    /**
     * Set in onCreate from the channel check in ActivityHelper. When true, the first page is shown
     * after 1500 ms; otherwise it is shown at once.
     */
    Boolean enabled = true;

    /**
     * The URL is stored under "menu_url", the key onCreate reads without a null check on the
     * arguments, so instances should be created through this method.
     */
    public static WallpaperListFragment newInstance(String apiMainUrl) {
        Bundle arguments = new Bundle();
        arguments.putString("menu_url", apiMainUrl);
        WallpaperListFragment fragment = new WallpaperListFragment();
        fragment.setArguments(arguments);
        Log.i("pwww", "apiMainUrl========newInstance=======" + apiMainUrl);
        return fragment;
    }

    public WallpaperListFragment() {
        title = "最新";
        alcName = "最新";
        type = "focus";
        sessionId = System.currentTimeMillis() + "";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        menuUrl = arguments.getString("menu_url");
        Log.i("pwww", "apiMainUrl========onCreate=======" + menuUrl);
        enabled = ActivityHelper.isNotHuaweiChannel(getActivity());
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = getInflateView(R.layout.v4_layout_video_focus_fragment, inflater, container);
        initViews(view);
        return view;
    }


    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.mainView);
        recyclerView = view.findViewById(R.id.main_list);
        adapter = new WallpaperCardAdapter((NewCommenMarker) getContext());
        adapter.setSource("W_special");
        recyclerView.setAdapter(adapter);
        // 初始化每行显示的列数
        layoutManager = new GridLayoutManager(getContext(), 3);
        // Lets the adapter decide how many of the 3 columns each position spans.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getSpanSize(position);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new WallpaperNewFocusDecoration());
        // Prefetches when scrolling down or not moving vertically (dy >= 0) and the last visible
        // position is within 3 of the end; for 30 items that is position 27 or later. The loading
        // check keeps repeated scroll events from starting overlapping requests.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (!loading) {
                    if (dy >= 0) {
                        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                        if (lastVisibleItemPosition >= layoutManager.getItemCount() - 3) {
                            loadNextPage(false);
                        }
                    }
                }
            }
        });
        refreshLayout.setOnRefreshListener(this);
        Log.i("pwww", "apiMainUrl=======kk===initView=====");
        // The first page is requested as soon as the views exist, with refresh true so the result
        // is reported through onEvent.
        loadData(true);
    }


    /**
     * refresh is true for the initial load and parent events, and false for pull-to-refresh, where
     * the outcome must close the refresh header instead.
     */
    private void loadData(boolean refresh) {
        Log.i("pwww", "apiMainUrl=======kk========" + menuUrl);
        // Without a URL nothing is requested and the grid stays empty.
        if (null == menuUrl || menuUrl.isEmpty()) {
            return;
        }
        ApiRequests.requestData(menuUrl, WallpaperEntity.class)
                .map(new Function<WallpaperEntity, WallpaperEntity>() {
                    @Override
                    public WallpaperEntity apply(WallpaperEntity wallpaperEntity) throws Exception {
                        return wallpaperEntity;
                    }
                })
                .subscribe(new Observer<WallpaperEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(WallpaperEntity entity) {
                        // A missing or empty page goes through the same error reporting as a
                        // network failure.
                        if (null == entity || entity.list == null || entity.list.isEmpty()) {
                            onError(null);
                            return;
                        }
                        if (refresh) {
                            refreshLayout.setResultMsgWithoutAnim("加载成功");
                            onEvent(1);
                        } else {
                            refreshLayout.finishRefreshWithResult("刷新成功", "", 200L);
                        }

                        // The next URL is built from the base URL, not from the URL just fetched.
                        // For meta.page 1 of pages 4 it becomes menuUrl + "&page=2"; once page
                        // equals pages it is cleared.
                        if (entity.meta != null && (entity.meta.page < entity.meta.pages)) {
                            page = entity.meta.page + 1;
                            nextUrl = menuUrl + "&page=" + page;
                        } else {
                            nextUrl = "";
                        }
                        if (adapter != null) {
                            Handler handler = new Handler();
                            if (enabled) {
                                // Set before the delay so scrolling cannot append a page that
                                // showEntity would then overwrite; it is cleared only after
                                // showEntity runs.
                                loading = true;
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showEntity(entity);
                                        loading = false;

                                    }
                                }, 1500);
                            } else {
                                showEntity(entity);
                            }
                        }
                    }

                    // Reached from the request chain on failure, and directly from onNext with a
                    // null Throwable when the data is empty.
                    @Override
                    public void onError(Throwable e) {
                        if (refresh) {
                            onEvent(2, e);
                        } else {
                            refreshLayout.finishRefreshWithMsg(false, "网络错误，加载失败", 500);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Replaces all cards with the first page. The footer is turned on only when nextUrl names a
     * further page, so nextUrl must be updated before this runs. An empty list leaves items
     * unchanged.
     */
    public void showEntity(WallpaperEntity entity) {
        ArrayList<WallpaperPOJO> mList = entity.list;
        adapter.setCards(mList);
        if (!TextUtils.isEmpty(nextUrl)) {
            adapter.setFooterVisible(true);
        }

        if (mList != null && mList.size() > 0) {
            items.clear();
            items.addAll(mList);
        }
    }

    /**
     * With an empty nextUrl this only shows the end message. Otherwise loading stays true until
     * onComplete or onError, so only one page request runs at a time.
     */
    private void loadNextPage(final boolean isRefresh) {
        if (TextUtils.isEmpty(nextUrl)) {
            adapter.showFooterMessage("已经到底了");
            return;
        }
        loading = true;
        adapter.initFooter();
        Log.i("double", "=========onInitSuccess======actionAddAd===WallpaperNewFragment=====mNextUrl==" + nextUrl);
        ApiRequests.requestData(nextUrl, WallpaperEntity.class)
                .map(new Function<WallpaperEntity, WallpaperEntity>() {
                    @Override
                    public WallpaperEntity apply(WallpaperEntity wallpaperEntity) throws Exception {
                        return wallpaperEntity;
                    }
                })
                .subscribe(new Observer<WallpaperEntity>() {


                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(WallpaperEntity s) {
                        // nextUrl is advanced before the cards are appended, so the next
                        // scroll-triggered call already targets the following page.
                        if (s.meta != null && (s.meta.page < s.meta.pages)) {
                            page = s.meta.page + 1;
                            nextUrl = menuUrl + "&page=" + page;
                        } else {
                            nextUrl = "";
                        }
                        if (s.list != null) {
                            adapter.appendCards(s.list);
                            items.addAll(s.list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clearing the flag lets a later scroll retry the same nextUrl.
                        loading = false;
                        adapter.showFooterMessage("加载失败，请稍后重试");
                    }

                    @Override
                    public void onComplete() {
                        loading = false;

                    }
                });
    }

    @Override
    public void onRefresh() {
        Log.i("pwww", "wallpaperEntity.list=======size====onRefresh==");
        loadData(false);
    }

    @Override
    public void onParentEvent(int type) {
        Log.i("pwww", "wallpaperEntity.list=======size====onParentEvent==");
        loadData(true);
    }

    /**
     * Acts only when the refresh header is not already showing: it scrolls to the top, then starts
     * the header refresh.
     */
    @Override
    public void onForceRefresh() {
        if (recyclerView != null && refreshLayout != null && !refreshLayout.isHeaderVisible()) {
            recyclerView.scrollToPosition(0);
            refreshLayout.setAutoRefreshing(true);
        }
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


    private boolean firstResume = true;


    /**
     * Only the first call schedules onInit, 500 ms later; later resumes do nothing here.
     */
    @Override
    public void onPageResume() {
        if (firstResume) {
            firstResume = false;
            handler.sendEmptyMessageDelayed(0, 500);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels pending requests so their callbacks do not run against the destroyed views.
        // Resetting loading lets a recreated view page again.
        disposables.clear();
        loading = false;
        super.onDestroyView();
    }

    /**
     * Analytics page end and start are both recorded under pageName.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }
}
