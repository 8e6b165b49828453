/*
 * Shows a paged grid of items fetched from a URL passed in as an argument, with pull-to-refresh
 * and loading more on scroll. loadData fetches the first page for the initial load, for refreshes
 * and for parent events, and replaces the list. loadMore fetches the page named by nextUrl when
 * scrolling nears the end, and appends it. Both read and rewrite nextUrl and page from each
 * response's meta. They share the loading flag, which blocks scroll-triggered loads. Subscriptions
 * are collected in disposables and cleared in onDestroyView.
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

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.net.api.HttpApi;
import com.evrevio.videopaper.newcommen.NewCommenMarker;
import com.evrevio.videopaper.part.home.view.RefreshLayout;
import com.evrevio.videopaper.part.video.adapter.WallpaperAdapter;
import com.evrevio.videopaper.part.wallpaper.fragment.BaseFragment;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperEntity;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperPOJO;
import com.evrevio.videopaper.part.wallpaper.view.recycle.WallpaperNewFocusDecoration;
import com.evrevio.videopaper.util.DensityUtil;
import com.evrevio.videopaper.util.LoadDelayUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;

public class HotVideoFragment extends BaseFragment implements RefreshLayout.OnRefreshListener {
    private final int startPage=0;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private WallpaperAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * True while a loadMore request is in flight or a delayed first page is waiting. The scroll
     * listener will not start another load while it is set.
     */
    private boolean loading;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Holds the next page number to request, computed as meta.page + 1.
     */
    private int page;
    /**
     * An empty string means there are no more pages. Before the first response it is null, and
     * TextUtils.isEmpty treats that as the end too.
     */
    private String nextUrl;
    /**
     * onCreate reads the URL back under "menu_url", so the fragment must be built here and not
     * through the bare constructor.
     */
    public static HotVideoFragment newInstance(String apiMainUrl) {
        Bundle args = new Bundle();
        args.putString("menu_url", apiMainUrl);
        HotVideoFragment fragment = new HotVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Mirrors the adapter's contents: a first page replaces it and loadMore appends to it.
     */
    private ArrayList<WallpaperPOJO> wallpapers = new ArrayList<WallpaperPOJO>();
    /**
     * Message 0, posted by onPageResume, runs the base class's onInit.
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
     * Set in onCreate. When true, loadData shows the first page 1500 ms after it arrives instead
     * of at once.
     */
    Boolean delayLoad =true;
    private String menuUrl;
    private String cacheKey;
    private static final int itemSpacing = DensityUtil.dpToPx(10.0F);

    /**
     * Fills the base-class fields title, alcName and type that identify this tab.
     */
    public HotVideoFragment() {
        title = "热门";
        alcName = "热门";
        type = "cate_hot";
        cacheKey = "" + System.currentTimeMillis();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuUrl=getArguments().getString("menu_url");
        delayLoad=LoadDelayUtil.shouldDelayLoad(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = getInflateView( R.layout.v4_layout_video_catelist_fragment, inflater, container);
        initView(rootView);
        return rootView;
    }
    private void initView(View rootView) {
        refreshLayout=rootView.findViewById(R.id.mainView);
        recyclerView=rootView.findViewById(R.id.main_list);

        adapter=new WallpaperAdapter((NewCommenMarker) getContext());
        adapter.setCategory("V_classify");
        recyclerView.setAdapter(adapter);

        // The grid has three columns, and the lookup lets the adapter choose how many of them each
        // position takes.
        layoutManager=new GridLayoutManager(getContext(), 3);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getSpanSize(position);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new WallpaperNewFocusDecoration());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (loading) {
                    return;
                }

                // Upward scrolls (negative dy) never trigger loading.
                if (dy < 0) {
                    return;
                }

                // Loads once the last visible position is within the last three. For example, with
                // 30 items this fires when position 27 or later is visible.
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount()-3) {
                    loadMore(false);
                }
            }
        });
        refreshLayout.setOnRefreshListener(this);
        Log.i("pwww", "apiMainUrl=======kk===initView=====");
        // Each time the view is created, the first page is requested in initial-load mode.
        loadData(true);

    }
    /**
     * point true means an initial or parent-triggered load, reported through onEvent. point false
     * means a pull-to-refresh, whose header is finished with a result message.
     */
    private void loadData(final  boolean point) {
// With no URL no request is made, so neither onEvent nor the refresh header hears any result.
if(menuUrl==null||menuUrl.isEmpty()){
    return;
}
        HttpApi.request(menuUrl, WallpaperEntity.class)
                .map(new Function<WallpaperEntity, WallpaperEntity>(){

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
                    public void onNext(final WallpaperEntity wallpaperEntity) {
                       // A missing or empty list is routed to onError(null), so onError can
                       // receive a null Throwable.
                       if(wallpaperEntity == null || wallpaperEntity.list == null || wallpaperEntity.list.isEmpty()) {
                            onError(null);
                            return;
                        }
                        if(point){
                            refreshLayout.setResultMsgWithoutAnim("加载成功");
                            onEvent(1);
                        }else{
                            refreshLayout.finishRefreshWithResult("刷新成功", "", 200);

                        }
                        // Example: meta page 2 of 5 gives page 3 and nextUrl = menuUrl +
                        // "&page=3". Page 5 of 5, or a missing meta, gives "", which ends paging.
                        // The "&" join expects menuUrl to already carry a query string.
                        if(wallpaperEntity.meta!=null&&wallpaperEntity.meta.page< wallpaperEntity.meta.pages){
                            page=wallpaperEntity.meta.page+1;
                            nextUrl=menuUrl+"&page="+page;
                        }else{
                            nextUrl="";
                        }
                       if(null != adapter ) {
                            Handler timer=new Handler();
                           // Optionally show the first page after a short delay
                           if(delayLoad){
                               // Setting loading during the delay stops the scroll listener from
                               // starting loadMore before the first page is on screen.
                               loading=true;
                               timer.postDelayed(new Runnable() {
                                   @Override
                                   public void run() {
                                       showEntity(wallpaperEntity);
                                       loading=false;
                                   }
                               },1500);
                           }else{
                               showEntity(wallpaperEntity);
                           }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An initial load reports the failure through onEvent(2, e). A refresh
                        // finishes its header with a failure message.
                        if(point){
                            onEvent(2, e);
                        }else{
                            refreshLayout.finishRefreshWithMsg(false,"网络错误，加载失败",500);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * Replaces the adapter's list. It runs after nextUrl is updated, so the footer appears only
     * when another page exists.
     */
    public void showEntity(WallpaperEntity wallpaperEntity) {
        ArrayList<WallpaperPOJO> wallpapers2 = wallpaperEntity.list;
        adapter.setWallpapers(wallpapers2);
        if(!TextUtils.isEmpty(nextUrl))
        adapter.setFooterVisible(true);
        if (null != wallpapers2 && wallpapers2.size() > 0) {
            wallpapers.clear();
            wallpapers.addAll(wallpapers2);
        }
    }
    private void loadMore( boolean point) {
        // With no next page it shows the end-of-list footer and returns without touching loading.
        if(TextUtils.isEmpty(nextUrl)){
            adapter.showFooterMessage("已经到底了");
            return;
        }
        // Set before the request and cleared in onComplete or onError, so only one next-page
        // request runs at a time.
        loading=true;
        adapter.showFooterLoading();
        HttpApi.request(nextUrl, WallpaperEntity.class)
                .map(new Function<WallpaperEntity, WallpaperEntity>(){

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
                    public void onNext(final WallpaperEntity wallpaperEntity) {

                        // Paging advances the same way as in loadData, so each response decides
                        // whether the end of the list has been reached.
                        if(wallpaperEntity.meta!=null&&wallpaperEntity.meta.page< wallpaperEntity.meta.pages){
                            page=wallpaperEntity.meta.page+1;
                            nextUrl=menuUrl+"&page="+page;
                        }else{
                            nextUrl="";
                        }
                        // The page is appended to both the adapter and the mirror list.
                        if (wallpaperEntity.list != null) {
                            adapter.appendWallpapers(wallpaperEntity.list);
                            wallpapers.addAll(wallpaperEntity.list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clearing the flag lets a later scroll retry the same nextUrl, since a
                        // failure leaves it unchanged.
                        loading=false;
                        adapter.showFooterMessage("加载失败，请稍后重试");
                    }

                    @Override
                    public void onComplete() {
                        loading=false;

                    }
                });
    }
    @Override
    public void onRefresh() {
        Log.i("pwww", "wallpaperEntity.list=======size====onRefresh==");
        loadData(false);
    }


    @Override
    public void onRefreshViewShow() {

    }

    @Override
    public void onRefreshViewHide() {

    }
    @Override
    public void onParentEvent(int code) {
        Log.i("pwww", "wallpaperEntity.list=======size====onParentEvent==");

        loadData(true);
    }

    @Override
    public void onJumpToVideoDetail() {

    }

    @Override
    public void onForceRefresh() {
        if(recyclerView!=null&&refreshLayout!=null){
            if(!refreshLayout.isHeaderVisible()){
                recyclerView.scrollToPosition(0);
                refreshLayout.setAutoRefreshing(true);

            }
        }
    }

    private boolean firstResume = true;

    @Override
    public void onPageResume() {
        if (firstResume) {
            firstResume = false;
            handler.sendEmptyMessageDelayed(0, 500);
        }
    }

    @Override
    public void onDestroyView() {
        // clear() disposes pending requests but keeps the container usable, so a newly created
        // view can add new subscriptions. Resetting loading keeps that new view from being
        // blocked.
        disposables.clear();
        loading = false;
        super.onDestroyView();
    }
}
