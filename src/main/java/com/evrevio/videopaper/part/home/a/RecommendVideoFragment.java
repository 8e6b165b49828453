/*
 * Shows a channel's videos in a two-column staggered grid with paging. The channel URL comes from
 * the menu_url argument, and updateChannel can swap it later. VideoListPresenter fetches pages and
 * reports back through LoadCallback. The first successful result builds the adapter after a 1.5
 * second delay on a main-thread handler, while later results and next pages are appended. The
 * adapter's load-more listener calls onLoadMore, which asks the presenter for the next page.
 */
package com.evrevio.videopaper.part.home.a;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.umeng.analytics.MobclickAgent;
import com.prisanex.generalrefreshview.adapter.LoadMoreAdapter;
import com.prisanex.generalrefreshview.load.LazyLoadFragment;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.part.home.adapter.VideoAdapter;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.home.presenter.VideoListPresenter;
import com.evrevio.videopaper.util.MarketUtils;

import java.util.ArrayList;

public class RecommendVideoFragment extends LazyLoadFragment implements LoadMoreAdapter.OnLoadMoreListener, LoadCallback<VideoBean> {
    private ImageView imageViewIn;
    private StaggeredGridLayoutManager layoutManager;
    private VideoAdapter mAdapter;
    protected String mChannelUrl;
    private RecyclerView mRecyclerView;
    private VideoListPresenter mVideoPresenter = new VideoListPresenter(this);
    /**
     * Main-looper handler for the delayed adapter build. Its callbacks are cleared in
     * onDestroyView.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean isHavaloadAd = false;
    public boolean isHaveLoadOver = false;

    public RecommendVideoFragment() {
        // Sets the inherited tab title.
        this.title = "推荐";
    }

    /**
     * The URL travels in the arguments Bundle so that onCreate can read it back as mChannelUrl.
     */
    public static RecommendVideoFragment newInstance(String str) {
        Bundle bundle = new Bundle();
        bundle.putString("menu_url", str);
        RecommendVideoFragment recommendVideoFragment = new RecommendVideoFragment();
        recommendVideoFragment.setArguments(bundle);
        return recommendVideoFragment;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.mChannelUrl = getArguments().getString("menu_url");
        Log.i("double", "=====mChannelUrl===================" + this.mChannelUrl);
        // Two columns in vertical orientation. It is created here, not with the adapter, so that
        // updateChannel can scroll it before any data arrives.
        this.layoutManager = new StaggeredGridLayoutManager(2, 1);
    }

    public void lazyLoad(boolean z) {
        if (z) {
            onEvent(0);
        }
        this.mVideoPresenter.loadVideos(this.mChannelUrl);
    }

    @Override
    protected int getResId() {
        return R.layout.video_fragment_layout;
    }

    /**
     * Reloads with onEvent(0) only when an adapter exists but holds no data. Before the first
     * result arrives, nothing happens.
     */
    public void onForceRefresh() {
        VideoAdapter videoAdapter = this.mAdapter;
        if (videoAdapter != null && videoAdapter.getDataSize() == 0) {
            lazyLoad(true);
        }
    }

