/*
 * Shows the device's locally stored wallpaper videos in a grid, loading them lazily through
 * LocalVideoPresenter, which gets this fragment as its VideoListView. A load may first need the
 * shared list in AppInitializer.localVideos filled. prepareCache scans on the calling thread's
 * looper, then a delayed message re-enters lazyLoad so the presenter can load. showVideos builds
 * the adapter and grid on the first non-empty result, appends on later ones and requests
 * thumbnails. refreshItem and onActivityResult then update or remove single items.
 */
package com.evrevio.videopaper.part.wallpaper.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.umeng.analytics.MobclickAgent;
import com.prisanex.generalrefreshview.load.LazyLoadFragment;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.cache.AppInitializer;
import com.evrevio.videopaper.common.util.WallpaperUtils;
import com.evrevio.videopaper.part.home.a.VideoListView;
import com.evrevio.videopaper.part.home.adapter.LocalVideoAdapter;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.home.presenter.LocalVideoPresenter;

import java.util.List;

public class LocalWallpaperFragment extends LazyLoadFragment implements VideoListView {



    private RecyclerView recyclerView;
    private LocalVideoAdapter adapter;

    private GridLayoutManager layoutManager;
    private View emptyView;

    private LocalVideoPresenter presenter;
    /**
     * Set once the cache scan has finished. After that, lazyLoad goes to the presenter even if the
     * scan left the cache null, so the scan is not repeated.
     */
    private Boolean loadScheduled = false;
    private boolean firstPage = true;

    private final String pageName = "LocalWallpaperFragment";


    public LocalWallpaperFragment() {
        this.presenter = new LocalVideoPresenter(this);
    }


    @Override
    public void lazyLoad(boolean goBackVisible) {
        if (goBackVisible) {
            onEvent(0);
        }
        // Cache already filled, or scan already finished: load through the presenter. Cache empty
        // and no scan yet: start the scan, whose completion calls back here with goBackVisible
        // false.
        if (AppInitializer.localVideos == null) {
            if (!loadScheduled) {
                prepareCache(getContext());
            } else {
                presenter.loadLocalVideos(getContext(), firstPage);
            }
        } else {
            presenter.loadLocalVideos(getContext(), firstPage);
        }
    }

    @Override
    protected int getResId() {
        return R.layout.video_fragment_localwalllayout;
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(R.id.empty_view);
    }


    @Override
    public void showVideos(final List<VideoBean> videoBeans) {
        // An empty list shows the empty view and leaves any existing adapter contents as they are.
        if (videoBeans.isEmpty()) {
            showEmptyView();
            return;
        }

        onEvent(1);
        emptyView.setVisibility(View.GONE);
        // The adapter and grid are built only for the first non-empty list; the column count comes
        // from the adapter, and per-item spans apply only when firstPage is false.
        if (adapter == null) {
            adapter = new LocalVideoAdapter(getActivity(), videoBeans, firstPage);
            layoutManager = new GridLayoutManager(getContext(), adapter.getSpanCount());
            if (!firstPage) {

                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()

                {
                    @Override
                    public int getSpanSize(int i) {
                        return adapter.getItemSpan(i);
                    }
                });
            }

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.addAll(videoBeans, firstPage);
        }

        if (firstPage) {
            // Thumbnails are a third of the screen width at a 3:4 ratio: a 1080 px screen gives
            // 360 × 480, since 360 / 0.75 = 480.
            int thumbWidth = (int) (WallpaperUtils.getScreenWidth(getContext()) / 3f);
            presenter.createThumbnails(adapter, thumbWidth, (int) (thumbWidth / 0.75f));
        }
    }

    @Override
    public void showEmpty() {
        showEmptyView();
    }

    @Override
    public void refreshItem(int position) {
        // Only items currently on screen are rebound. Relies on layoutManager, which exists only
        // after showVideos has received a non-empty list.
        if (position >= layoutManager.findFirstVisibleItemPosition() &&
                position <= layoutManager.findLastVisibleItemPosition()) {
            adapter.notifyItemChanged(position);
        }
    }

    private void showEmptyView() {
        onEvent(1);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Acts only on a result carrying delete=true. The position extra defaults to 0 and is
        // removed only if it lies inside the adapter; an emptied list then switches to the empty
        // view.
        boolean isDeleted = data.getBooleanExtra("delete", false);
        if (!isDeleted) {
            return;
        }
        int position = data.getIntExtra("position", 0);
        if (adapter != null) {
            if (adapter.getItemCount() > position) {
                adapter.delete(position);
            }
            if (adapter.getItemCount() == 0) {
                showEmptyView();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page timing for analytics under pageName: end on pause, start on resume.
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    // Runs lazyLoad again once the local video cache has been filled.
    class LoadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // 100 is the message prepareCache sends. Setting loadScheduled first makes the
            // re-entered lazyLoad call the presenter instead of scanning again.
            if (msg.what == 100) {
                loadScheduled = true;
                lazyLoad(false);
            }
        }
    }

    private void prepareCache(Context context) {
        // The Handler binds to the calling thread's looper, so the posted scan runs on that thread
        // and the 100 ms delayed message follows it.
        LoadHandler handler = new LoadHandler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Scans only if nothing has filled the shared cache in the meantime.
                if (AppInitializer.localVideos == null) {
                    AppInitializer.localVideos = AppInitializer.scanLocalWallpapers();
                }
                handler.sendEmptyMessageDelayed(100, 100);
            }
        });
    }

}
