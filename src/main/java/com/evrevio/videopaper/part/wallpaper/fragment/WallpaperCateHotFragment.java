/*
 * Shows a paged grid of wallpaper cards fetched from the menu URL passed to newInstance.
 * loadWallpapers fetches the first page, either for the initial display, where errors go to
 * BaseFragment's full-page overlay, or for a pull-to-refresh, where results go to the
 * RefreshLayout header. loadMore appends later pages as the list scrolls near its end. Each
 * response's meta page numbers decide nextUrl, which becomes empty after the last page and stops
 * further requests. isLoadingMore is shared by the scroll listener, the delayed first-page display
 * and loadMore, and keeps the scroll listener from starting another request while one is pending.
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
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;

public class WallpaperCateHotFragment extends BaseFragment implements RefreshLayout.OnRefreshListener {

    /**
     * Address of the next page, or empty after the last page; both response handlers set it.
     */
    private String nextUrl;
    private WallpaperCardAdapter adapter;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private final int menuIndex = 0;
    private GridLayoutManager layoutManager;

    /**
     * Mirror of the cards shown: showWallpapers replaces it and loadMore extends it.
     */
    private ArrayList<WallpaperPOJO> wallpapers = new ArrayList<>();
    private boolean isLoadingMore;
    private String baseUrl;
    private final String pageName = "WallpaperCateListHotFragment";
    private String requestId;
    /**
     * Message 0, sent by onPageResume, runs BaseFragment.onInit on the looper of the thread that
     * constructed the fragment.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                onInit();
            }
        }
    };
    private static final int itemSpacing = DensityUtil.dpToPx(10.0F);


    /**
     * Chooses whether first-page results are shown after a 1500 ms delay (true) or at once;
     * onCreate sets it from ActivityHelper's channel check.
     */
    Boolean networkAvailable = true;
    private int currentPage;

    /**
     * Guards onPageResume so the delayed onInit is scheduled only once.
     */
    private boolean needsInitialLoad = true;


    public WallpaperCateHotFragment() {
        this.title = "热门";
        this.alcName = "热门";
        this.type = "cate_hot";
        requestId = System.currentTimeMillis() + "";
    }

    public static WallpaperCateHotFragment newInstance(String menuUrl) {
        Bundle args = new Bundle();
        // The URL travels in the arguments Bundle. onCreate reads it back without a null check on
        // the arguments, so the fragment should be created through this factory.
        args.putString("menu_url", menuUrl);
        WallpaperCateHotFragment fragment = new WallpaperCateHotFragment();
        fragment.setArguments(args);
        Log.i("pwww", "apiMainUrl========newInstance=======" + menuUrl);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.baseUrl = getArguments().getString("menu_url");
        networkAvailable = ActivityHelper.isNotHuaweiChannel(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getInflateView wires the overlay and R.id.mainView into BaseFragment before initViews
        // looks up the same mainView as the RefreshLayout.
        View rootView = this.getInflateView(R.layout.v4_layout_video_focus_fragment, inflater, container);
        this.initViews(rootView);
        return rootView;
    }



    private void initViews(View view) {
        this.refreshLayout = view.findViewById(R.id.mainView);
        this.recyclerView = view.findViewById(R.id.main_list);
        // The context is cast to NewCommenMarker, so the host activity must implement it.
        adapter = new WallpaperCardAdapter((NewCommenMarker) getContext());
        adapter.setSource("W_classify");
        this.recyclerView.setAdapter(adapter);
        layoutManager = new GridLayoutManager(getContext(), 3);
        // The grid has 3 columns; the adapter decides how many columns each position spans.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()

        {
            @Override
            public int getSpanSize(int position) {
                return adapter.getSpanSize(position);
            }
        });
        this.recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new WallpaperNewFocusDecoration());
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads the next page when no request is pending, the list is not scrolling up,
                // and the last visible item is among the final three. With 30 items, position 27
                // or later triggers it.
                if (!isLoadingMore && dy >= 0 && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 3) {
                    loadMore(false);
                }
            }

        });
        refreshLayout.setOnRefreshListener(this);
        Log.i("pwww", "apiMainUrl=======kk===initView=====");
        // A first-page load starts as soon as the views exist; onInit reaching onParentEvent can
        // start another.
        loadWallpapers(true);
    }

    private void loadWallpapers(final boolean firstPage) {
        // Without a URL, nothing is requested and neither the overlay nor the refresh header
        // changes.
        if (baseUrl == null || baseUrl.isEmpty()) {
            return;
        }

        ApiRequests.requestData(baseUrl, WallpaperEntity.class)
                .map(new Function<WallpaperEntity, WallpaperEntity>() {
                    @Override
                    public WallpaperEntity apply(WallpaperEntity video) throws Exception {
                        return video;
                    }
                })
                .subscribe(new Observer<WallpaperEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(WallpaperEntity wallpaperEntity) {
                        handleResult(wallpaperEntity);
                    }

                    public void handleResult(final WallpaperEntity wallpaperEntity) {
                        // A null entity or an empty list counts as a failure with a null cause.
                        // The first page then shows BaseFragment's fixed network-problem text; a
                        // refresh ends with a failure message.
                        if (wallpaperEntity == null || wallpaperEntity.list == null || wallpaperEntity.list.isEmpty()) {
                            onError(null);
                        } else {
                            // firstPage selects the display: the initial load reveals the main
                            // view through event 1, while a refresh closes the header with a
                            // success text.
                            if (firstPage) {
                                refreshLayout.setResultMsgWithoutAnim("加载成功");
                                onEvent(1);
                            } else {
                                refreshLayout.finishRefreshWithResult("刷新成功", "", 200L);
                            }
                            // Page 1 of 5 sets currentPage to 2 and nextUrl to baseUrl followed by
                            // "&page=2". Page 5 of 5, or missing meta, sets nextUrl empty so
                            // loadMore stops.
                            if (wallpaperEntity.meta != null && wallpaperEntity.meta.page < wallpaperEntity.meta.pages) {
                                //获取下一页的地址
                                currentPage = wallpaperEntity.meta.page + 1;
                                nextUrl = baseUrl + "&page=" + currentPage;
                            } else {
                                //当前页面已经是最后一页
                                nextUrl = "";
                            }
                            if (adapter != null) {
                                Handler handler = new Handler();
                                // During the 1500 ms delay, isLoadingMore is held true so
                                // scrolling cannot start loadMore before these cards are shown.
                                if (networkAvailable) {
                                    isLoadingMore = true;
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showWallpapers(wallpaperEntity);
                                            isLoadingMore = false;
                                        }
                                    }, 1500);
                                } else {
                                    showWallpapers(wallpaperEntity);
                                }


                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed first page shows the overlay error through event 2. The cause
                        // is passed so an ApiException with code 403 or 204 can show its own
                        // message. A failed refresh reports on the header instead.
                        if (firstPage) {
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


    public void showWallpapers(final WallpaperEntity wallpaperEntity) {
        ArrayList<WallpaperPOJO> wallpapers = wallpaperEntity.list;
        // The footer is made visible only when another page exists; it is not hidden here when
        // nextUrl is empty.
        adapter.setCards(wallpapers);
        if (!TextUtils.isEmpty(nextUrl)) {
            adapter.setFooterVisible(true);
        }
        // Only a non-empty page replaces the local list; otherwise the previous cards stay in it.
        if (wallpapers != null && wallpapers.size() > 0) {
            this.wallpapers.clear();
            this.wallpapers.addAll(wallpapers);
        }
    }


    private void loadMore(final boolean showResultDialog) {
        // With nextUrl empty, the footer shows the end-of-list message and no request is made.
        if (TextUtils.isEmpty(nextUrl)) {
            adapter.showFooterMessage("已经到底了");
        } else {
            // isLoadingMore stays true until onError or onComplete resets it, which blocks the
            // scroll listener in the meantime.
            isLoadingMore = true;
            adapter.initFooter();
            ApiRequests.requestData(nextUrl, WallpaperEntity.class)
                    .map(new Function<WallpaperEntity, WallpaperEntity>() {
                        @Override
                        public WallpaperEntity apply(WallpaperEntity video) throws Exception {
                            return video;
                        }
                    })
                    .subscribe(new Observer<WallpaperEntity>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(WallpaperEntity wallpaperEntity) {
                            handleResult(wallpaperEntity);
                        }

                        public void handleResult(WallpaperEntity wallpaperEntity) {
                            // Unlike the first page, an empty list is accepted here and appends
                            // nothing; only a null entity or list counts as a failure.
                            if (wallpaperEntity == null || wallpaperEntity.list == null) {
                                onError(null);
                                return;
                            }
                            if (wallpaperEntity.meta != null && wallpaperEntity.meta.page < wallpaperEntity.meta.pages) {
                                //获取下一页的地址
                                currentPage = wallpaperEntity.meta.page + 1;
                                nextUrl = baseUrl + "&page=" + currentPage;
                            } else {
                                //当前页面已经是最后一页
                                nextUrl = "";
                            }

                            // The adapter and the local list receive the same items, which keeps
                            // the mirror in step.
                            adapter.appendCards(wallpaperEntity.list);
                            wallpapers.addAll(wallpaperEntity.list);

                        }

                        @Override
                        public void onError(Throwable e) {
                            // nextUrl is left unchanged on failure, so the next qualifying scroll
                            // requests the same page again.
                            isLoadingMore = false;
                            adapter.showFooterMessage("加载失败，请稍后重试");
                        }

                        @Override
                        public void onComplete() {
                            isLoadingMore = false;
                        }
                    });
        }
    }


    @Override
    public void onRefreshViewShow() {

    }

    @Override
    public void onRefreshViewHide() {

    }

    @Override
    public void onRefresh() {
        Log.i("pwww", "wallpaperEntity.list=======size====onRefresh==");
        // A pull-to-refresh reloads the first page in refresh mode, so results and failures go to
        // the header rather than the overlay.
        loadWallpapers(false);
    }

    @Override
    public void onParentEvent(int event) {
        Log.i("pwww", "wallpaperEntity.list=======size====onParentEvent==");
        // BaseFragment.onInit calls this when this fragment is registered as the child host; every
        // event number starts a first-page load.
        loadWallpapers(true);
    }

    @Override
    public void onForceRefresh() {
        // Skipped while the refresh header is already showing; otherwise the list jumps to the top
        // and the header is set to auto-refresh.
        if (recyclerView != null && refreshLayout != null && !refreshLayout.isHeaderVisible()) {
            recyclerView.scrollToPosition(0);
            refreshLayout.setAutoRefreshing(true);
        }
    }


    @Override
    public void onJumpToVideoDetail() {
    }

    @Override
    public void onPageResume() {
        // Only the first call schedules onInit, 500 ms later. onInit shows the loading overlay
        // and, when this fragment is the child host, leads to a first-page load through
        // onParentEvent.
        if (needsInitialLoad) {
            needsInitialLoad = false;
            delayHandler.sendEmptyMessageDelayed(0, 500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page timing for analytics under pageName: end on pause, start on resume.
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }
}
