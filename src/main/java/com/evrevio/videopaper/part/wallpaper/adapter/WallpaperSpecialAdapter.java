/*
 * Drives a RecyclerView of special wallpaper cards built from WallpaperSpecialPOJO items, with an
 * optional footer row after the last item. One footer view is inflated up front and used as the
 * itemView of footer holders. setSpecials replaces the list and appendSpecials extends it, each
 * with a full refresh, while setFooterVisible toggles the extra trailing position. Item rows are
 * bound with both the source and category strings set through setSourceAndCategory, and footer
 * rows are never bound.
 */
package com.evrevio.videopaper.part.wallpaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.newcommen.NewCommenMarker;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperSpecialPOJO;
import com.evrevio.videopaper.part.wallpaper.view.WallpaperSpecialCardView;
import com.evrevio.videopaper.part.wallpaper.view.recycle.RecyclerFooterView;

import java.util.ArrayList;

public class WallpaperSpecialAdapter extends RecyclerView.Adapter {

    private NewCommenMarker activity;
    private ArrayList<WallpaperSpecialPOJO> specials;
    private String source;
    /**
     * Category defaults to an empty string, while source stays null until setSourceAndCategory is
     * called.
     */
    private String category = "";

    public final int itemType = 0;
    public final int footerType = 1;

    private RecyclerFooterView footerView;
    private boolean footerVisible;

    public WallpaperSpecialAdapter(NewCommenMarker activity) {
        super();
        this.activity = activity;
        footerView = (RecyclerFooterView) LayoutInflater.from((Context) activity).inflate(R.layout.v4_layout_recycler_footer, null);
    }

    public void setSourceAndCategory(String source, String category) {
        this.source = source;
        this.category = category;
    }

    public void setSpecials(ArrayList<WallpaperSpecialPOJO> newSpecials) {
        specials = newSpecials;
        notifyDataSetChanged();
    }

    public void appendSpecials(ArrayList<WallpaperSpecialPOJO> newSpecials) {
        // specials starts null, so setSpecials must be called first. The added items go into the
        // caller's original list, which is held by reference.
        specials.addAll(newSpecials);
        notifyDataSetChanged();
    }

    /**
     * The footer index equals specials.size(). With 6 items, hiding the footer notifies a removal
     * at 6 and the count drops from 7 to 6. Nothing is notified while specials is null, but the
     * flag still updates.
     */
    public void setFooterVisible(boolean visible) {
        if (visible != footerVisible) {
            if (!visible && specials != null) {
                notifyItemRemoved(specials.size());
            } else if (visible && specials != null) {
                notifyItemInserted(specials.size());
            }
        }
        footerVisible = visible;
    }

    public void initFooter() {
        footerView.onInit();
    }

    public void showFooterMessage(String msg) {
        footerView.onMessage(msg);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((SpecialViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public SpecialViewHolder createItemHolder(ViewGroup parent, int viewType) {

        // Returns null when no list has been supplied yet.
        if (specials == null) {
            return null;
        }

        View itemView = null;

        switch (viewType) {
            case itemType : {
                // Inflated with a null parent, so no container layout params are applied.
                itemView = LayoutInflater.from((Context) activity).inflate(R.layout.v4_layout_wallpaper_special_list_card, null);
                break;
            }
            case footerType : {
                itemView = footerView;
                break;
            }
        }

        return new SpecialViewHolder(itemView);
    }

    public void bindItemHolder(SpecialViewHolder holder, int position) {
        if (specials == null) {
            return;
        }

        // The shared footer view is not a WallpaperSpecialCardView, so footer holders must be
        // skipped before the cast below.
        if (holder.getItemViewType() != itemType) {
            return;
        }

        WallpaperSpecialCardView cardView = (WallpaperSpecialCardView) holder.itemView;
        // Positions index specials directly, because the footer, when present, is past the last
        // item.
        cardView.setData(specials.get(position), source, category);
    }

    @Override
    public int getItemCount() {
        if (specials == null) {
            return 0;
        } else {
            int count = specials.size();
            return footerVisible ? count + 1 : count;
        }
    }

    @Override
    public int getItemViewType(int position) {

        // With 6 items and the footer visible, getItemCount is 7, so position 6 is the footer.
        if (footerVisible && position == getItemCount() - 1) {
            return footerType;
        } else {
            return itemType;
        }
    }

    public static class SpecialViewHolder extends RecyclerView.ViewHolder {

        SpecialViewHolder(View itemView) {
            super(itemView);
        }
    }
}
