/*
 * Shows a vertical list of video topics, one per row, fetched page by page from the topic main
 * endpoint. No request is made when the views are created: loadFirstPage runs on onParentEvent or
 * pull-to-refresh, and onPageResume schedules BaseFragment.onInit. loadFirstPage and loadNextPage
 * share page, nextPageUrl and the loading flag; the first records which page comes next, and the
 * second reads it and appends. SpacingDecoration puts a larger gap above the first row.
 */
package com.evrevio.videopaper.part.video.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.umeng.analytics.MobclickAgent;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.net.newapi.ApiRequestHelper;
import com.evrevio.videopaper.common.util.WallpaperUtils;
import com.evrevio.videopaper.newcommen.NewCommenMarker;
import com.evrevio.videopaper.part.home.view.RefreshLayout;
import com.evrevio.videopaper.part.wallpaper.adapter.WallpaperSpecialAdapter;
import com.evrevio.videopaper.part.wallpaper.fragment.BaseFragment;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperSpecialEntity;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperSpecialPOJO;
import com.evrevio.videopaper.util.ActivityHelper;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;

public class VideoSpecialFragment extends BaseFragment implements RefreshLayout.OnRefreshListener{

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private WallpaperSpecialAdapter adapter;

    /**
     * Non-empty only while more pages remain; loadNextPage checks only whether it is empty, and
     * the request is built from page.
     */
    private String nextPageUrl;

    /**
     * Next page number to request, meta.page + 1 from the last response: meta.page 2 of pages 5
     * gives 3.
     */
    private int page;
    private final int initialPage = 0;

    /**
     * True while a next-page request or the delayed first display is pending; blocks the scroll
     * listener from loading more.
     */
    private boolean loading;

    private ArrayList<WallpaperSpecialPOJO> wallpapers = new ArrayList<>();

    private final String pageName = "VideoSpecialFragment";

    private RefreshLayout refreshLayout;

    /**
     * Main-thread handler that runs BaseFragment.onInit when onPageResume posts message 0.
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
     * Set in onCreate from the channel check in ActivityHelper; when true, first-page results are
     * shown 1.5 seconds after arrival.
     */
    Boolean firstLoad = true;
    private boolean firstResume = true;

    private String launchTime = ""+System.currentTimeMillis();

    @Override
    public void onRefreshViewShow() {

    }

    @Override
    public void onRefreshViewHide() {

    }

