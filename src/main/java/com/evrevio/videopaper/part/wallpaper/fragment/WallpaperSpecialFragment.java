/*
 * Shows a paged list of wallpaper topics in a pull-to-refresh RecyclerView. The first page comes
 * from loadPage, on a parent event (initial load) or a pull-to-refresh, and replaces the list.
 * After that, scrolling to the end calls requestNextPage, which follows nextUrl and appends one
 * page at a time. Both paths derive nextUrl from the response's page meta, and an empty nextUrl
 * means no more pages. The loading flag keeps scroll-driven requests from overlapping, and items
 * mirrors the adapter so onPageResume can tell whether a reload is needed.
 */
package com.evrevio.videopaper.part.wallpaper.fragment;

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
import com.evrevio.videopaper.common.net.api.ApiRequests;
import com.evrevio.videopaper.common.util.WallpaperUtils;
import com.evrevio.videopaper.newcommen.NewCommenMarker;
import com.evrevio.videopaper.part.home.view.RefreshLayout;
import com.evrevio.videopaper.part.wallpaper.adapter.WallpaperSpecialAdapter;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperSpecialEntity;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperSpecialPOJO;
import com.evrevio.videopaper.util.ActivityHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;

public class WallpaperSpecialFragment extends BaseFragment implements RefreshLayout.OnRefreshListener
{
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private WallpaperSpecialAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * True while a next-page request or a delayed first-page update is pending; the scroll
     * listener starts nothing while it is set.
     */
    private boolean loading;

    /**
     * Address of the next page to fetch; it is empty before any page has loaded and once the last
     * page is reached, and requestNextPage then only shows the footer message.
     */
    private String nextUrl;
    private int page;
    private boolean initialized = false;
    private final int startPage = 0;

    /**
     * Mirror of the rows handed to the adapter: replaced by updateList, extended by each appended
     * page, and checked for emptiness on later resumes.
     */
    private ArrayList<WallpaperSpecialPOJO> items = new ArrayList<>();
    private final String pageName = "WallpaperSpecialFragment";


