/*
 * Shows wallpaper categories as two lists: tags on one side and the selected tag's sub-tags on the
 * other. onActivityCreated calls loadTags, which selects the first tag and loads its sub-tags.
 * After that, tapping a tag, a parent event or a pull-to-refresh reloads sub-tags through
 * loadSubTags, using the tag's id in the SubList request. loadingSub and subDisposable keep
 * sub-tag loads exclusive: a new replacing or forced load disposes the one in flight, so stale
 * results cannot overwrite the list. onDestroyView disposes both subscriptions and clears
 * loadingSub.
 */
package com.evrevio.videopaper.part.wallpaper.fragment;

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
import com.evrevio.videopaper.part.wallpaper.model.MyLinearLayoutManager;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperSubTagMainPOJO;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperTagMainPOJO;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperTagPOJO;
import com.evrevio.videopaper.part.wallpaper.view.recycle.RecyclerViewClickListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;

public class WallpaperCategoryFragment extends BaseFragment implements RefreshLayout.OnRefreshListener {
    private RecyclerView tagList;
    private RecyclerView subTagList;
    private WallpaperTagAdapter tagAdapter;
    private WallpaperSubTagAdapter subTagAdapter;
    private LinearLayoutManager subLayoutManager;
    private ArrayList<WallpaperTagPOJO> tags = new ArrayList<>();
    /**
     * Index of the tapped tag, used by onRefresh to rebuild the selected tag's URL. It is not
     * reset when loadTags replaces tags.
     */
    private int selectedIndex = 0;
    private RefreshLayout refreshLayout;
    /**
     * URL of the last sub-tag request, also set when tags load. onParentEvent uses it to choose
     * between reloading sub-tags and retrying the tags.
     */
    private String currentUrl;
    /**
     * While true, loadSubTags returns without sending a request, unless it is a force refresh or
     * replaces the sub-tags (a tapped tag), which cancels the load in flight.
     */
    private boolean loadingSub;
    /**
     * Held so onDestroyView can cancel requests whose callbacks would touch the views.
     */
    private Disposable tagDisposable;
    private Disposable subDisposable;
    private final String pageName = "WallpaperCategoryFragment";

    public WallpaperCategoryFragment() {
        title = "分类";
        alcName = "壁纸分类";
        type = "wallpaperclassify";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getInflateView(R.layout.v4_layout_wallpaper_category, inflater, container);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadTags();
    }

    @Override
    public void onParentEvent(int actionId) {
        // currentUrl stays empty until tags have loaded, so a parent event before then retries
        // loadTags.
        if (!TextUtils.isEmpty(currentUrl)) {
            loadSubTags(currentUrl, false, true);
        } else {
            loadTags();
        }
    }

    private void initTagList() {
        tagAdapter = new WallpaperTagAdapter(getActivity());
        tagList.setAdapter(tagAdapter);
        tagList.setLayoutManager(new MyLinearLayoutManager(getContext()));
        // A tap records the index for refresh, highlights the tag, replaces the sub-tags with that
        // tag's list and scrolls the sub-list to its top.
        tagList.addOnItemTouchListener(new RecyclerViewClickListener(getContext(), tagList, new RecyclerViewClickListener.OnItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position) {
                selectedIndex = position;
                tagAdapter.setSelectedIndex(position);
                String url = "https://api.example/v4/api.php?do=Wallpaper.Category.SubList&id=" + tags.get(position).id;
                // replace set to true lets this tap cancel a sub-tag load still running for a
                // previous tag.
                loadSubTags(url, false, true);
                subLayoutManager.scrollToPositionWithOffset(0, 0);
                return true;
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    private void initSubTagList() {
        // The activity is cast to NewCommenMarker, so it must implement it.
        subTagAdapter = new WallpaperSubTagAdapter((NewCommenMarker) getActivity());
        subTagAdapter.setSource("wallpaer");
        subTagList.setAdapter(subTagAdapter);
        subLayoutManager = new MyLinearLayoutManager(getContext());
        subTagList.setLayoutManager(subLayoutManager);
        subTagList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // When the last visible item is within three of the end and no load is running,
                // the listener hides the footer rather than requesting more.
                if (!loadingSub && dy >= 0) {
                    if (subLayoutManager.findLastVisibleItemPosition() >= subLayoutManager.getItemCount() - 3) {
                        subTagAdapter.setFooterVisible(false);
                    }
                }
            }
        });
    }

    private void initViews(View view) {
        tagList = (RecyclerView) view.findViewById(R.id.tag_list);
        subTagList = (RecyclerView) view.findViewById(R.id.sub_tag_list);
        initTagList();
        initSubTagList();
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
    }