    /**
     * type "V_special" is also handed to the adapter as its source in initViews.
     */
    public VideoSpecialFragment(){
        title = "";

        alcName = "";
        type = "V_special";

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstLoad = ActivityHelper.isNotHuaweiChannel(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = getInflateView(R.layout.v4_layout_wallpaper_specail_fragment, inflater, container);
        initViews(rootView);
        return rootView;
    }

    public void initViews(View view) {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.mainView);
        recyclerView = (RecyclerView) view.findViewById(R.id.main_list);

        // The hosting context is cast to NewCommenMarker, so the activity must implement it or
        // this throws ClassCastException.
        this.adapter = new WallpaperSpecialAdapter((NewCommenMarker) getContext());
        adapter.setSourceAndCategory(type, "");
        recyclerView.setAdapter(adapter);

        this.layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacingDecoration(getContext()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads more only when the very last position is visible while not scrolling up:
                // with 20 items, once position 19 is shown.
                if (!loading && dy >= 0 && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
                    loadNextPage(false);
                }
            }
        });

        // No initial request here; the first page waits for onParentEvent or a pull-to-refresh.
        refreshLayout.setOnRefreshListener(this);

    }

    /**
     * Requests the page held in page, appends the topics and advances page and nextPageUrl; with
     * no further page it only shows the footer message.
     */
    private void loadNextPage(boolean fromParent) {
        if(TextUtils.isEmpty(nextPageUrl)){
            adapter.showFooterMessage("");
            return;
        }
        loading = true;
        adapter.initFooter();

        HashMap<String, String> params = new HashMap<>();
        // Only the page number is sent; no topic id is involved in this list.
        params.put("page",page + "");
        ApiRequestHelper.request("https://api.example/api/topic/video/main", params, WallpaperSpecialEntity.class).subscribe(new Subscriber<Object>() {
            @Override
            public void onNext(Object o) {
                handleEntity((WallpaperSpecialEntity) o);
            }

            @Override
            public void onCompleted() {
                // Cleared on completion and on error, so the scroll listener is released however
                // the request ends.
                loading = false;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                Log.i("","WallpaperSpecialEntity.list=======size======"+ e.getLocalizedMessage());
                loading = false;
                adapter.showFooterMessage("");
            }

            // A missing or empty list is not an error here; page and nextPageUrl still advance
            // from meta.
            public void handleEntity(WallpaperSpecialEntity entity) {
                if(entity.meta != null && entity.meta.page < entity.meta.pages) {
                    page = entity.meta.page + 1;
                    nextPageUrl = "https://api.example/api/topic/video/main&page=" + page;
                } else {
                    nextPageUrl = "";
                }
                if(entity.list != null) {
                    adapter.appendSpecials(entity.list);
                    wallpapers.addAll(entity.list);
                }
            }
        });

    }

    /**
     * fromParent picks how results are reported: through onEvent for a parent-triggered load,
     * through the refresh header for a pull-to-refresh.
     */
    private void loadFirstPage(boolean fromParent) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page","1");
        ApiRequestHelper.request("https://api.example/api/topic/video/main", params, WallpaperSpecialEntity.class).subscribe(new Subscriber<Object>() {
            @Override
            public void onNext(Object o) {
                handleEntity((WallpaperSpecialEntity) o);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                if (e != null) {
                    e.printStackTrace();
                }
                if(fromParent) {//加载出问题了
                    onEvent(2, e);
                } else {//下拉刷新失败了
                    refreshLayout.finishRefreshWithMsg(false, "", 500);
                }
            }

            public void handleEntity(WallpaperSpecialEntity entity) {

                if(entity == null || entity.list == null || entity.list.isEmpty()) {
                    // A missing or empty list goes down the error path with a null Throwable, the
                    // same as a network failure.
                    onError(null);
                } else {
                    if(fromParent){//加载数据没问题
                        refreshLayout.setResultMsgWithoutAnim("");
                        onEvent(1);
                    } else {//刷新成功
                        refreshLayout.finishRefreshWithResult("", "", 200);
                    }
                    // When meta is absent or this was the last page, nextPageUrl is emptied and
                    // scrolling to the end only shows the footer message.
                    if (entity.meta != null && entity.meta.page < entity.meta.pages) {
                        page = entity.meta.page + 1;
                        nextPageUrl = "https://api.example/api/topic/video/main&page=" + page;
                    } else {
                        nextPageUrl = "";
                    }

                    if (adapter != null) {

                        // On first load the list is shown after a short delay
                        Handler handler = new Handler();
                        if (firstLoad) {
                            // Holding loading during the delay stops scrolling from fetching page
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
     * Replaces the adapter's topics with the entity's list and turns the footer on only when
     * another page exists.
     */
    private void showWallpapers(WallpaperSpecialEntity entity) {
        ArrayList<WallpaperSpecialPOJO> entityList = entity.list;
        adapter.setSpecials(entityList);
        if (!TextUtils.isEmpty(nextPageUrl)){
            adapter.setFooterVisible(true);
        }

        // The local copy is replaced whenever the list is non-null, even if it is empty.
        if (entity.list != null) {
            wallpapers.clear();
            wallpapers.addAll(entityList);
        }
    }

    @Override
    public void onRefresh() {
        loadFirstPage(false);
    }

    @Override
    public void onParentEvent(int pageIndex) {
        loadFirstPage(true);//父布局的时候
    }

    @Override
    public void onPageResume() {
        Log.i("double","onPageResume======wallpaperspecial======1=======");
        // The first resume always schedules onInit after 500 ms; later resumes schedule it again
        // only while no topics are held, for example after a failed first load.
        if (firstResume){

            firstResume = false;
            Log.i("double","onPageResume======wallpaperspecial======2=======");
            handler.sendEmptyMessageDelayed(0, 500);
        } else {
            if (wallpapers == null || wallpapers.size() == 0) {
                handler.sendEmptyMessageDelayed(0, 500);
            }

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


    /**
     * Gives the first row 10 dp above and 5 dp below, and each later row 5 dp below only, so
     * consecutive rows sit 5 dp apart.
     */
    private class SpacingDecoration extends RecyclerView.ItemDecoration {

        private final int topSpacing;
        private final int bottomSpacing;

        public SpacingDecoration(Context context) {
            this.topSpacing = (int) WallpaperUtils.dipToPx(context, 10);
            this.bottomSpacing = (int) WallpaperUtils.dipToPx(context, 5);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // getChildAdapterPosition returns NO_POSITION (-1) for a view that is being removed,
            // so such a view falls into the else branch and gets only the bottom gap.
            if(parent.getChildAdapterPosition(view) == 0) {
                outRect.top = topSpacing;
                outRect.bottom = bottomSpacing;
            } else {
                outRect.bottom = bottomSpacing;
            }
        }

    }

}
