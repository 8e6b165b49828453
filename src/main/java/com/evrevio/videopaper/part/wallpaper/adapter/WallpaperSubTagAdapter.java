/*
 * Shows a list of sub-tags, each with a title and a round, bordered icon, optionally followed by a
 * footer row. Binding sets the title, stores the icon URL as the icon view's tag and installs a
 * click handler, and the image is only requested later when the holder is attached to the window.
 * A click sends a MobclickAgent event and opens a video or wallpaper category list, chosen by the
 * source string. setSubTags refreshes through range notifications and appendSubTags through a full
 * refresh.
 */
package com.evrevio.videopaper.part.wallpaper.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

public class WallpaperSubTagAdapter extends RecyclerView.Adapter {

    private NewCommenMarker activity;
    public final int itemType = 0;
    public final int footerType = 1;
    /**
     * Starts as an empty list, so the item count never has to handle null. setSubTags and
     * appendSubTags change this same list instead of replacing it.
     */
    private ArrayList<WallpaperSubTagPOJO> subTags = new ArrayList<>();

    private RecyclerFooterView footerView;
    private boolean footerVisible;

    private String source = ""; // "" opens video categories, "wallpaer" opens wallpaper categories

    public WallpaperSubTagAdapter(NewCommenMarker activity) {
        super();
        this.activity = activity;
        footerView = (RecyclerFooterView) LayoutInflater.from((Context) activity).inflate(R.layout.v4_layout_recycler_footer, null);
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * The footer is at index subTags.size(), so that single position is inserted or removed.
     * Notifications only fire when visibility actually changes.
     */
    public void setFooterVisible(boolean visible) {
        if (visible != footerVisible) {
            if (!visible && subTags != null) {
                notifyItemRemoved(subTags.size());
            } else if (visible && subTags != null) {
                notifyItemInserted(subTags.size());
            }
        }
        footerVisible = visible;
    }

    public void setSubTags(ArrayList<WallpaperSubTagPOJO> newSubTags) {
        // A null argument is ignored, so the current items stay. The old size is captured before
        // clearing so the removal covers exactly the old rows. For example, with 8 old and 5 new
        // items, 0 to 7 are removed and 0 to 4 are inserted, and a visible footer stays at index
        // subTags.size().
        if (newSubTags != null) {
            int oldSize = subTags.size();
            subTags.clear();
            notifyItemRangeRemoved(0, oldSize);

            subTags.addAll(newSubTags);
            notifyItemRangeInserted(0, newSubTags.size());
        }
    }

    /**
     * The new items are added to the current list and the whole list is refreshed, so footer
     * position and bound rows follow the new size.
     */
    public void appendSubTags(ArrayList<WallpaperSubTagPOJO> subTags) {
        this.subTags.addAll(subTags);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((SubTagViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Image loading is deferred to here, using the URL that bindItemHolder stored as the icon's
     * tag.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        attachItemHolder((SubTagViewHolder) holder);
    }

    public SubTagViewHolder createItemHolder(ViewGroup parent, int viewType) {

        View itemView;
        // Footer holders reuse the single footer view inflated in the constructor.
        if (viewType == footerType) {
            itemView = footerView;
        } else {
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without adding it yet.
            itemView= LayoutInflater.from((Context) activity).inflate(R.layout.v4_layout_video_category_sub_tag_item, parent, false);
        }
        return new SubTagViewHolder(itemView);
    }

    public void bindItemHolder(SubTagViewHolder holder, int position) {

        // The footer position has no sub-tag, and its holder has null title and icon views.
        if (footerVisible && subTags != null && position == subTags.size()) {
            return;
        }

        final WallpaperSubTagPOJO subTag = subTags.get(position);
        holder.titleView.setText(subTag.name);
        // The tag carries the URL to attachItemHolder, which loads the image when the row appears.
        holder.iconView.setTag(subTag.icon);
        // A new listener is set on each bind, capturing this position's subTag, so recycled rows
        // open the item now shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only these two source values are handled, and any other value makes a click do
                // nothing.
                if (source.equals("")) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("name", subTag.name);
                    MobclickAgent.onEvent((Context) activity, "LD_Video_Entry_Classify", map);

                    Intent intent = new Intent((Context) activity, VideoCateNewListActivity.class);
                    intent.putExtra("title", subTag.name);
                    intent.putExtra("id", subTag.id);
                    intent.putExtra("url", subTag.url);
                    ((Context) activity).startActivity(intent);

                } else if (source.equals("wallpaer")) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("name", subTag.name);
                    MobclickAgent.onEvent((Context) activity, "LD_Wallpaper_Entry_Classify", map);

                    Intent intent = new Intent((Context) activity, WallpaperCateListActivity.class);
                    intent.putExtra("title", subTag.name);
                    intent.putExtra("id", subTag.id);
                    intent.putExtra("url", subTag.url);
                    ((Context) activity).startActivity(intent);
                }

            }
        });
    }

    public void attachItemHolder(SubTagViewHolder holder) {
        // Footer holders never had iconView looked up, so it is null for them.
        if (holder.getItemViewType() == footerType) {
            return;
        }

        holder.iconView.setImageUrl((String) holder.iconView.getTag(), 1, 0);
    }

    @Override
    public int getItemCount() {
        // No null check is needed because subTags is created at construction and never reassigned.
        return footerVisible ? subTags.size() + 1 : subTags.size();
    }

    @Override
    public int getItemViewType(int position) {

        if (footerVisible && subTags != null && position == subTags.size()) {
            return footerType;
        }
        return itemType;
    }

    public class SubTagViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public RecyclingImageView iconView;

        public SubTagViewHolder(View itemView) {
            super(itemView);

            // The footer view skips the lookups, leaving titleView and iconView null; bind and
            // attach check for the footer before using them.
            if (itemView instanceof RecyclerFooterView) {
                return;
            }

            titleView = (TextView) itemView.findViewById(R.id.tag_title);
            iconView = (RecyclingImageView) itemView.findViewById(R.id.tag_icon);
            iconView.setIsCircle(true);
            iconView.setNeedBorder(true, itemView.getResources().getColor(R.color.v4_home_tab_divider_color));
        }
    }

}
