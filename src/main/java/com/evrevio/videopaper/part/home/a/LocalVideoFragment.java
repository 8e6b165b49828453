/*
 * Lists local videos in a grid, which LocalVideoPresenter fetches when this lazy-load fragment
 * loads. The presenter calls back into showVideos, showEmpty or refreshItem. The first showVideos
 * call builds the adapter and grid layout, and later calls reuse them. In cover mode the presenter
 * is also asked to create thumbnails for the adapter's items.
 */
package com.evrevio.videopaper.part.home.a;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisanex.generalrefreshview.load.LazyLoadFragment;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.util.WallpaperUtils;
import com.evrevio.videopaper.part.home.adapter.LocalVideoAdapter;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.home.presenter.LocalVideoPresenter;

import java.util.List;

public class LocalVideoFragment extends LazyLoadFragment implements VideoListView {

    /**
     * Picks the adapter layout. False keeps per-item span sizes, and true turns on thumbnail
     * creation.
     */
    private boolean coverMode = false;
    private View emptyView;
    private LocalVideoAdapter adapter;
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private LocalVideoPresenter presenter = new LocalVideoPresenter(this);

    @Override
    protected int getResId() {
        return R.layout.video_local_fragment_layout;
    }

    @Override
    public void lazyLoad(boolean z) {
        // onEvent(0) is raised only when z is true, but the load request runs either way.
        if (z) {
            onEvent(0);
        }
        this.presenter.loadLocalVideos(getContext(), this.coverMode);
    }

    @Override
    protected void initView(View view) {
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        this.emptyView = view.findViewById(R.id.empty_view);
    }

    @Override
    public void showVideos(List<VideoBean> list) {
        onEvent(1);
        View view = this.emptyView;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        LocalVideoAdapter localVideoAdapter = this.adapter;
        // The first result builds the adapter and a grid whose column count comes from the
        // adapter. Later results are appended to that adapter.
        if (localVideoAdapter == null) {
            this.adapter = new LocalVideoAdapter(getActivity(), list, this.coverMode);
            this.layoutManager = new GridLayoutManager(getContext(), this.adapter.getSpanCount());
            // Outside cover mode an item may cover several columns, so the adapter is asked for
            // the span of each position.
            if (!this.coverMode) {
                this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                    @Override // androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
                    public int getSpanSize(int i) {
                        return LocalVideoFragment.this.adapter.getItemSpan(i);
                    }
                });
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.recyclerView.setAdapter(this.adapter);
        } else {
            localVideoAdapter.addAll(list, this.coverMode);
        }
        if (this.coverMode) {
            // Thumbnails are a third of the screen width at a 3:4 ratio, so a 1080 px screen gives
            // 360 by 480.
            int i = (int) (((float) WallpaperUtils.getScreenWidth(getContext())) / 3.0f);
            this.presenter.createThumbnails(this.adapter, i, (int) (((float) i) / 0.75f));
        }
    }

    @Override
    public void showEmpty() {
        showEmptyView();
    }

    @Override
    public void refreshItem(int i) {
        // Only items now on screen are rebound. Off-screen items pick up the change when they are
        // bound again on scrolling.
        if (i >= this.layoutManager.findFirstVisibleItemPosition() && i <= this.layoutManager.findLastVisibleItemPosition()) {
            this.adapter.notifyItemChanged(i);
        }
    }

    private void showEmptyView() {
        onEvent(1);
        View view = this.emptyView;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // A result with delete set removes the item at position, which defaults to 0, only when it
        // is within range. The empty view is shown once nothing is left.
        if (intent != null && intent.getBooleanExtra("delete", false)) {
            int intExtra = intent.getIntExtra("position", 0);
            LocalVideoAdapter localVideoAdapter = this.adapter;
            if (localVideoAdapter != null) {
                if (localVideoAdapter.getItemCount() > intExtra) {
                    this.adapter.delete(intExtra);
                }
                if (this.adapter.getItemCount() == 0) {
                    showEmptyView();
                }
            }
        }
    }
}
