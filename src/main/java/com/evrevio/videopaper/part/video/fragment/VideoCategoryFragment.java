/*
 * Shows a two-pane video category screen: tags fetched from the server on the left and, beside
 * them, the sub-list of the selected tag. onActivityCreated calls loadTags, whose result goes to
 * bindTags; bindTags selects the first tag and calls loadSubList, which is also the single entry
 * point for tag taps, pull-to-refresh and onParentEvent. The fields loading, subListLoad and
 * subListUrl are shared by every sub-list request, and each subscription is held in disposables
 * until onDestroyView clears it. onCreateView must bind the views before any load, because the
 * callbacks write to the adapters and refreshLayout.
 */
package com.evrevio.videopaper.part.video.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.umeng.analytics.MobclickAgent;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.net.api.ApiNewException;
import com.evrevio.videopaper.common.net.api.ApiRequests;
import com.evrevio.videopaper.newcommen.NewCommenMarker;
import com.evrevio.videopaper.part.home.view.RefreshLayout;
import com.evrevio.videopaper.part.wallpaper.adapter.WallpaperSubTagAdapter;
import com.evrevio.videopaper.part.wallpaper.adapter.WallpaperTagAdapter;
import com.evrevio.videopaper.part.wallpaper.fragment.BaseFragment;
import com.evrevio.videopaper.part.wallpaper.model.MyLinearLayoutManager;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperSubTagMainPOJO;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperTagMainPOJO;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperTagPOJO;
import com.evrevio.videopaper.part.wallpaper.view.recycle.RecyclerViewClickListener;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;

public class VideoCategoryFragment extends BaseFragment implements RefreshLayout.OnRefreshListener {

