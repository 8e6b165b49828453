/*
 * Shows a paged grid of items from a URL argument, with pull-to-refresh and loading more on
 * scroll; it follows the same flow as HotVideoFragment but uses its own layout and tab fields.
 * loadData requests the first page for the initial load, refreshes and parent events, and replaces
 * the list. loadMore requests nextUrl when scrolling nears the end, and appends. Every response
 * rewrites page and nextUrl from its meta. The loading flag blocks scroll loads while a page is
 * pending, and onDestroyView clears all request subscriptions.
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

public class NewVideoFragment extends BaseFragment implements RefreshLayout.OnRefreshListener {
    private final int startPage=0;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private WallpaperAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * True during a loadMore request or while a delayed first page waits. The scroll listener
     * checks it before starting a load.
     */
    private boolean loading;
    private int page;
    /**
     * An empty string, or null before the first response, means there is no next page to request.
     */
    private String nextUrl;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * onCreate reads the URL back under "menu_url", so instances must come from here.
     */
    public static NewVideoFragment newInstance(String apiMainUrl) {
        Bundle args = new Bundle();
        args.putString("menu_url", apiMainUrl);
        NewVideoFragment fragment = new NewVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Mirrors the adapter: replaced by a first page and extended by each later page.
     */
    private ArrayList<WallpaperPOJO> wallpapers = new ArrayList<WallpaperPOJO>();
    /**
     * Runs the base class's onInit when onPageResume posts message 0.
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
     * Decided in onCreate. When true, the first page appears 1500 ms after the response arrives.
     */
    Boolean delayLoad =true;
    private String menuUrl;
    private String cacheKey;
    private static final int itemSpacing = DensityUtil.dpToPx(10.0F);

    /**
     * Sets the base-class title, alcName and type that identify this tab.
     */
    public NewVideoFragment() {
        title = "最新";
        alcName = "最新";
        type = "cate_new";
        cacheKey = "" + System.currentTimeMillis();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuUrl=getArguments().getString("menu_url");
        Log.i("pwww", "apiMainUrl========onCreate======="+menuUrl);
        delayLoad=LoadDelayUtil.shouldDelayLoad(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = getInflateView( R.layout.v4_layout_video_focus_fragment, inflater, container);
        initView(rootView);
        return rootView;
    }
    private void initView(View rootView) {
        refreshLayout=rootView.findViewById(R.id.mainView);
        recyclerView=rootView.findViewById(R.id.main_list);
        adapter=new WallpaperAdapter((NewCommenMarker) getContext());
        adapter.setCategory("V_classify");
        recyclerView.setAdapter(adapter);
        // Three columns, with the adapter choosing each position's span through the lookup.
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

                // Scrolling up (dy below zero) never starts a load.
                if (dy < 0) {
                    return;
                }

                // Example: with 24 items, loading starts once position 21 or later is the last
                // visible one.
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount()-3) {
                    loadMore(false);
                }
            }
        });
        refreshLayout.setOnRefreshListener(this);
        Log.i("pwww", "apiMainUrl=======kk===initView=====");
        // The first page is requested in initial-load mode each time the view is created.
        loadData(true);

    }
    /**
     * point true reports through onEvent, for the initial and parent-triggered loads. point false
     * finishes the pull-to-refresh header.
     */
    private void loadData(final  boolean point) {
// A missing URL means no request and no result reported, either to onEvent or to the refresh
// header.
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
                       // An absent or empty list goes through onError(null), so the error path may
                       // see a null Throwable.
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
                        // Example: meta page 1 of 3 gives page 2 and nextUrl = menuUrl +
                        // "&page=2". Page 3 of 3 gives "". Joining with "&" assumes menuUrl
                        // already has a query string.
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
                               // The flag stays set until the delayed display runs, so scrolling
                               // cannot call loadMore before the first page is shown.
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
                        // An initial load reports the error with onEvent(2, e). A refresh closes
                        // its header with a failure message.
                        if(point){
                            onEvent(2, e);
                        }else{
                            refreshLayout.finishRefreshWithMsg(false,"网络错误，加载失败", 500);

                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * Replaces the adapter's list. nextUrl is computed before this call, so the footer shows only
     * when another page remains.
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
        // With no next page it shows the end-of-list footer and returns, leaving loading
        // unchanged.
        if(TextUtils.isEmpty(nextUrl)){
            adapter.showFooterMessage("已经到底了");
            return;
        }
        // Set before the request and cleared by onComplete or onError, which keeps next-page
        // requests from overlapping.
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

                        // Each response decides the following page the same way loadData does, so
                        // an empty nextUrl marks the end.
                        if(wallpaperEntity.meta!=null&&wallpaperEntity.meta.page< wallpaperEntity.meta.pages){
                            page=wallpaperEntity.meta.page+1;
                            nextUrl=menuUrl+"&page="+page;
                        }else{
                            nextUrl="";
                        }
                        // Appends the page to both the adapter and the mirror list.
                        if (wallpaperEntity.list != null) {
                            adapter.appendWallpapers(wallpaperEntity.list);
                            wallpapers.addAll(wallpaperEntity.list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // nextUrl is unchanged after a failure, so clearing loading lets the next
                        // scroll retry the same page.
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
        // Disposing the pending requests stops their callbacks from touching views of a destroyed
        // layout. The container remains usable for a recreated view, and loading is reset so that
        // view can load.
        disposables.clear();
        loading = false;
        super.onDestroyView();
    }
}
