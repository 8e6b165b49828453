/*
 * Feeds WallpaperPOJO items to VideoFocusNewCardView cards in a RecyclerView, with an optional
 * footer as the last row whose getItemSpan is 3. The footer is a single view inflated in the
 * constructor and reused for any footer holder; footerMessage and footerReset change its state
 * directly. Data arrives through setData, which must run before addData, and setFooterEnable adds
 * or removes the footer slot.
 */
package com.evrevio.videopaper.part.video.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.newcommen.NewCommenMarker;
import com.evrevio.videopaper.part.video.view.VideoFocusNewCardView;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperPOJO;
import com.evrevio.videopaper.part.wallpaper.view.recycle.RecyclerFooterView;

import java.util.ArrayList;

public class VideoNewListFocusAdapter extends RecyclerView.Adapter<VideoNewListFocusAdapter.ItemHolder> {

    public final int VIEW_TYPE_ITEM = 0;
    public final int VIEW_TYPE_FOOTER = 1;

    private ArrayList<WallpaperPOJO> mData;
    private RecyclerFooterView mFooterView;
    private NewCommenMarker mSupperContext;
    private boolean isFooterEnable;
    private String tag ;

    /**
     * supperContext must also be a Context, because it is cast to one for every inflation.
     */
    public VideoNewListFocusAdapter(NewCommenMarker supperContext) {
        mSupperContext = supperContext;
        mFooterView = (RecyclerFooterView) LayoutInflater.from((Context) mSupperContext).inflate(R.layout.v4_layout_recycler_footer, null);
    }

    public void addData(ArrayList<WallpaperPOJO> data) {
        // Appends into the list passed to setData, so the caller's list grows as well; mData must
        // be non-null here.
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void footerMessage(String s) {
        mFooterView.onMessage(s);
    }

    public void footerReset() {
        mFooterView.onInit();
    }

    @Override
    public int getItemCount() {
        if (mData == null) {
            return 0;
        }
        int count = mData.size();
        // With the footer on, 10 items give a count of 11, and position 10 is the footer.
        return isFooterEnable ? count + 1 : count;
    }

    public int getItemSpan(int position) {
        return isFooterEnable && position == getItemCount() - 1 ? 3 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0, the same value as VIEW_TYPE_ITEM, for every non-footer position.
        return isFooterEnable && position == getItemCount() - 1 ? VIEW_TYPE_FOOTER : 0;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        if (mData == null) {
            return;
        }
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_ITEM:
                VideoFocusNewCardView card = (VideoFocusNewCardView) holder.itemView;
                // Each card receives its item and the tag string last set through setTag.
                card.bind(mData.get(position),tag);
                break;

            case VIEW_TYPE_FOOTER:

                break;
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mData == null) {
            return null;
        }
        View view = null;
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                view = LayoutInflater.from((Context) mSupperContext).inflate(R.layout.v4_layout_video_focus_newlist_card, null);
                break;

            case VIEW_TYPE_FOOTER:
                // The same footer view instance is returned each time a footer holder is created.
                view = mFooterView;
                break;
        }

        ItemHolder holder = new ItemHolder(view);

        return holder;
    }

    public void setData(ArrayList<WallpaperPOJO> data) {
        // Keeps the caller's list by reference rather than copying it.
        mData = data;
        notifyDataSetChanged();
    }

    public void setFooterEnable(boolean enable) {
        // the footer sits right after the last data item
        if (enable != isFooterEnable && !enable && mData != null) {
            notifyItemRemoved(mData.size());
        } else if (enable != isFooterEnable && mData != null) {
            notifyItemInserted(mData.size());
        }
        isFooterEnable = enable;
    }

    public void setTag(String tag){
        this.tag = tag;
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
