/*
 * Renders a list of tag names in which one index is highlighted as selected, with larger text, its
 * own text color and a white background, while the others get smaller text and the tag background
 * color. setTags and setSelectedIndex both refresh the whole list so every row restyles. Each row
 * is inflated into the parent without being attached, and its title is looked up once in the
 * holder.
 */
package com.evrevio.videopaper.part.wallpaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperTagPOJO;

import java.util.ArrayList;

public class WallpaperTagAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<WallpaperTagPOJO> tags = new ArrayList<>();
    /**
     * Starts at 0, so the first tag is highlighted until changed. The index is not checked against
     * the list, and a value outside it highlights no row.
     */
    private int selectedIndex = 0;

    public WallpaperTagAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setTags(ArrayList<WallpaperTagPOJO> newTags) {
        // The list is held by reference, and it must not be null because getItemCount reads its
        // size.
        tags = newTags;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((TagViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public TagViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.v4_layout_video_category_tag_item, parent, false);
        return new TagViewHolder(itemView);
    }

    public void bindItemHolder(TagViewHolder holder, int position) {
        WallpaperTagPOJO tag = tags.get(position);
        holder.titleView.setText(tag.name);
        // setTextSize with a bare float uses sp, so with selectedIndex 2, row 2 shows 16sp text
        // and every other row 13sp.
        holder.titleView.setTextSize(selectedIndex == position ? 16.0f : 13.0f);
        holder.titleView.setTextColor(context.getResources().getColor(selectedIndex == position ? R.color.wallpapertab_select_color : R.color.tm_main_ciyaotext_color));
        // Size, text color and background are set on both branches, so a recycled row never keeps
        // the style of its previous position.
        holder.itemView.setBackgroundColor(context.getResources().getColor(selectedIndex == position ? R.color.white : R.color.v4_video_category_tag_bg_color));
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public TagViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tag_title);
        }
    }
}
