/*
 * Lists category tag names and highlights the one at mSelectedPosition. The selected row uses text
 * size 16, wallpapertab_select_color and a white background; the other rows use size 13,
 * tm_main_ciyaotext_color and v4_video_category_tag_bg_color. setData and setSelectedPosition both
 * rebind every row, so the previously highlighted row is redrawn in the plain style.
 */
package com.evrevio.videopaper.part.wallpaper.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperTagPOJO;

import java.util.ArrayList;

public class WallpaperCategoryTagAdapter  extends  RecyclerView.Adapter<WallpaperCategoryTagAdapter.TagViewHolder>{
    private ArrayList<WallpaperTagPOJO> mData = new ArrayList<>();
    private Context mContext;
    /**
     * Starts at 0, so the first tag is highlighted before any selection is made.
     */
    private int mSelectedPosition = 0;

    public WallpaperCategoryTagAdapter(Context context) {
        super();
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, final int position) {
        holder.title.setText(mData.get(position).name);
        // Size, text colour and background are all set on every bind, so a recycled row never
        // keeps the selected style.
        holder.title.setTextSize((mSelectedPosition == position) ? 16: 13);
        holder.title.setTextColor(mContext.getResources().getColor((mSelectedPosition == position) ? R.color.wallpapertab_select_color : R.color.tm_main_ciyaotext_color));
        holder.itemView.setBackgroundColor(mContext.getResources().getColor((mSelectedPosition == position) ? R.color.white : R.color.v4_video_category_tag_bg_color));
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.v4_layout_video_category_tag_item, parent,false);
        return new TagViewHolder(itemView);
    }


    public class TagViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TagViewHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.tag_title);
        }
    }

    public void setData(ArrayList<WallpaperTagPOJO> data) {
        // Replaces the list by reference, not by copying.
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * A full refresh updates both the newly selected row and the old one.
     */
    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }
}