    @Override
    protected void initView(View view) {
        this.mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Adds a 5 dp gap between columns and below every item.
        this.mRecyclerView.addItemDecoration(new SpacingDecoration(getContext(), 5));
        this.imageViewIn = (ImageView) view.findViewById(R.id.youyouth_comein);
        MarketUtils.isVideoAppNotInstalled(getContext());
        if (false) {
            this.imageViewIn.setVisibility(View.VISIBLE);
            this.imageViewIn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    MobclickAgent.onEvent(RecommendVideoFragment.this.getContext(), "click_home_youyouth_100");
                    MarketUtils.openVideoAppDownload(RecommendVideoFragment.this.getContext());
                }
            });
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.mRecyclerView.getLayoutParams());
            layoutParams.setMargins(0, MarketUtils.dpToPx(getContext(), 80), 0, 0);
            this.mRecyclerView.setLayoutParams(layoutParams);
            return;
        }
        // The entry icon is hidden but keeps its space, and the list's top margin is reset to 0.
        ImageView imageView = this.imageViewIn;
        if (imageView != null) {
            Log.i("double", "setVisibility=========nonull======");
            this.imageViewIn.setVisibility(View.INVISIBLE);
        } else {
            Log.i("double", "setVisibility===========null====");
        }
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(this.mRecyclerView.getLayoutParams());
        layoutParams2.setMargins(0, 0, 0, 0);
        this.mRecyclerView.setLayoutParams(layoutParams2);
    }

    /**
     * Points the fragment at a new channel. It scrolls to the top, drops current data and raises
     * onEvent(0) once, then loads with false so that lazyLoad does not raise it again.
     */
    public void updateChannel(String str) {
        this.mChannelUrl = str;
        this.layoutManager.scrollToPositionWithOffset(0, 0);
        VideoAdapter videoAdapter = this.mAdapter;
        if (videoAdapter != null) {
            videoAdapter.clearData();
        }
        onEvent(0);
        lazyLoad(false);
    }

    @Override // com.evrevio.videopaper.part.home.a.LoadCallback
    public void onInitSuccess(ArrayList<VideoBean> arrayList) {
        Log.e("double", "gold load ==onInitSuccess==>=====APP_KEY_PLACEHOLDER=========test====");
        onEvent(1);
        // With no adapter yet, the first page is attached after 1500 ms. Otherwise it is appended
        // to the existing data.
        if (this.mAdapter == null) {
            Log.i("double", "=========onInitSuccess======noadapter===");
            this.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RecommendVideoFragment.this.actionAddAd(arrayList);
                }
            }, 1500);
            return;
        }
        Log.i("double", "=========onInitSuccess======haveadapter===");
        this.mAdapter.addData(arrayList);
    }

    /**
     * Builds a fresh adapter with the given items and registers this fragment for load-more. It
     * then attaches the adapter and the layout manager created in onCreate.
     */
    public void actionAddAd(ArrayList<VideoBean> arrayList) {
        this.mAdapter = new VideoAdapter(getContext(), this);
        this.mAdapter.setData(arrayList);
        this.mAdapter.setOnLoadMoreListener(this);
        this.mRecyclerView.setLayoutManager(this.layoutManager);
        this.mRecyclerView.setAdapter(this.mAdapter);
        this.mAdapter.notifyDataSetChanged();
    }

    @Override // com.evrevio.videopaper.part.home.a.LoadCallback
    public void onInitError() {
        onEvent(2);
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        this.mVideoPresenter.cancelRequest();
        // Removes a pending adapter build so that it cannot run against a destroyed view.
        this.mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override // com.evrevio.videopaper.part.home.a.LoadCallback
    public void onLoadSuccess(ArrayList<VideoBean> arrayList) {
        // Appends the next page, then marks load-more as ended and redraws the whole list.
        this.mAdapter.addData(arrayList);
        this.mAdapter.showLoadMoreEnd();
        this.mAdapter.notifyDataSetChanged();
    }

    @Override // com.evrevio.videopaper.part.home.a.LoadCallback
    public void onLoadError(String str) {
        // Keeps the loaded items and puts the adapter's load-more state into retry with the error
        // text.
        this.mAdapter.showLoadMoreRetry(str);
    }

    @Override // com.prisanex.generalrefreshview.adapter.LoadMoreAdapter.OnLoadMoreListener
    public void onLoadMore() {
        // Shows the loading state before asking the presenter for the next page.
        this.mAdapter.showLoadMoreLoading();
        this.mVideoPresenter.loadNextPage();
    }

    public void onResume() {
        super.onResume();
        // Retries an empty list each time the fragment resumes.
        onForceRefresh();
        Log.i("double", "recommendtttttt=========================");
    }

    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        private Context context;
        private int spacing;

        public SpacingDecoration(Context context2, int i) {
            this.context = context2;
            this.spacing = i;
        }

        @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State sVar) {
            // Span index 0 is the first column. A 5 dp spacing at density 3 gives 15 px, applied
            // on the left of second-column items and below every item.
            int b = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            int applyDimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.spacing, this.context.getResources().getDisplayMetrics());
            if (b % 2 == 0) {
                rect.left = 0;
            } else {
                rect.left = applyDimension;
            }
            rect.bottom = applyDimension;
        }
    }
}
