/*
 * RecyclerView adapter for a grid of wallpaper cards, with an optional footer row after the last
 * card that shows a loading state or a message. Data comes from setWallpapers or appendWallpapers.
 * setFooterVisible toggles the footer by keeping a flag and sending insert or remove notices, and
 * showFooterLoading and showFooterMessage set its content. One footer view is inflated in the
 * constructor and used as the item view of each footer holder. The passed NewCommenMarker must
 * also be a Context, since it is cast to one for inflation.
 */
package com.evrevio.videopaper.part.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.newcommen.NewCommenMarker;
import com.evrevio.videopaper.part.video.view.VideoFocusNewCardView;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperPOJO;
import com.evrevio.videopaper.part.wallpaper.view.recycle.RecyclerFooterView;

import java.util.ArrayList;

/**
 * 墙纸列表适配器.
 */
public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.CardViewHolder> {

    /**
     * Null until setWallpapers; while it is null the item count is 0 and bindItem does nothing.
     */
    private ArrayList<WallpaperPOJO> wallpapers;
    private boolean hasFooter;
    private NewCommenMarker activity;
    private RecyclerFooterView footerView;
    private String category;
    public final int cardViewType = 0;
    public final int footerViewType = 1;

    public WallpaperAdapter(NewCommenMarker activity) {
        this.activity = activity;
        footerView = (RecyclerFooterView) LayoutInflater.from((Context) activity).inflate(
                R.layout.v4_layout_recycler_footer, null);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Keeps the list that was passed in; appendWallpapers adds to that same list.
     */
    public void setWallpapers(ArrayList<WallpaperPOJO> wallpapers) {
        this.wallpapers = wallpapers;
        notifyDataSetChanged();
    }

    /**
     * setWallpapers must have been given a non-null list first, or addAll throws
     * NullPointerException.
     */
    public void appendWallpapers(ArrayList<WallpaperPOJO> walls) {
        this.wallpapers.addAll(walls);
        notifyDataSetChanged();
    }

    /**
     * 设置脚视图是否显示
     */
    public void setFooterVisible(boolean visible) {
        // Hiding is reported to the RecyclerView as a removal and showing as an insertion, both at
        // index size (the row right after the data).
        if (visible != hasFooter) {
            if (!visible && null != wallpapers) {
                // 脚视图位于最后一个数据项之后
                this.notifyItemRemoved(wallpapers.size());
            } else if (visible && null != wallpapers) {
                this.notifyItemInserted(wallpapers.size());
            }
        }
        // The flag is set even while wallpapers is null, so the footer shows up once data is set.
        hasFooter = visible;
    }

    /***
     * 显示脚视图，用于呈现加载中状态
     */
    public void showFooterLoading(){
        this.footerView.onInit();
    }

    /**
     * 显示脚视图，用于呈现消息
     */
    public void showFooterMessage(String target){
        this.footerView.onMessage(target);
    }


    public CardViewHolder createHolder(ViewGroup parent, int viewType) {
        if (wallpapers == null) {
            return null;
        }
        View child = null;
        if (viewType == cardViewType) {
            child = LayoutInflater.from((Context) activity).inflate(R.layout.v4_layout_video_focus_newlist_card, null);
        } else if (viewType == footerViewType) {
            // Every footer holder gets this same footer view.
            child = footerView;
        }
        return new CardViewHolder(child);
    }

    public void bindItem(CardViewHolder holder, int position) {
        if(this.wallpapers == null)return;
        // Footer rows need no binding; only card rows are bound.
        int type = holder.getItemViewType();
        if(type == this.cardViewType){
            final VideoFocusNewCardView cardView = (VideoFocusNewCardView)holder.itemView;
            // A card's position equals its list index, because the footer, if any, comes last.
            cardView.bind(this.wallpapers.get(position), this.category);
        }//if
    }

    @Override
    public int getItemCount() {
        if (this.wallpapers == null) {
            return 0;
        }
        int num = this.wallpapers.size();
        // 20 wallpapers with the footer give 21 rows, and the footer is row 20.
        return hasFooter ? num+1 : num;
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * 获取指定 position 对应的 SpanSize
     */
    public int getSpanSize(int position) {
        // The footer spans 3 columns to fill a full row; with 20 wallpapers and the footer,
        // position 20 returns 3.
        if(this.hasFooter && position == this.getItemCount() -1)return 3;
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is the last row only while hasFooter is set; every other position is a card.
        if(this.hasFooter && position == this.getItemCount()-1)return this.footerViewType;
        return this.cardViewType;
    }

    /**
     * Wraps the item view and nothing else; binding reads the card view back from itemView.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {

        CardViewHolder(View itemView) {
            super(itemView);

        }

    }
}
