/*
 * Feeds a RecyclerView with wallpaper cards from a list of WallpaperPOJO, plus an optional footer
 * row after the last card. The host activity is cast to Context to inflate views, and one footer
 * view, inflated in the constructor, is handed to every footer holder. setCards replaces the list
 * and appendCards extends it, both with a full refresh, while setFooterVisible adds or drops the
 * trailing footer position. getItemViewType, getSpanSize and getItemCount all treat the last
 * position as the footer whenever it is visible, and card rows are bound with the source string
 * set through setSource.
 */
package com.evrevio.videopaper.part.wallpaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.newcommen.NewCommenMarker;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperPOJO;
import com.evrevio.videopaper.part.wallpaper.view.WallpaperFocusCardView;
import com.evrevio.videopaper.part.wallpaper.view.recycle.RecyclerFooterView;

import java.util.ArrayList;

public class WallpaperCardAdapter extends RecyclerView.Adapter {

    private NewCommenMarker activity;
    private ArrayList<WallpaperPOJO> cards;
    private String source;

    public final int itemType = 0;
    public final int footerType = 1;

    private RecyclerFooterView footerView;
    private boolean footerVisible;

    public WallpaperCardAdapter(NewCommenMarker activity) {
        super();
        this.activity = activity;
        // Inflated with a null parent, so the footer gets no layout params from a container; this
        // one instance becomes the itemView of each footer holder.
        footerView = (RecyclerFooterView) LayoutInflater.from((Context) activity).inflate(R.layout.v4_layout_recycler_footer, null);
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setCards(ArrayList<WallpaperPOJO> newCards) {
        cards = newCards;
        notifyDataSetChanged();
    }

    /**
     * cards starts null, so setCards must have supplied a list first. addAll also changes the very
     * list the caller passed to setCards, since it is kept by reference.
     */
    public void appendCards(ArrayList<WallpaperPOJO> newCards) {
        cards.addAll(newCards);
        notifyDataSetChanged();
    }

    /**
     * The footer always sits at index cards.size(), so that index is announced as inserted or
     * removed. For example, with 10 cards, showing the footer notifies an insertion at 10 and the
     * count becomes 11. Notifications fire only on a real change with a list present, but the flag
     * is stored either way.
     */
    public void setFooterVisible(boolean visible) {
        if (visible != footerVisible) {
            if (!visible && cards != null) {
                notifyItemRemoved(cards.size());
            } else if (visible && cards != null) {
                notifyItemInserted(cards.size());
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
        bindItemHolder((CardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {

        // Because getItemCount already counts the footer, with 10 cards and the footer shown,
        // position 10 is the footer.
        if (footerVisible && position == getItemCount() - 1) {
            return footerType;
        } else {
            return itemType;
        }
    }

    /**
     * This gives a span of 3 for the footer position and 1 for each card, so with 10 cards plus
     * the footer, position 10 returns 3.
     */
    public int getSpanSize(int position) {
        if (footerVisible && position == getItemCount() - 1) {
            return 3;
        } else {
            return 1;
        }
    }

    public CardViewHolder createItemHolder(ViewGroup parent, int viewType) {

        // With no list set, no holder is built and null is returned.
        if (cards == null) {
            return null;
        }

        View itemView = null;

        switch (viewType) {
            case itemType : {
                itemView = LayoutInflater.from((Context) activity).inflate(R.layout.v4_layout_wallpaper_focus_list_card, null);
                break;
            }
            case footerType : {
                itemView = footerView;
                break;
            }
        }

        return new CardViewHolder(itemView);
    }

    public void bindItemHolder(CardViewHolder holder, int position) {
        if (cards == null) {
            return;
        }

        // Footer holders have no card data to bind.
        if (holder.getItemViewType() != itemType) {
            return;
        }

        WallpaperFocusCardView cardView = (WallpaperFocusCardView) holder.itemView;
        // A position maps straight into cards because the only extra row, the footer, comes after
        // every card.
        cardView.setData(cards.get(position), source);
    }

    @Override
    public int getItemCount() {
        if (cards == null) {
            return 0;
        } else {
            int count = cards.size();
            return  footerVisible ? count + 1 : count;
        }
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {

        CardViewHolder(View itemView) {
            super(itemView);
        }
    }
}
