/*
 * Lists VideoBean cards in a RecyclerView and can add a footer after the last card. The footer is
 * a single view inflated once in the constructor and reused. When the footer is enabled, the item
 * count is the data size plus one, and getItemViewType and getItemSpan both treat the last
 * position as the footer, giving it a span of 3. The NewCommenMarker passed in must also be a
 * Context, since it is cast for inflation. The tag string is handed to each card's bind.
 */
package com.evrevio.videopaper.part.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.newcommen.NewCommenMarker;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.video.view.VideoFocusCardView;
import com.evrevio.videopaper.part.wallpaper.view.recycle.RecyclerFooterView;

import java.util.ArrayList;

public class VideoNewFocusAdapter extends RecyclerView.Adapter<VideoNewFocusAdapter.ItemHolder> {
    public final int VIEW_TYPE_ITEM = 0;
    public final int VIEW_TYPE_FOOTER = 1;
    private ArrayList<VideoBean> mData;
    private RecyclerFooterView mFooterView;
    private NewCommenMarker mSupperContext;
    private boolean isFooterEnable;
    private String tag;

    public VideoNewFocusAdapter(NewCommenMarker context) {
        super();
        mSupperContext = context;
        // Needs mSupperContext to be a Context, or this cast throws.
        mFooterView = (RecyclerFooterView) LayoutInflater.from((Context) mSupperContext).inflate(R.layout.v4_layout_recycler_footer, null);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setData(ArrayList<VideoBean> mdata) {
        mData = mdata;
        this.notifyDataSetChanged();
    }

    public void addData(ArrayList<VideoBean> addData) {
        // Needs an earlier setData with a non-null list, because it appends to mData in place.
        mData.addAll(addData);
        this.notifyDataSetChanged();
    }

    public void setFooterEnable(boolean footerEnable) {
        // The footer sits at position mData.size(), so only a real change of state is reported
        // there. With 6 videos, enabling the footer inserts position 6 and the count becomes 7.
        if (footerEnable != isFooterEnable) {
            if (!footerEnable && mData != null) {
                notifyItemRemoved(mData.size());
            } else if (footerEnable && mData != null) {
                notifyItemInserted(mData.size());
            }
        }
        // The flag is stored even when no data is set yet, so the footer is counted once data
        // arrives.
        isFooterEnable = footerEnable;
    }

    public void footerReset() {
        // Both footer calls act on the single shared footer view, so whatever they show appears
        // wherever the footer is placed.
        mFooterView.onInit();
    }

    public void footerMessage(String msg) {
        mFooterView.onMessage(msg);
    }


    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mData == null)
            return null;
        View view = null;
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                // The layout's root must be a VideoFocusCardView, because onBindViewHolder casts
                // itemView to it.
                view = LayoutInflater.from((Context) mSupperContext).inflate(R.layout.v4_layout_video_focus_list_card, null);
                break;
            case VIEW_TYPE_FOOTER:
                view = mFooterView;
                break;
        }
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        if (mData == null)
            return;
        // The footer has no data to bind, so only card rows are filled.
        if (holder.getItemViewType() == VIEW_TYPE_ITEM) {
            ((VideoFocusCardView) holder.itemView).bind(mData.get(position), tag);
        }
    }

    @Override
    public int getItemCount() {
        if (mData == null) {
            return 0;
        }
        return isFooterEnable ? mData.size() + 1 : mData.size();
    }


    public int getItemSpan(int position) {
        // With 6 videos and the footer on, the count is 7. Position 6 spans 3, and each card spans
        // 1.
        if (isFooterEnable && position == getItemCount() - 1) {
            return 3;
        }
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same last-position rule as getItemSpan, so the footer's type and span always
        // agree.
        if (isFooterEnable && position == getItemCount() - 1) {
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_ITEM;
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