    /**
     * Message 0, posted with a 500 ms delay from onPageResume, runs the inherited onInit; other
     * message codes are ignored.
     */
    private Handler initHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    onInit();
                    break;
            }
        }
    };
    /**
     * Set in onCreate from a channel check; when true the first-page list update is held back 1500
     * ms.
     */
    Boolean animate=true;
    /**
     * The first resume always schedules onInit; later resumes do so only when no items are held.
     */
    private boolean firstResume=true;
    private String timestamp = "" + System.currentTimeMillis();

    /**
     * type is also passed to the adapter as its source in initViews.
     */
    public WallpaperSpecialFragment()
    {
        title = "";
        alcName = "";
        type = "W_special";
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        animate= ActivityHelper.isNotHuaweiChannel(getActivity());
    }

    @Override
    public void onRefreshViewShow() {
    }
    @Override
    public void onRefreshViewHide() {}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View contentView = getInflateView(R.layout.v4_layout_wallpaper_specail_fragment, inflater, container);
        initViews(contentView);
        return contentView;
    }

    public void initViews(View rootView){
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.mainView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.main_list);
        adapter = new WallpaperSpecialAdapter((NewCommenMarker) getContext());
        adapter.setSourceAndCategory(type, "wallpaer");
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        recyclerView.addItemDecoration(new ItemSpacingDecoration(getContext()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                if (!loading)
                {
                    // load the next page once the last item becomes visible
                    if (dy >= 0 && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1)
                    {

                        // With 20 rows the last index is 19, so a downward or idle scroll that
                        // shows row 19 asks for the next page; dy >= 0 keeps upward scrolls from
                        // triggering it.
                        requestNextPage(false);
                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Fetches the page at nextUrl and appends it; initialLoad is not read here.
     */
    private void requestNextPage(final boolean initialLoad) {
        if (TextUtils.isEmpty(nextUrl)) {
            adapter.showFooterMessage("");
            return;
        }

        // Set before the request so further scroll events wait; cleared by onComplete or onError.
        loading = true;
        adapter.initFooter();

        ApiRequests.requestData(nextUrl, WallpaperSpecialEntity.class)
                .map(new Function<WallpaperSpecialEntity, WallpaperSpecialEntity>()
                {
                    @Override
                    public WallpaperSpecialEntity apply(WallpaperSpecialEntity entity) throws Exception
                    {
                        return entity;
                    }
                }).subscribe(new Observer<WallpaperSpecialEntity>()
        {
            @Override
            public void onSubscribe(Disposable d)
            {

            }

            @Override
            public void onNext(WallpaperSpecialEntity entity)
            {
                // With meta page 2 of 5 the next page becomes 3 and nextUrl gets page=3; at page 5
                // of 5, or with no meta, nextUrl is cleared and paging stops.
                if (entity.meta != null && entity.meta.page < entity.meta.pages){
                    page = entity.meta.page + 1;
                    nextUrl = "https://wallpaper.api.example/v4/api.php?do=Wallpaper.Topic.GetList&page="+page;
                } else {
                    nextUrl = "";
                }
                 // Appended rows go both to the adapter and to items, keeping the two in step.
                 if (entity.list!=null)
                 {
                     adapter.appendSpecials(entity.list);
                     Log.i("","WallpaperSpecialEntity.list=======size======"+entity.list.size());
                     items.addAll(entity.list);
                 }
            }

            @Override
            public void onError(Throwable e)
            {
                Log.i("","WallpaperSpecialEntity.list=======size======"+e.getLocalizedMessage());
                // Clearing loading lets a later scroll retry the same nextUrl, which the failed
                // request left unchanged.
                loading = false;
                adapter.showFooterMessage("");
            }

            @Override
            public void onComplete()
            {
                loading = false;
            }
        });
    }

    /**
     * Requests the first page, which has no page parameter, and replaces the whole list;
     * initialLoad selects how the result is reported: through onEvent for a parent-triggered load,
     * through the refresh header for a pull-to-refresh.
     */
    private void loadPage(final boolean initialLoad)
    {
        String url = "https://wallpaper.api.example/v4/api.php?do=Wallpaper.Topic.GetList";

        ApiRequests.requestData(url, WallpaperSpecialEntity.class)
                .map(new Function<WallpaperSpecialEntity, WallpaperSpecialEntity>()
                {
                    @Override
                    public WallpaperSpecialEntity apply(WallpaperSpecialEntity entity) throws Exception
                    {
                        return entity;
                    }
                }).subscribe(new Observer<WallpaperSpecialEntity>()
        {
            @Override
            public void onSubscribe(Disposable d)
            {

            }

            @Override
            public void onNext(final WallpaperSpecialEntity entity)
            {
                // A null entity or an empty list is treated as a failure and routed through this
                // observer's own onError with a null throwable.
                if (entity == null || entity.list == null || entity.list.isEmpty()){
                    onError(null);
                    return;
                }
                if (initialLoad) {
                    refreshLayout.setResultMsgWithoutAnim("");
                    onEvent(1);
                } else {
                    refreshLayout.finishRefreshWithResult("", "", 200L);
                }
                if (entity.meta != null && entity.meta.page < entity.meta.pages){
                    page = entity.meta.page + 1;
                    nextUrl = "https://wallpaper.api.example/v4/api.php?do=Wallpaper.Topic.GetList&page="+page;
                } else {
                    nextUrl = "";
                }
                if (adapter != null) {
                    Handler handler=new Handler();
                    // loading stays true for the 1500 ms so a scroll cannot append a page before
                    // the first one is in place, and nextUrl is already set so the deferred
                    // updateList sees it; without the delay loading is left as it was.
                    if (animate)
                    {
                        // give the refresh animation time to finish before showing the list
                        loading = true;
                        handler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                updateList(entity);
                                loading = false;
                            }
                        },1500);
                    }else
                    {
                        updateList(entity);
                    }

                }
            }

            @Override
            public void onError(Throwable e)
            {
                // e is null when onNext found no data, hence the guard before reading its message.
                Log.i("","WallpaperSpecialEntity.list=======size======"+(e != null ? e.getLocalizedMessage() : null));
                if (initialLoad){
                    onEvent(2, e);
                } else {
                    refreshLayout.finishRefreshWithMsg(Boolean.valueOf(false), "", 500);

                }
            }

            @Override
            public void onComplete()
            {
            }
        });
    }

    /**
     * Replaces the adapter's data with this page and resets items to match; the footer is turned
     * on only when another page exists and is not turned off here otherwise.
     */
    private void updateList(WallpaperSpecialEntity entity){
        ArrayList<WallpaperSpecialPOJO> data = entity.list;
        adapter.setSpecials(data);
        if (!TextUtils.isEmpty(nextUrl)) {
            adapter.setFooterVisible(true);
        }
        if (entity.list!=null)
        {
            items.clear();
            items.addAll(data);
        }

    }

    @Override
    public void onRefresh()
    {
        loadPage(false);
    }

    @Override
    public void onParentEvent(int state)
    {
        loadPage(true);
    }

    @Override
    public void onPageResume() {
        Log.i("double","onPageResume======wallpaperspecial======1=======");

        // Init runs 500 ms after the first resume whatever the content; after that a resume
        // reloads only when earlier loads left items empty.
        if(firstResume)
        {
            firstResume=false;
            Log.i("double","onPageResume======wallpaperspecial======2=======");
            initHandler.sendEmptyMessageDelayed(0,500);

        }else{
            if (items==null || items.size()==0) {
                initHandler.sendEmptyMessageDelayed(0,500);
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The page-end and page-start analytics calls are paired by pageName across onPause and
        // onResume.
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    /**
     * Adds 10 dp above the first row and 5 dp below every row, converting both sizes to pixels
     * once when created.
     */
    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration
    {
        private final int topSpace;
        private final int bottomSpace;

        public ItemSpacingDecoration(Context context)
        {
            topSpace = (int) WallpaperUtils.dipToPx(context, 10.0F);
            bottomSpace = (int) WallpaperUtils.dipToPx(context, 5.0F);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            if (parent.getChildAdapterPosition(view) == 0)
            {
                outRect.top = topSpace;
                outRect.bottom = bottomSpace;
            } else
            {
                outRect.bottom = bottomSpace;
            }
        }
    }
}
