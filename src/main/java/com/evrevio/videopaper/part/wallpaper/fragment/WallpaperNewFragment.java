/*
 * Shows the newest wallpapers as a paginated three-column grid fetched from a fixed list endpoint.
 * initViews only wires up the RecyclerView, adapter and scroll listener. No request is made until
 * onRefresh or onParentEvent calls loadData, which replaces the cards with the first page.
 * Scrolling near the end calls loadNextPage, which appends the page named in nextUrl. Both loaders
 * share page, nextUrl and loading: nextUrl is empty after the last page, and loading blocks page
 * requests while one runs or while the first page waits to be shown. onPageResume schedules onInit
 * on the first resume, and again on later resumes while no cards are held.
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
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;

/**
 * @desc 壁纸列表 - 最新
 */

public class WallpaperNewFragment extends BaseFragment implements RefreshLayout.OnRefreshListener {
    private static final int ITEM_SPACING = DensityUtil.dpToPx(10.0F);
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private GridLayoutManager layoutManager;
    private WallpaperCardAdapter adapter;
    private int page;
    /**
     * Next page URL. Empty means no further page, and loadNextPage then only shows the end-of-list
     * footer message.
     */
    private String nextUrl;
    /**
     * Set during a page request and during the delayed first display; the scroll listener starts
     * nothing while it is true.
     */
    private boolean loading;
    private String sessionId;


    private final int initialPage = 0;

    /**
     * Copy of the cards in the adapter. onPageResume checks it to decide whether onInit must be
     * scheduled again.
     */
    private ArrayList<WallpaperPOJO> items = new ArrayList<WallpaperPOJO>();
    private boolean firstLoad = false;
    public boolean active = false;
    private final String pageName = "WallpaperNewFragment";

    /**
     * Runs onInit when message 0, posted by onPageResume, arrives after its 500 ms delay.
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
     * Set in onCreate from the channel check in ActivityHelper; when true, showing the first page
     * is delayed by 1500 ms.
     */
    Boolean enabled = true;

    /**
     * Sets the base class's title, alcName and type fields; sessionId records the creation time in
     * milliseconds.
     */
    public WallpaperNewFragment() {
        title = "最新";
        alcName = "最新";
        type = "focus";
        sessionId = System.currentTimeMillis() + "";
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = getInflateView(R.layout.v4_layout_video_focus_fragment, inflater, container);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enabled = ActivityHelper.isNotHuaweiChannel(getActivity());
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.mainView);
        recyclerView = view.findViewById(R.id.main_list);
        adapter = new WallpaperCardAdapter((NewCommenMarker) getContext());
        adapter.setSource("W_new");
        recyclerView.setAdapter(adapter);
        // 初始化每行显示的列数
        layoutManager = new GridLayoutManager(getContext(), 3);
        // Each position spans as many of the 3 columns as the adapter reports.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getSpanSize(position);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new WallpaperNewFocusDecoration());
        // Requests the next page when not scrolling up and the last visible position is within 3
        // of the end, for example position 47 or later of 50 items. Nothing is started while a
        // request or delayed display is in progress.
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
        // No data is requested here; the grid stays empty until onRefresh or onParentEvent runs
        // loadData.
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * With refresh true (parent event) the outcome is reported through onEvent; with false
     * (pull-to-refresh) it closes the refresh header with a message.
     */
    private void loadData(boolean refresh) {
        ApiRequests.requestData("https://wallpaper.example/v4/api.php?do=Wallpaper.Newest.ShowList", WallpaperEntity.class)
                .map(new Function<WallpaperEntity, WallpaperEntity>() {
                    @Override
                    public WallpaperEntity apply(WallpaperEntity wallpaperEntity) throws Exception {
                        return wallpaperEntity;
                    }
                })
                .subscribe(new Observer<WallpaperEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(WallpaperEntity entity) {
                        // Missing or empty data takes the error path, so the failure event or
                        // message is shown.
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

                        // For meta.page 2 of pages 5, the next URL ends in "&page=3". Once page
                        // reaches pages, nextUrl is cleared and paging stops.
                        if (entity.meta != null && (entity.meta.page < entity.meta.pages)) {
                            page = entity.meta.page + 1;
                            nextUrl = "https://wallpaper.example/v4/api.php?do=Wallpaper.Newest.ShowList&page=" + page;
                        } else {
                            nextUrl = "";
                        }
                        if (adapter != null) {
                            Handler handler = new Handler();
                            if (enabled) {
                                // Blocks paging during the 1500 ms wait, because a page appended
                                // now would be replaced when showEntity sets the cards.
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
     * Replaces the adapter's cards. The footer is shown only if nextUrl is set, so nextUrl must be
     * updated first. items is replaced only when the list is non-empty.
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
     * Only shows the end message when nextUrl is empty. Otherwise it sets loading, which stays
     * true until onComplete or onError, so page requests never overlap.
     */
    private void loadNextPage(final boolean isRefresh) {
        if (TextUtils.isEmpty(nextUrl)) {
            adapter.showFooterMessage("已经到底了");
            return;
        }
        loading = true;
        adapter.initFooter();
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

                    }

                    @Override
                    public void onNext(WallpaperEntity s) {
                        // nextUrl is advanced before the cards are appended, so the next scroll
                        // fetches the following page.
                        if (s.meta != null && (s.meta.page < s.meta.pages)) {
                            page = s.meta.page + 1;
                            nextUrl = "https://wallpaper.example/v4/api.php?do=Wallpaper.Newest.ShowList&page=" + page;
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
                        // Reset so a later scroll can retry the same URL.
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
        loadData(false);
    }

    @Override
    public void onParentEvent(int type) {
        loadData(true);
    }

    @Override
    public void onForceRefresh() {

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

    private boolean pendingResume = true;

    /**
     * The first resume always schedules onInit 500 ms later. Later resumes schedule it again only
     * while items is empty, so each resume retries until cards have been shown.
     */
    @Override
    public void onPageResume() {
        Log.i("double", "onPageResume======wallpapernew=========1====");
        if (pendingResume) {
            Log.i("double", "onPageResume======wallpapernew======2=======");
            pendingResume = false;
            handler.sendEmptyMessageDelayed(0, 500);
        } else {
            if (items == null || items.size() == 0) {
                handler.sendEmptyMessageDelayed(0, 500);
            }
        }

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
