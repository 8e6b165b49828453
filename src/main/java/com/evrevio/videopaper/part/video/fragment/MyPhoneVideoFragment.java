/*
 * Lists the videos stored on the device, with loading handed to VideoListPresenter, which reports
 * back through showVideos, showEmpty and refreshItem. The first non-empty batch builds the adapter
 * and layout manager, and later batches are appended. In grid mode it also asks the presenter to
 * save thumbnails at a size based on the screen. A result flagged "delete" removes the item at its
 * position and falls back to the empty view once the list is empty.
 */
package com.evrevio.videopaper.part.video.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.umeng.analytics.MobclickAgent;
import com.prisanex.generalrefreshview.load.LazyLoadFragment;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.util.WallpaperUtils;
import com.evrevio.videopaper.part.home.a.VideoListView;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.video.adapter.LocalVideoAdapter2;
import com.evrevio.videopaper.part.video.presenter.VideoListPresenter;

import java.util.List;

public class MyPhoneVideoFragment extends LazyLoadFragment implements VideoListView {

    private RecyclerView recyclerView;
    private View emptyView;

    private GridLayoutManager layoutManager;

    /**
     * Passed to the presenter and adapter. It picks the layout branch and decides whether
     * thumbnails are saved.
     */
    private boolean gridMode = true;


    private VideoListPresenter presenter;
    private LocalVideoAdapter2 adapter;
    private final String pageTag = "MyPhoneVideoFragment";

    public MyPhoneVideoFragment() {
        // The presenter is given this fragment as its view, so its callbacks land in the methods
        // below.
        presenter = new VideoListPresenter(this);
    }

    @Override
    protected int getResId() {
        return R.layout.video_fragment_layout;
    }

    @Override
    public void lazyLoad(boolean firstLoad) {
        if (firstLoad) {
            this.onEvent(0);
        }
        presenter.loadVideos(getContext(), gridMode);
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(R.id.empty_view);
    }


    @Override
    public void showVideos(List<VideoBean> videos) {
        // An empty batch shows the empty view without creating the adapter. refreshItem and
        // onActivityResult use the adapter and layout manager set up on the first non-empty batch.
        if (videos.isEmpty()) {
            showEmptyView();
        } else {
            onEvent(1);
            emptyView.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new LocalVideoAdapter2(getActivity(), videos, gridMode);
                if (gridMode) {
                    layoutManager = new GridLayoutManager(getContext(), adapter.getColumnCount());
                } else {
                    // Outside grid mode, the span lookup lets the adapter widen some positions
                    // across several columns.
                    layoutManager = new GridLayoutManager(getContext(), adapter.getColumnCount());
                    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return adapter.getSpanSize(position);
                        }
                    });
                }
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.appendVideos(videos, gridMode);
            }
            if (gridMode) {
                // Example: a screen 1080 px wide gives itemWidth 360 and itemHeight 360 / 0.75 =
                // 480, so thumbnails are 3:4.
                int itemWidth = (int) (WallpaperUtils.getScreenWidth(getContext()) / 3f);
                int itemHeight = (int) (itemWidth / 0.75f);
                presenter.saveThumbnails(adapter, itemWidth, itemHeight);
            }
        }
    }

    @Override
    public void showEmpty() {
        showEmptyView();
    }

    @Override
    public void refreshItem(int index) {
        // Only visible positions are redrawn now, and off-screen items show the change when they
        // are next bound.
        if (index >= layoutManager.findFirstVisibleItemPosition()
                && index <= layoutManager.findLastVisibleItemPosition()) {
            adapter.notifyItemChanged(index);
        }
    }

    private void showEmptyView() {
        // Reports the load as finished with onEvent(1), just as a non-empty result does, before
        // showing the empty view.
        onEvent(1);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.getBooleanExtra("delete", false)) {
            // The position defaults to 0 when the extra is absent. This result reaches the
            // fragment when MyVideoActivity forwards request code 5000.
            int position = data.getIntExtra("position", 0);
            adapter.removeVideo(position);
            if (adapter.getItemCount() == 0) {
                showEmptyView();
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, so analytics count the time this page is visible
        // under pageTag.
        MobclickAgent.onPageEnd(pageTag);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageTag);
    }
}