    private void loadTags() {
        ApiRequests.requestData("https://api.example/v4/api.php?do=Wallpaper.Category.GetList", WallpaperTagMainPOJO.class)
                .map(new Function<WallpaperTagMainPOJO, WallpaperTagMainPOJO>() {
                    @Override
                    public WallpaperTagMainPOJO apply(WallpaperTagMainPOJO wallpaperTagMainPOJO) throws Exception {
                        return wallpaperTagMainPOJO;
                    }
                })
                .subscribe(new Observer<WallpaperTagMainPOJO>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        tagDisposable = d;
                    }

                    @Override
                    public void onNext(WallpaperTagMainPOJO wallpaperTagMainPOJO) {
                        // A null list becomes an empty one, so tags is never null and the size
                        // checks in onRefresh and onForceRefresh can rely on it.
                        tags = wallpaperTagMainPOJO.list != null ? wallpaperTagMainPOJO.list : new ArrayList<WallpaperTagPOJO>();
                        tagAdapter.setTags(tags);
                        if (tags != null && tags.size() > 0) {
                            currentUrl = "https://api.example/v4/api.php?do=Wallpaper.Category.SubList&id=" + tags.get(0).id;
                            tagAdapter.setSelectedIndex(0);
                            String subtagPageUrl = "https://api.example/v4/api.php?do=Wallpaper.Category.SubList&id=" + tags.get(0).id;
                            // Loads the first tag's sub-tags as a replacing load, which cancels
                            // any sub-tag request in flight.
                            loadSubTags(subtagPageUrl, false, true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // When ApiNewException reports the error as handled, the whole tag request
                        // is retried, again on each handled error; otherwise onEvent(2, e) reports
                        // the failure.
                        if(new ApiNewException(e, getContext()).handled){
                            loadTags();
                        }else {
                            onEvent(2, e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Success is reported when the stream completes, whether or not any tags
                        // came back.
                        onEvent(1);
                    }
                });

    }

    /**
     * forceRefresh drives the pull-to-refresh header. replace decides between setting and
     * appending the list, and a replacing load reports its result through onEvent.
     */
    private void loadSubTags(String url, final boolean forceRefresh, final boolean replace) {
        // If a load is running and both flags are false, the call is dropped. If either flag is
        // set, the running request is disposed so its callbacks never run, and loadingSub simply
        // stays true for the new request.
        if (loadingSub) {
            if (!forceRefresh && !replace) {
                return;
            }
            subDisposable.dispose();
        }
        // An empty URL is only accepted for a replacing load; for an append it means there is
        // nothing more to load, so the footer is hidden.
        if (!replace && TextUtils.isEmpty(url)) {
            subTagAdapter.setFooterVisible(false);
            return;
        }
        if (replace) {
            subTagAdapter.setFooterVisible(false);
        }
        loadingSub = true;
        currentUrl = url;

        ApiRequests.requestData(url, WallpaperSubTagMainPOJO.class)
                .map(new Function<WallpaperSubTagMainPOJO, WallpaperSubTagMainPOJO>() {
                    @Override
                    public WallpaperSubTagMainPOJO apply(WallpaperSubTagMainPOJO wallpaperSubTagMainPOJO) throws Exception {
                        return wallpaperSubTagMainPOJO;
                    }
                })
                .subscribe(new Observer<WallpaperSubTagMainPOJO>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        subDisposable = d;
                    }

                    @Override
                    public void onNext(WallpaperSubTagMainPOJO wallpaperSubTagMainPOJO) {
                        // In the shown calls forceRefresh always comes with replace, so each
                        // response replaces the list; appending only happens for a call with both
                        // flags false.
                        if (forceRefresh || replace) {
                            subTagAdapter.setSubTags(wallpaperSubTagMainPOJO.list);
                        } else {
                            subTagAdapter.appendSubTags(wallpaperSubTagMainPOJO.list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clearing the flag first lets the next scroll or tap start a new load.
                        loadingSub = false;
                        if (forceRefresh) {
                            refreshLayout.finishRefreshWithMsg(false, "网络错误，加载失败", 1000);
                        }
                        if (replace) {
                            onEvent(2, e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        loadingSub = false;
                        if (forceRefresh) {
                            refreshLayout.finishRefreshWithMsg(false, "刷新成功", 500);
                        }
                        if (replace) {
                            onEvent(1);
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Guards against an empty tag list and against a selectedIndex left past the end after the
        // tags reloaded; in those cases nothing is requested.
        if (tags.size() > selectedIndex) {
            loadSubTags("https://api.example/v4/api.php?do=Wallpaper.Category.SubList&id=" + tags.get(selectedIndex).id, true, true);
        }
    }

    @Override
    public void onForceRefresh() {
        // Only acts once tags have loaded and the header is not already showing; the sub-list is
        // scrolled to the top before auto refreshing.
        if (subTagList != null && refreshLayout != null && tags.size() > 0) {
            if (!refreshLayout.isHeaderVisible()) {
                subTagList.scrollToPosition(0);
                refreshLayout.setAutoRefreshing(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // pageName must match the onPageStart call in onResume for the page tracking to pair up.
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (tagDisposable != null) {
            tagDisposable.dispose();
        }
        if (subDisposable != null) {
            subDisposable.dispose();
        }
        // Reset so that, when the view is recreated, its first sub-tag load is not dropped by a
        // flag left over from a disposed request.
        loadingSub = false;
    }

    @Override
    public void onRefreshViewShow() {

    }

    @Override
    public void onRefreshViewHide() {

    }
}
