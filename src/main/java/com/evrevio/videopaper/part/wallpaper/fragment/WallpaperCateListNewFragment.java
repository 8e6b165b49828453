/*
 * Shows a paged three-column grid of wallpaper cards fetched from the menu URL passed in through
 * newInstance. onCreate reads that URL, initView builds the grid and starts the first loadData,
 * and later loadData calls come from pull-to-refresh and parent events. A scroll listener calls
 * loadMore, which fetches the page stored in nextPageUrl and appends it. Both loaders share two
 * fields: the loadingMore flag keeps paging from starting while a page is in flight or a first
 * page is still waiting to be bound, and an empty nextPageUrl marks the last page.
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

public class WallpaperCateListNewFragment extends BaseFragment implements RefreshLayout.OnRefreshListener{
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private WallpaperCardAdapter adapter;
    private GridLayoutManager layoutManager;
    private boolean loadingMore;
    private final int startPage = 0;
    private String nextPageUrl;
    private int nextPage;
    private String menuUrl;
    private ArrayList<WallpaperPOJO> wallpapers = new ArrayList<>();
    /**
     * 10 dp converted to pixels once, when the class is loaded.
     */
    private static final int itemSpacing = DensityUtil.dpToPx(10.0F);
    private final String pageName = "WallpaperCateListNewFragment";
    /**
     * Message 0, posted by onPageResume, runs onInit on this handler's thread; other message codes
     * are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    onInit();
                    break;
            }
        }
    };
    /**
     * Overwritten in onCreate from ActivityHelper; when true, loadData binds a successful first
     * page after a 1.5 second delay instead of at once.
     */
    Boolean isVip = true;
    private boolean firstResume = true;//判断首次进入界面，默认true；
    private String createTime = "" + System.currentTimeMillis();


    public WallpaperCateListNewFragment() {
        title = "最新";
        alcName = title;
        type = "cate_new";
    }



    /**
     * Stores apiUrl under menu_url so onCreate can read it back; loadData does nothing if that
     * value is null or empty.
     */
    public static WallpaperCateListNewFragment newInstance(String apiUrl) {
        Bundle args = new Bundle();
        Log.i("pwww", "apiMainUrl========newInstance======="+apiUrl);
        args.putString("menu_url", apiUrl);
        WallpaperCateListNewFragment fragment = new WallpaperCateListNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuUrl = getArguments().getString("menu_url");
        Log.i("pwww", "apiMainUrl========onCreate======="+menuUrl);
        isVip = ActivityHelper.isNotHuaweiChannel(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getInflateView(R.layout.v4_layout_video_focus_fragment, inflater, container);
        initView(view);
        return view;
    }


    private void initView(View view) {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.mainView);
        recyclerView= view.findViewById(R.id.main_list);

        // The context is cast to NewCommenMarker, so the hosting activity must implement it.
        adapter = new WallpaperCardAdapter((NewCommenMarker) getContext());
        adapter.setSource("W_classify");
        recyclerView.setAdapter(adapter);
        layoutManager = new GridLayoutManager(getContext(), 3);
        // The span of each position is taken from the adapter, out of the grid's three columns.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return adapter.getSpanSize(position);
                    }
                }
        );
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new WallpaperNewFocusDecoration());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a downward or zero scroll with no load running may page. For example, with
                // 30 items, showing position 27 or later calls loadMore.
                if (!loadingMore && dy >= 0) {
                    if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 3) {
                        loadMore(false);
                    }
                }
            }
        });
        refreshLayout.setOnRefreshListener(this);
        Log.i("pwww", "apiMainUrl=======kk===initView=====");
        // Loads as a first load, so success and failure are reported through onEvent rather than
        // the refresh header.
        loadData(true);

    }

    private void loadData(final boolean firstLoad) {
        Log.i("pwww", "apiMainUrl=======kk========"+menuUrl);

        if (menuUrl==null||menuUrl.isEmpty()){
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

                    }

                    @Override
                    public void onNext(WallpaperEntity wallpaperEntity) {
                        // An empty or missing list counts as failure and goes to onError(null). A
                        // first load then reports onEvent(2, null), and a refresh shows the
                        // network error message.
                        if (wallpaperEntity!=null&&wallpaperEntity.list!=null&&!wallpaperEntity.list.isEmpty()){
                            if (firstLoad) {
                                refreshLayout.setResultMsgWithoutAnim("加载成功");
                                onEvent(1);
                            } else {
                                refreshLayout.finishRefreshWithResult("刷新成功", "", 200);
                            }
                            // Example: meta.page 2 of pages 5 sets nextPage to 3 and nextPageUrl
                            // to menuUrl plus &page=3. On page 5 of 5, or with no meta,
                            // nextPageUrl becomes empty and loadMore only shows the end-of-list
                            // footer.
                            if (wallpaperEntity.meta != null && wallpaperEntity.meta.page < wallpaperEntity.meta.pages) {
                                nextPage = wallpaperEntity.meta.page + 1;
                                nextPageUrl = menuUrl +
                                        "&page=" + nextPage;
                            } else {
                                nextPageUrl = "";
                            }
                            if (adapter != null) {
                                Handler handler = new Handler();
                                if (isVip) {
                                    // loadingMore stays true for the 1.5 second delay, so
                                    // scrolling cannot start loadMore before this page has
                                    // replaced the adapter's cards.
                                    loadingMore = true;
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            bindEntity(wallpaperEntity);
                                            loadingMore = false;
                                        }
                                    }, 1500);
                                } else {
                                    bindEntity(wallpaperEntity);
                                }
                            }
                        }else {
                            onError(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (firstLoad) {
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
     * Replaces the adapter's cards with the page's list and mirrors it in wallpapers. The footer
     * is shown only when a further page exists, and it is never hidden here. This must run after
     * nextPageUrl is updated, as it does in loadData's onNext.
     */
    public void bindEntity(WallpaperEntity wallpaperEntity){
        ArrayList<WallpaperPOJO> lists = wallpaperEntity.list;
        adapter.setCards(lists);

        if (!TextUtils.isEmpty(nextPageUrl)) {
            adapter.setFooterVisible(true);
        }
        if (lists!=null&& lists.size()>0){
            wallpapers.clear();
            wallpapers.addAll(lists);

        }
    }
    /**
     * Fetches nextPageUrl and appends its cards. loadingMore is set before the request and cleared
     * in onComplete or onError, so the scroll listener starts one page at a time.
     */
    private void loadMore(boolean footerClick) {
        if (TextUtils.isEmpty(nextPageUrl)) {
            adapter.showFooterMessage("已经到底了");
            return;
        }
        loadingMore = true;
        adapter.initFooter();
        ApiRequests.requestData(nextPageUrl, WallpaperEntity.class)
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
                    public void onNext(WallpaperEntity wallpaperEntity) {
                        // A missing body or list shows the failure footer via onError and leaves
                        // nextPageUrl unchanged, so the next scroll asks for the same page again.
                        if (wallpaperEntity == null || wallpaperEntity.list == null) {
                            onError(null);
                            return;
                        }
                        // Same next-page rule as loadData, with the URL built from menuUrl rather
                        // than from the page URL just fetched.
                        if (wallpaperEntity.meta != null && wallpaperEntity.meta.page < wallpaperEntity.meta.pages) {
                            nextPage = wallpaperEntity.meta.page + 1;;
                            nextPageUrl = menuUrl +
                                    "&page=" + nextPage;
                        } else {
                            nextPageUrl = "";
                        }
                        // The adapter and wallpapers are appended together so they hold the same
                        // cards.
                        adapter.appendCards(wallpaperEntity.list);
                        wallpapers.addAll(wallpaperEntity.list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingMore = false;
                        adapter.showFooterMessage("加载失败，请稍后重试");
                    }

                    @Override
                    public void onComplete() {
                        loadingMore = false;
                    }
                });
    }

    @Override
    public void onRefresh() {
        Log.i("pwww", "wallpaperEntity.list=======size====onRefresh==");
        // false makes loadData finish the pull-to-refresh header instead of reporting through
        // onEvent.
        loadData(false);
    }


    @Override
    public void onParentEvent(int actionId) {
        Log.i("pwww", "wallpaperEntity.list=======size====onParentEvent==");

        // Treated as a first load, so the result is reported through onEvent.
        loadData(true);
    }

    @Override
    public void onForceRefresh() {
        // Only starts when the refresh header is not already showing, and scrolls to the top first
        // so the header is in view.
        if (recyclerView!=null&&refreshLayout!=null&&!refreshLayout.isHeaderVisible()){
            recyclerView.scrollToPosition(0);
            refreshLayout.setAutoRefreshing(true);
        }
    }



    @Override
    public void onPageResume() {
        // Only the first page resume schedules message 0, 500 ms later; later resumes do nothing.
        if (firstResume) {
            firstResume = false;
            handler.sendEmptyMessageDelayed(0, 500);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // pageName must match the onPageStart call in onResume for the page tracking to pair up.
        MobclickAgent.onPageEnd( pageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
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


}
