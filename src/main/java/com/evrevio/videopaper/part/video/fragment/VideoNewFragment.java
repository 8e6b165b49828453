/*
 * Shows the newest videos in a three-column grid, with pull-to-refresh and paging on scroll.
 * fetchNewest requests page 1, either as the first load from onParentEvent (reported through
 * onEvent) or as a refresh from onRefresh (reported through the refresh header). Its result sets
 * page and nextUrl, then replaces the adapter contents through applyEntity. Scrolling near the end
 * calls loadMore, which requests `page` and appends the results. The loading flag keeps
 * scroll-triggered loads from overlapping, and onPageResume schedules onInit through initHandler
 * while nothing has been loaded.
 */
package com.evrevio.videopaper.part.video.fragment;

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
import com.evrevio.videopaper.common.net.newapi.ApiRequestHelper;
import com.evrevio.videopaper.newcommen.NewCommenMarker;
import com.evrevio.videopaper.part.home.view.RefreshLayout;
import com.evrevio.videopaper.part.video.adapter.WallpaperAdapter;
import com.evrevio.videopaper.part.wallpaper.fragment.BaseFragment;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperEntity;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperPOJO;
import com.evrevio.videopaper.part.wallpaper.view.recycle.WallpaperNewFocusDecoration;
import com.evrevio.videopaper.util.ActivityHelper;
import com.evrevio.videopaper.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;

public class VideoNewFragment extends BaseFragment implements RefreshLayout.OnRefreshListener {


    private WallpaperAdapter adapter;//adapter
    private GridLayoutManager gridLayoutManager;
    /**
     * Used only as an empty or non-empty marker for "another page exists". The paging request
     * itself sends page as a parameter to a fixed URL.
     */
    private String nextUrl;
    private int page,initialPage = 0;
    private boolean loading;
    private RecyclerView recyclerView;

    /**
     * Copy of the rows shown in the grid. onPageResume checks whether it is empty to decide
     * whether to run onInit again.
     */
    private ArrayList<WallpaperPOJO> items = new ArrayList<>();
    private static final int itemSpacing = DensityUtil.dpToPx(10f);

    private RefreshLayout refreshLayout;

    private final String pageName = "VideoNNewFragment";

