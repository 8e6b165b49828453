/*
 * Shows one topic's videos as a three-column grid. It loads page 1 when its views are created or
 * the parent asks, then fetches further pages as the user scrolls near the end. loadVideoDetail
 * requests page 1 for the topic id passed in through newInstance. It reports the outcome either
 * through onEvent or through the pull-to-refresh header, and records the next page in page and
 * nextPageUrl. loadNextPage reads those two fields, appends the result and updates them again,
 * while the loading flag keeps the scroll listener from starting another page request meanwhile.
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

public class VideoListFragment extends BaseFragment implements RefreshLayout.OnRefreshListener{

    private static final int itemSpacing = DensityUtil.dpToPx(10);

    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private WallpaperAdapter adapter;

    private String menuUrl = "";
    /**
     * Non-empty only while the server reports more pages, and emptiness (or null) is all
     * loadNextPage checks before stopping; the request itself is built from page, not from this
     * string.
     */
    private String nextPageUrl;

    /**
     * Next page number to request, set to meta.page + 1 after each response: for example meta.page
     * 1 with pages 4 gives 2.
     */
    private int page;
    private final int initialPage = 0;

    /**
     * True while a next-page request or the delayed first display is pending; while it is set,
     * scrolling does not start another load.
     */
    private boolean loading;

    private ArrayList<WallpaperPOJO> wallpapers = new ArrayList<>();

    private final String pageName = "VideoSpecialListFragment";

    private RefreshLayout refreshLayout;


    /**
     * Main-thread handler: message 0, posted by onPageResume, runs BaseFragment.onInit.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                onInit();
            }
        }
    };

    /**
     * Set in onCreate from the channel check in ActivityHelper; when true, every result of
     * loadVideoDetail is shown 1.5 seconds after it arrives instead of at once.
     */
    Boolean firstLoad = true;
    /**
     * Lets onPageResume schedule onInit only on the first resume.
     */
    private boolean firstResume = true;
    private String launchTime = ""+System.currentTimeMillis();

    @Override
    public void onRefreshViewShow() {

    }

    @Override
    public void onRefreshViewHide() {

    }

    public VideoListFragment(){
        title = "";
        alcName = "";

        type = "focus";

    }

    /**
     * Stores the topic id under "menu_url" in the fragment arguments so onCreate can read it back,
     * also when the system recreates the fragment from those arguments.
     */
    public static VideoListFragment newInstance(String menuUrl) {

        Bundle args = new Bundle();
        args.putString("menu_url",menuUrl);

        VideoListFragment fragment = new VideoListFragment();
        fragment.setArguments(args);

        Log.i("","apiMainUrl========newInstance======="+ menuUrl);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here, so this fragment has to be created through
        // newInstance rather than the bare constructor.
        menuUrl = getArguments().getString("menu_url");
        firstLoad = ActivityHelper.isNotHuaweiChannel(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = getInflateView(R.layout.v4_layout_video_focus_fragment, inflater, container);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {

        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.mainView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.main_list);

        // The hosting context is cast to NewCommenMarker, so an activity that doesn't implement it
        // fails here with a ClassCastException.
        this.adapter = new WallpaperAdapter((NewCommenMarker) getContext());
        adapter.setCategory("V_special");
        recyclerView.setAdapter(adapter);

        // Three spans per row, and the adapter decides per position how many spans an item covers,
        // so one item can fill a whole row.
        this.gridLayoutManager = new GridLayoutManager(getContext(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getSpanSize(position);
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        //自定义焦点图分割线
         recyclerView.addItemDecoration(new WallpaperNewFocusDecoration());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads more when not scrolling up and the last visible item is within the final
                // three positions: with 30 items, once position 27 is shown. Upward scrolls (dy <
                // 0) never trigger it.
                if (!loading && dy >= 0 && gridLayoutManager.findLastVisibleItemPosition() >= gridLayoutManager.getItemCount() - 3) {
                    loadNextPage(false);
                }

            }
        });

        refreshLayout.setOnRefreshListener(this);
        Log.i("","apiMainUrl=======kk===initView=====");
        // Page 1 is requested as soon as the views exist, as an initial load (true), so failures
        // go to onEvent rather than to the refresh header.
        loadVideoDetail(true);
    }

    /**
     * isFrist is true for the initial or parent-triggered load and false for pull-to-refresh; it
     * only chooses how success and failure are reported. Without a topic id nothing is requested.
     */
    private void loadVideoDetail(boolean isFrist) {


        if(menuUrl == null || menuUrl.isEmpty()){
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("id", menuUrl);
        // Always page 1, because this call replaces the whole list rather than extending it.
        params.put("page","1");
        ApiRequestHelper.request("https://api.example/api/topic/video/detail", params, WallpaperEntity.class).subscribe(new Subscriber<Object>() {
            @Override
            public void onNext(Object o) {
                handleEntity((WallpaperEntity) o);
            }


            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                if (e != null) {
                    e.printStackTrace();
                }
                if(isFrist) {//加载出问题了
                    onEvent(2, e);
                } else {//下拉刷新失败了
                    refreshLayout.finishRefreshWithMsg(false, "", 500);
                }
            }
            public void handleEntity(WallpaperEntity entity) {
                if(entity == null || entity.list == null || entity.list.isEmpty()) {
                    // A missing or empty list is handled as a failure with a null Throwable, so
                    // the caller gets the same reporting as for a network error.
                    onError(null);
                } else {
                    if(isFrist){//加载数据没问题
                        refreshLayout.setResultMsgWithoutAnim("");
                        onEvent(1);
                    } else {//刷新成功
                        refreshLayout.finishRefreshWithResult("", "", 200);
                    }
                    // When meta is absent or this is the last page, nextPageUrl becomes empty and
                    // later scrolling only shows the footer message.
                    if (entity.meta != null && entity.meta.page < entity.meta.pages) {
                        page = entity.meta.page + 1;
                        nextPageUrl = "&page=" + page;
                    } else {
                        nextPageUrl = "";
                    }
                    if (adapter != null) {
                        // On first load the list is shown after a short delay
                        Handler handler = new Handler();

                        if (firstLoad) {
                            // loading stays true through the delay so scrolling can't request page
                            // 2 before page 1 is displayed.
                            loading = true;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showWallpapers(entity);
                                    loading = false;
                                }
                            }, 1500);
                        } else {
                            showWallpapers(entity);
                        }

                    }
                }
            }
        });
    }

    /**
     * Replaces the adapter's contents with the entity's list and turns the footer on only if
     * another page exists; the local copy is replaced only when the list has items.
     */
    public void showWallpapers(WallpaperEntity entity) {

        ArrayList<WallpaperPOJO> entityList = entity.list;
        adapter.setWallpapers(entityList);
        if (!TextUtils.isEmpty(nextPageUrl)){
            adapter.setFooterVisible(true);
        }

        if (entityList != null && entityList.size() > 0) {
            wallpapers.clear();
            wallpapers.addAll(entityList);
        }
    }

    /**
     * Requests the page number held in page, appends its items and advances page and nextPageUrl;
     * with no further page it only shows the footer message.
     */
    private void loadNextPage(boolean firstpage) {
        if(TextUtils.isEmpty(nextPageUrl)){
            adapter.showFooterMessage("");
            return;
        }
        loading = true;
        adapter.showFooterLoading();

        HashMap<String, String> params = new HashMap<>();
        params.put("id", menuUrl);
        params.put("page","" + page);
        ApiRequestHelper.request("https://api.example/api/topic/video/detail", params, WallpaperEntity.class).subscribe(new Subscriber<Object>() {
            @Override
            public void onNext(Object o) {
                handleEntity((WallpaperEntity) o);
            }

            @Override
            public void onCompleted() {
                // loading is cleared on completion as well as on error, so a response that
                // delivers no onNext still releases the scroll listener.
                loading = false;
            }

            @Override
            public void onError(Throwable e) {

                e.printStackTrace();
                loading = false;
                adapter.showFooterMessage("");
            }

            // Unlike the first-page handler, a missing or empty list here is not reported as an
            // error; page and nextPageUrl still advance from meta.
            public void handleEntity(WallpaperEntity entity) {
                if(entity.meta != null && entity.meta.page < entity.meta.pages) {
                    page = entity.meta.page + 1;
                    nextPageUrl = "&page=" + page;
                } else {
                    nextPageUrl = "";
                }
                if (entity.list != null) {
                    adapter.appendWallpapers(entity.list);
                    wallpapers.addAll(entity.list);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        Log.i("","wallpaperEntity.list=======size====onRefresh==");
        // Pull-to-refresh reloads page 1 and reports the result through the refresh header.
        loadVideoDetail(false);
    }

    @Override
    public void onParentEvent(int pageIndex) {
        Log.i("","wallpaperEntity.list=======size====onParentEvent==");
        loadVideoDetail(true);
    }

    @Override
    public void onForceRefresh() {
        // Acts only when the refresh header isn't already showing: it jumps to the top and starts
        // the header's automatic refresh.
        if(recyclerView != null && refreshLayout != null && !refreshLayout.isHeaderVisible()){
            recyclerView.scrollToPosition(0);
            refreshLayout.setAutoRefreshing(true);
        }
    }

    @Override
    public void onJumpToVideoDetail() {

    }

    @Override
    public void onPageResume() {

        // onInit is scheduled 500 ms later, and only on this fragment's first resume.
        if (firstResume){
            firstResume = false;
            handler.sendEmptyMessageDelayed(0, 500);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page end and start are paired on pause and resume under pageName.
        MobclickAgent.onPageEnd(pageName);

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }



}
