/*
 * Shows sub-category tags as rows with a round bordered icon and a name, plus an optional footer
 * at the end. The footer is a single RecyclerFooterView, inflated once in the constructor and
 * reused; when enabled it sits at position mData.size(). Binding stores each icon's URL as the
 * view tag, and the image is loaded only when the holder is attached to the window. A click logs a
 * Umeng event with the tag's name and opens one of two list activities, chosen by mFrom, passing
 * the title and id. The NewCommenMarker passed in is cast to Context wherever one is needed.
 */
package com.evrevio.videopaper.part.wallpaper.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.newcommen.NewCommenMarker;
import com.evrevio.videopaper.part.video.activity.VideoCateNewListActivity;
import com.evrevio.videopaper.part.wallpaper.activity.WallpaperCateListActivity;
import com.evrevio.videopaper.part.wallpaper.imageloader.RecyclingImageView;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperSubTagPOJO;
import com.evrevio.videopaper.part.wallpaper.view.recycle.RecyclerFooterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * wallPaper 二级页面
 */
public class WallpaperCategorySubTagAdapter  extends  RecyclerView.Adapter<WallpaperCategorySubTagAdapter.TagViewHolder>  {
    private ArrayList<WallpaperSubTagPOJO> mData = new ArrayList<>();
    /**
     * Cast to Context for inflating, analytics and starting activities, so the object passed in
     * has to be a Context.
     */
    private NewCommenMarker mSupperContext;

    /**
     * The footer type is 1, and every data row uses 0.
     */
    public final int VIEW_TYPE_ITEM = 0;
    public final int VIEW_TYPE_FOOTER = 1;
    private RecyclerFooterView mFooterView;
    private boolean isFooterEnable;
    /**
     * Empty by default, which sends clicks to the video category list.
     */
    private String mFrom = "";

    public WallpaperCategorySubTagAdapter(NewCommenMarker fragAct) {
        super();
        this.mSupperContext = fragAct;
        // Inflated once without a parent; the same view is given to every footer holder.
        mFooterView = (RecyclerFooterView) LayoutInflater.from((Context) fragAct).inflate(R.layout.v4_layout_recycler_footer, null);

    }
    
    /**
     * Appends after the existing rows and rebinds everything.
     */
    public void addData(ArrayList<WallpaperSubTagPOJO> list){
        mData.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, 5 tags with the footer enabled give 6 items, and the footer is at position
        // 5.
        return isFooterEnable ? mData.size() + 1 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooterEnable && (mData != null) && (position == mData.size())) {
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        // The footer has no data and its holder has no title or icon, so binding stops here.
        if (isFooterEnable && (mData != null) && (position == mData.size())) {
            return;
        }
        final WallpaperSubTagPOJO data = mData.get(position);
        holder.title.setText(data.name);
        // Only the URL is stored here; onViewAttachedToWindow reads it back and starts the load.
        holder.icon.setTag(data.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String,String> map=new HashMap<>();
                // Only "" and "wallpaer" are handled; for any other value the click logs nothing
                // and opens nothing.
                if (mFrom.equals("")){
                    map.put("name",data.name);
                    MobclickAgent.onEvent((Context) mSupperContext,"LD_Video_Entry_Classify", map);

                    Intent i = new Intent((Context) mSupperContext,VideoCateNewListActivity.class);
                    i.putExtra("title",data.name);
                    i.putExtra("id",data.id);
                    ((Context) mSupperContext).startActivity(i);
                }else if (mFrom.equals("wallpaer")){
                    map.put("name",data.name);
                    MobclickAgent.onEvent((Context) mSupperContext,"LD_Wallpaper_Entry_Classify", map);

                    Intent i = new Intent((Context) mSupperContext, WallpaperCateListActivity.class);
                    i.putExtra("title",data.name);
                    i.putExtra("id",data.id);
                    ((Context) mSupperContext).startActivity(i);
                }
            }
        });

    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        // Every footer holder wraps the same mFooterView instance.
        if (viewType == VIEW_TYPE_FOOTER) {
            itemView = mFooterView;
        } else {
            itemView = LayoutInflater.from((Context) mSupperContext).inflate(R.layout.v4_layout_video_category_sub_tag_item, parent, false);
        }
        return new TagViewHolder(itemView);
    }

    @Override
    public void onViewAttachedToWindow(TagViewHolder holder) {
        // Footer holders have a null icon, so they are skipped.
        if (holder.getItemViewType() == VIEW_TYPE_FOOTER) {
            return;
        }
        holder.icon.setImageUrl((String) holder.icon.getTag(), 1, 0);
    }


    public class TagViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public RecyclingImageView icon;

        public TagViewHolder(View itemView) {
            super(itemView);
            // A footer holder leaves title and icon null, which is why bind and attach check the
            // view type first.
            if (itemView instanceof RecyclerFooterView) {
                return;
            }
            title = (TextView) itemView.findViewById(R.id.tag_title);
            icon = (RecyclingImageView) itemView.findViewById(R.id.tag_icon);
            // Item icons are drawn as circles with a border in v4_home_tab_divider_color.
            icon.setIsCircle(true);
            icon.setNeedBorder(true, itemView.getResources().getColor(R.color.v4_home_tab_divider_color));
        }
    }

    /**
     * Null input is ignored. A change is reported as removing the old range and inserting the new
     * one; for example, 4 old and 6 new tags give a removal of positions 0–3 and an insertion of
     * 0–5.
     */
    public void setData(ArrayList<WallpaperSubTagPOJO> data) {
        if (data != null) {
            int count = mData.size();
            mData.clear();
            notifyItemRangeRemoved(0, count);
            mData.addAll(data);
            notifyItemRangeInserted(0, data.size());
        }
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

    /**
     * Picks the click target: the value must match "wallpaer" exactly to open
     * WallpaperCateListActivity.
     */
    public void setTag(String from){
        mFrom = from;
    }
}