    /**
     * Created with no Looper, so it posts to the thread that builds the fragment. Message 0 calls
     * BaseFragment's onInit.
     */
    private Handler initHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                VideoNewFragment.this.onInit();
            }
        }
    };
    /**
     * Set in onCreate from the ActivityHelper channel check. When it is true, the first page is
     * shown 1500 ms after the response arrives instead of immediately.
     */
    Boolean useDelay = true;
    private boolean firstResume = true;
    private String sessionId;

    public VideoNewFragment() {
        title = "最新";
        alcName = "最新";
        type = "focus";
        sessionId = System.currentTimeMillis() + "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getInflateView(R.layout.v4_layout_video_focus_fragment, inflater, container);

        bindViews(view);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useDelay = ActivityHelper.isNotHuaweiChannel(getActivity());
    }

    private void bindViews(View view) {
        refreshLayout = view.findViewById(R.id.mainView);
        recyclerView = view.findViewById(R.id.main_list);
        this.adapter = new WallpaperAdapter((NewCommenMarker) getContext());
        this.adapter.setCategory("V_new");
        recyclerView.setAdapter(this.adapter);

        // Three columns. Each position's width comes from adapter.getSpanSize, so that value must
        // stay between 1 and 3.
        gridLayoutManager = new GridLayoutManager(getContext(), 3);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getSpanSize(position);
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new WallpaperNewFocusDecoration());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads the next page when the last visible item is within three of the end.
                // Example: with 30 items and item 27 visible, 27 >= 30 - 3, so loadMore runs. When
                // no page remains, each such scroll shows the end message again.
                if (!loading && dy >= 0) {
                    int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                    int totalItemCount = gridLayoutManager.getItemCount();

                    if (lastVisibleItem >= totalItemCount - 3) {
                        loadMore(false);
                    }
                }
            }
        });
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Requests page 1 and replaces the grid contents. An empty or missing list is sent to
     * onError(null). In that case an initial load calls onEvent(2, null) and a refresh closes the
     * header with a failure message.
     */
    private void fetchNewest(final boolean isInitialLoad) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", "1");

        String url = "https://call.example/api/home/video/newest";

        ApiRequestHelper.request(url, params, WallpaperEntity.class)
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                        if (isInitialLoad) {
                            onEvent(2, e);
                        } else {
                            refreshLayout.finishRefreshWithMsg(false, "网络错误，加载失败", 500);
                        }
                    }

                    @Override
                    public void onNext(Object object) {
                        bindEntity((WallpaperEntity) object);
                    }

                    public void bindEntity(final WallpaperEntity entity) {
                        if (entity == null || entity.list == null || entity.list.isEmpty()) {
                            onError(null);
                            return;
                        }
                        if (isInitialLoad) {
                            refreshLayout.setResultMsgWithoutAnim("加载成功");
                            onEvent(1);

                        } else {
                            refreshLayout.finishRefreshWithResult("刷新成功", "", 200);
                        }

                        // Example: meta.page 1 of 5 sets page to 2 and makes nextUrl non-empty.
                        // Page 5 of 5, or no meta at all, empties nextUrl, so no footer is shown
                        // and loadMore only shows the end message.
                        if (entity.meta != null && entity.meta.page < entity.meta.pages) {
                            page = entity.meta.page + 1;

                            nextUrl = "https://wallpaper.example/v4/api.php?do=Video.Newest.ShowList&page=" + page;


                        } else {
                            nextUrl = "";
                        }
                        if (adapter != null) {
                            Handler handler = new Handler();
                            if (useDelay) {
                                // loading stays true during the 1500 ms delay, so scrolling over
                                // the old rows cannot start loadMore before the new page 1 is
                                // shown.
                                loading = true;
                                handler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        applyEntity(entity);
                                        loading = false;

                                    }
                                }, 1500);
                            } else {
                                applyEntity(entity);

                            }
                        }

                    }
                });

    }

    /**
     * Replaces the adapter rows with the page 1 list. The footer is turned on only when nextUrl
     * reports another page. The local items shadows the field; the field's contents are replaced
     * only when the new list is non-empty.
     */
    public void applyEntity(WallpaperEntity entity) {
        ArrayList<WallpaperPOJO> items = entity.list;
        adapter.setWallpapers(items);
        if (!TextUtils.isEmpty(nextUrl)) {
            adapter.setFooterVisible(true);
        }
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
        }
    }


    /**
     * Returns at once when no page remains. Otherwise it sets loading and shows the footer
     * spinner, and onCompleted or onError clears loading. A successful response moves page forward
     * and appends its rows to both the adapter and items.
     */
    private void loadMore(final boolean fromScroll) {
        if (TextUtils.isEmpty(nextUrl)) { //没有下一页了
            adapter.showFooterMessage("已经到底了");
            return;

        } else {
            loading = true;
            adapter.showFooterLoading();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", page + "");

        String url = "https://call.example/api/home/video/newest";


        ApiRequestHelper.request(url, params, WallpaperEntity.class)
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        loading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        loading = false;
                        adapter.showFooterMessage("加载失败，请稍后重试");
                    }

                    @Override
                    public void onNext(Object object) {
                        bindEntity((WallpaperEntity) object);
                    }

                    public void bindEntity(WallpaperEntity entity) {
                        // Same paging rule as in fetchNewest: page becomes meta.page + 1 while
                        // pages remain, and nextUrl becomes empty on the last page.
                        if (entity.meta != null && entity.meta.page < entity.meta.pages) {
                            page = entity.meta.page + 1;

                            nextUrl = "https://call.example/api/topic/video/detail&page=" + page;


                        } else {
                            nextUrl = "";
                        }
                        if (entity.list != null) {
                            adapter.appendWallpapers(entity.list);
                            items.addAll(entity.list);
                        }
                    }
                });

    }

    @Override
    public void onRefresh() {
        // A pull reloads from page 1. It does not clear items first; applyEntity replaces them
        // when the response arrives.
        fetchNewest(false);
    }

    @Override
    public void onParentEvent(int event) {
        // Every parent event, whatever its value, restarts as an initial load.
        fetchNewest(true);
    }

    @Override
    public void onPageResume() {
        Log.i("double", "onPageResume======wallpapernew=========1====");
        // The first resume always schedules onInit 500 ms later. Later resumes schedule it only
        // while items is still empty, which covers a first load that failed or returned nothing.
        if (firstResume) {
            Log.i("double", "onPageResume======wallpapernew======2=======");
            firstResume = false;
            initHandler.sendEmptyMessageDelayed(0, 500);
        } else {
            if (items == null || items.size() == 0) {
                initHandler.sendEmptyMessageDelayed(0, 500);
            }
        }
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
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume; both use pageName.
        MobclickAgent.onPageEnd(pageName);  //统计页面

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName); //统计页面
    }

    @Override
    public void onJumpToVideoDetail() {

    }
}
