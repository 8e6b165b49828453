/*
 * Appends pages of items to the base adapter's list, notifies only the inserted range and reports
 * stats once, on the first non-empty page.
 */
package com.evrevio.videopaper.part.preview.adapter;

import android.view.View;

import com.prisanex.generalrefreshview.adapter.BaseRecyclerAdapter;
import com.evrevio.videopaper.playlist.StatsTracker;

import java.util.List;

/**
 * Description: 预览adapter基础封装
 */
public abstract class BasePreviewAdapter<T> extends BaseRecyclerAdapter<T> implements View.OnClickListener {
    public int index;
    private boolean statsReported;
    private List<T> items;

    /**
     * 分页添加数据
     */
    @Override
    public void addData(List<T> data) {
        // An empty page returns early, so it neither notifies nor counts toward the one-time
        // report.
        if (data.size() == 0) return;
        List<T> oldData = getAllItem();
        int start = oldData.size();

        // Adding to the list returned by getAllItem mutates the adapter's data in place. For
        // example, 10 existing items plus 5 new ones gives notifyItemRangeInserted(10, 5).
        oldData.addAll(data);
        items = getAllItem();

        reportStatsOnce();
        notifyItemRangeInserted(start
                , items.size() - start);
    }

    // 只上报一次
    private void reportStatsOnce() {
        if (statsReported) return;
        // The flag is set before reporting, so later pages never report again.
        statsReported = true;
        getAllItem();
        StatsTracker.getInstance().report();
    }

    public void onDataLoaded() {
    }

    protected BasePreviewAdapter() {
        super(null, 0);
    }
}
