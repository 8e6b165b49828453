/*
 * Feeds WallpaperFocusCardView cards from a list of WallpaperPOJO, plus an optional footer placed
 * after the last card. setData replaces the list and addData appends to it; mData starts as null,
 * so addData needs setData first, and until then the adapter reports zero items. footerMessage and
 * footerReset forward to the one shared footer view. The string set by setTag is passed to each
 * card as it is bound.
 */
package com.evrevio.videopaper.part.wallpaper.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.newcommen.NewCommenMarker;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperPOJO;
import com.evrevio.videopaper.part.wallpaper.view.WallpaperFocusCardView;
import com.evrevio.videopaper.part.wallpaper.view.recycle.RecyclerFooterView;

import java.util.ArrayList;

public class WallpaperNewFocusAdapter extends RecyclerView.Adapter<WallpaperNewFocusAdapter.ItemHolder> {
    private ArrayList<WallpaperPOJO> mData;
    private NewCommenMarker mSupperContext;

    public final int VIEW_TYPE_ITEM = 0;
    public final int VIEW_TYPE_FOOTER = 1;
    private RecyclerFooterView mFooterView;
    private boolean isFooterEnable;
    private String tag;

    public WallpaperNewFocusAdapter(NewCommenMarker fragAct) {
        super();
        this.mSupperContext = fragAct;
        mFooterView = (RecyclerFooterView) LayoutInflater.from((Context) mSupperContext).inflate(R.layout.v4_layout_recycler_footer, null);
    }

    /**
     * Keeps the caller's list by reference and rebinds everything.
     */
    public void setData(final ArrayList<WallpaperPOJO> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void addData(final ArrayList<WallpaperPOJO> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void footerMessage(String message) {
        mFooterView.onMessage(message);
    }

    public void footerReset() {
        mFooterView.onInit();
    }

    @Override
    public int getItemCount() {
        if (mData == null) {
            return 0;
        } else {
            return isFooterEnable ? mData.size() + 1 : mData.size();
        }
    }

    /**
     * For example, 9 cards plus the footer give 10 items: position 9 spans 3 and every card spans
     * 1.
     */
    public int getItemSpan(int position) {
        if (isFooterEnable && (position == (getItemCount() - 1))) {
            return 3;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With the footer enabled, getItemCount() - 1 equals mData.size(), the footer's position.
        if (isFooterEnable && (position == (getItemCount() - 1))) {
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_ITEM;
    }

    public void setFooterEnable(boolean enable) {
        // Turning the footer off or on is reported as a removal or an insertion at its position,
        // mData.size().
        if ((enable != isFooterEnable) && !enable) {
            if (mData != null) {
                notifyItemRemoved(mData.size());
            }
        } else if (enable != isFooterEnable && mData != null) {
            notifyItemInserted(mData.size());
        }
        isFooterEnable = enable;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // With no list there is nothing to bind.
        if (mData == null) {
            return;
        }
        switch (holder.getItemViewType()) {
            // The root of the card layout is cast to WallpaperFocusCardView and receives both the
            // item and the tag.
            case VIEW_TYPE_ITEM:
                ((WallpaperFocusCardView) holder.itemView).setData(mData.get(position),tag);
                break;
            case VIEW_TYPE_FOOTER:
                break;
        }

    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With mData null getItemCount returns 0, so this branch only runs if a holder is
        // requested while the list is empty.
        if (mData == null) {
            return null;
        }
        View itemView = null;
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                // Inflated with a null parent.
                itemView = LayoutInflater.from((Context) mSupperContext).inflate(R.layout.v4_layout_wallpaper_focus_list_card, null);
                break;
            case VIEW_TYPE_FOOTER:
                // Every footer holder gets the same mFooterView.
                itemView = mFooterView;
                break;
        }
        return new ItemHolder(itemView);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Only cards bound after this call get the new value, because no refresh is triggered.
     */
    public void setTag(String tag){
        this.tag=tag;
    }

}