    /**
     * Replaced in bindTags. Tag positions in tagList are indexes into this list, which the tap
     * handler and onRefresh use to build the sub-list request.
     */
    private ArrayList<WallpaperTagPOJO> tags = new ArrayList<>();
    private RecyclerView tagList;
    private WallpaperTagAdapter tagAdapter;
    /**
     * Set only by a tag tap; onRefresh reads it and checks it against tags.size() before using it.
     */
    private int selectedTagIndex = 0;
    private RecyclerView subTagList;
    private WallpaperSubTagAdapter subTagAdapter;
    private LinearLayoutManager subLayoutManager;
    /**
     * True while a sub-list request is in flight. loadSubList returns at once while it is set,
     * except for a tag tap, which cancels that request (subListLoad) and loads its own.
     */
    private boolean loading;
    /**
     * Handle of the latest sub-list request, set in onSubscribe. Removing it from the
     * CompositeDisposable disposes it, which cancels that request and stops its callbacks.
     */
    private Disposable subListLoad;
    /**
     * Last sub-list request URL, or the first tag's URL after bindTags. onParentEvent reloads it
     * when it is non-empty and falls back to reloading the tags otherwise.
     */
    private String subListUrl;
    private RefreshLayout refreshLayout;
    /**
     * Name passed to the page start and end analytics calls in onResume and onPause, so both calls
     * must use the same value.
     */
    private final String logTag = "VideoNCategoryFragment";
    /**
     * Holds every request subscription so onDestroyView can cancel them all at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public VideoCategoryFragment() {
        title = "分类";
        alcName = "壁纸分类";
        type = "wallpaperclassify";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getInflateView comes from BaseFragment. bindViews runs here, before onActivityCreated
        // triggers loadTags, so tagAdapter exists by the time bindTags uses it.
        View view = getInflateView(R.layout.v4_layout_wallpaper_category, inflater, container);
        this.bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadTags();
    }

    @Override
    public void onParentEvent(int event) {
        // A sub-list was already requested, so only that list is reloaded. userTriggered is true,
        // so the list is replaced, not appended, and onEvent reports the result.
        if (!TextUtils.isEmpty(subListUrl)) {
            loadSubList(subListUrl, false, true);
        } else {
            loadTags();
        }
    }

    /**
     * Sets up the tag list. A tap selects and highlights that row, then requests its sub-list as a
     * user action. If an earlier request is still running, loadSubList cancels it, so a fast
     * second tap does not get results from the first tag.
     */
    private void initTagList() {
        tagAdapter = new WallpaperTagAdapter(getActivity());
        tagList.setAdapter(tagAdapter);
        tagList.setLayoutManager(new MyLinearLayoutManager(getContext()));
        tagList.addOnItemTouchListener(new RecyclerViewClickListener(getContext(), tagList, new RecyclerViewClickListener.OnItemClickListener() {
            @Override
            public boolean onItemClick(View view, final int position) {
                selectedTagIndex = position;
                tagAdapter.setSelectedIndex(selectedTagIndex);
                String url = "https://wallpaper.example/v4/api.php?do=Video.Category.SubList&id=" + tags.get(position).id;
                loadSubList(url, false, true);
                // 选择分类后，滚动到第一个位置
                subLayoutManager.scrollToPositionWithOffset(0, 0);
                return true;
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Sets up the sub-list. The scroll listener only hides the footer once the last visible row is
     * within three rows of the end; it never requests another page. Example: with 20 rows and row
     * 17 visible, 17 >= 20 - 3, so the footer is hidden.
     */
    private void initSubList() {
        subTagAdapter = new WallpaperSubTagAdapter((NewCommenMarker) getActivity());
        subTagAdapter.setSource("");
        subTagList.setAdapter(subTagAdapter);
        subLayoutManager = new MyLinearLayoutManager(getContext());
        subTagList.setLayoutManager(subLayoutManager);
        subTagList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy >= 0 skips upward scrolls. The check is also skipped while a request is
                // running, so the footer stays as loadSubList left it.
                if (!loading && dy >= 0) {
                    int lastVisibleItem = subLayoutManager.findLastVisibleItemPosition();
                    int totalItemCount = subLayoutManager.getItemCount();

                    if (lastVisibleItem >= totalItemCount - 3) {
                        subTagAdapter.setFooterVisible(false);
                    }
                }
            }
        });
    }

    /**
     * Both lists must be set up before refreshLayout gets its listener, because onRefresh and
     * onForceRefresh use tags and subTagList.
     */
    private void bindViews(View view) {
        this.tagList = view.findViewById(R.id.tag_list);
        this.subTagList = view.findViewById(R.id.sub_tag_list);

        initTagList();
        initSubList();

        this.refreshLayout = view.findViewById(R.id.refresh_layout);
        this.refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Requests the tag list. If ApiNewException reports the error as handled, the whole request is
     * repeated; this continues for as long as each failure is handled. Any other error goes to
     * onEvent(2, e). A successful completion sends onEvent(1).
     */
    private void loadTags() {
        String url = "https://wallpaper.example/v4/api.php?do=Video.Category.GetList";
        ApiRequests.requestData(url, WallpaperTagMainPOJO.class)
                .map(new Function<WallpaperTagMainPOJO, WallpaperTagMainPOJO>() {
                    @Override
                    public WallpaperTagMainPOJO apply(WallpaperTagMainPOJO pojo) throws Exception {
                        return pojo;
                    }
                })
                .subscribe(new Observer<WallpaperTagMainPOJO>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(WallpaperTagMainPOJO pojo) {
                        bindTags(pojo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiNewException dealWith = new ApiNewException(e, getContext());
                        if (dealWith.handled) {
                            loadTags();
                        } else {
                            onEvent(2, e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        onEvent(1);
                    }
                });
    }

    /**
     * tags takes pojo.list, or an empty list when it is null, and the adapter gets the same list.
     * The first sub-list loads only when the list has entries.
     */
    private void bindTags(WallpaperTagMainPOJO pojo) {
        this.tags = pojo.list != null ? pojo.list : new ArrayList<WallpaperTagPOJO>();
        if (pojo.list != null && !pojo.list.isEmpty()) {
            // Stored here so that onParentEvent reloads the first tag's sub-list even if the
            // request below is cancelled before it starts.
            this.subListUrl = "https://wallpaper.example/v4/api.php?do=Video.Category.SubList&id=" + pojo.list.get(0).id;
        }
        this.tagAdapter.setTags(tags);

        if (this.tags != null && this.tags.size() > 0) {//直接加载第一个tag的数据
            this.tagAdapter.setSelectedIndex(0);
            String url = "https://wallpaper.example/v4/api.php?do=Video.Category.SubList&id=" + tags.get(0).id;
            loadSubList(url, false, true);
        }
    }

    /**
     * Loads a sub-list. isRefresh marks a pull-to-refresh, whose header must be closed in every
     * outcome. userTriggered replaces the list, reports through onEvent, and may cancel a running
     * request. If a request is already running and the call is not user-triggered, it returns at
     * once. If the call is not user-triggered and the URL is empty, it only hides the footer. In
     * this class every call passes userTriggered true.
     */
    private void loadSubList(final String url, final boolean isRefresh, final boolean userTriggered) {

        if (loading && userTriggered) {
            // Disposing the old request means its onComplete or onError never runs, so it can no
            // longer reset loading or overwrite the list after the new request starts.
            disposables.remove(subListLoad);
        } else if (loading) {
            if (isRefresh) {
                // The header is closed here because no request will close it on this early return.
                refreshLayout.finishRefreshWithMsg(false, "刷新成功", 500);
            }
            return;
        }

        if (userTriggered == false && TextUtils.isEmpty(url)) {
            subTagAdapter.setFooterVisible(false);
            return;
        }

        if (userTriggered) {
            subTagAdapter.setFooterVisible(false);
        }

        // Set before subscribing so the scroll listener and later calls see that a request is
        // running.
        loading = true;
        this.subListUrl = url;

        ApiRequests.requestData(url, WallpaperSubTagMainPOJO.class)
                .map(new Function<WallpaperSubTagMainPOJO, WallpaperSubTagMainPOJO>() {
                    @Override
                    public WallpaperSubTagMainPOJO apply(WallpaperSubTagMainPOJO pojo) throws Exception {
                        return pojo;
                    }
                })
                .subscribe(new Observer<WallpaperSubTagMainPOJO>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        subListLoad = d;
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(WallpaperSubTagMainPOJO pojo) {
                        bindSubTags(pojo);
                    }

                    public void bindSubTags(WallpaperSubTagMainPOJO pojo) {
                        // A refresh or a user action replaces the adapter contents; any other call
                        // appends them below the existing rows.
                        if (isRefresh || userTriggered) {
                            subTagAdapter.setSubTags(pojo.list);
                        } else {
                            //向页尾加数据
                            subTagAdapter.appendSubTags(pojo.list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Cleared on failure as well; otherwise every later call that is not
                        // user-triggered would return early.
                        loading = false;
                        if (isRefresh) {
                            refreshLayout.finishRefreshWithMsg(false, "网络错误，加载失败", 1000);
                        }
                        if (userTriggered) {
                            onEvent(2, e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        loading = false;
                        if (isRefresh) {
                            refreshLayout.finishRefreshWithMsg(false, "刷新成功", 500);
                        }
                        if (userTriggered) {
                            onEvent(1);
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Guards against an empty or shorter tag list, for example a pull before the tags have
        // loaded. In that case nothing is requested.
        if (tags.size() > selectedTagIndex) {
            String url = "https://wallpaper.example/v4/api.php?do=Video.Category.SubList&id=" + tags.get(selectedTagIndex).id;
            loadSubList(url, true, true);
        }
    }

    @Override
    public void onForceRefresh() {
        // 防止过早调用
        if (subTagList != null && refreshLayout != null) {
            // Runs only once tags exist and the header is not already showing. The list scrolls to
            // the top first, so the header starts from the top of the list.
            if (tags.size() > 0 && refreshLayout.isHeaderVisible() == false) {
                subTagList.scrollToPosition(0);
                refreshLayout.setAutoRefreshing(true);
            }
        }
    }

    @Override
    public void onRefreshViewShow() {

    }

    @Override
    public void onRefreshViewHide() {

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(logTag);  //统计页面

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(logTag); //统计页面
    }

    @Override
    public void onDestroyView() {
        // Disposes pending requests so their callbacks do not touch the views being destroyed.
        // clear, unlike dispose, leaves the composite usable when the view is recreated. loading
        // is reset because cancelled requests never clear it.
        disposables.clear();
        loading = false;
        super.onDestroyView();
    }
}
