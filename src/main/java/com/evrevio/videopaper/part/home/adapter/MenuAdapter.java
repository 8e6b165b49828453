/*
 * Lists menu entries, each with a Glide-loaded icon and a name, and marks one entry as selected by
 * its index. Tapping a different entry moves the selection, hands that entry to the SkateListener
 * and redraws all rows. Tapping the selected entry reports null instead. In both cases the current
 * index is logged through MarketUtils.
 */
package com.evrevio.videopaper.part.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prisanex.generalrefreshview.adapter.RefreshAdapter;
import com.prisanex.generalrefreshview.adapter.RefreshViewHolder;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.part.home.bean.MenuItemBean;
import com.evrevio.videopaper.part.home.widget.SkateMenuLayout;
import com.evrevio.videopaper.util.MarketUtils;

public class MenuAdapter extends RefreshAdapter<MenuItemBean> {
    private Context mContext;
    /**
     * Index of the selected row, 0 until a tap changes it. It shares its name with convert's
     * parameter, hence the this. prefix there.
     */
    private int position = 0;
    private SkateMenuLayout.SkateListener menuListener;

    public MenuAdapter(Context context, SkateMenuLayout.SkateListener listener) {
        super(context, R.layout.menu_item_layout);
        mContext = context;
        setLoadMoreEnable(false);
        menuListener = listener;
    }

    @Override
    protected void convert(RefreshViewHolder viewHolder, MenuItemBean item, int position) {
        View view = viewHolder.getView(R.id.menu_item_layout);
        if (this.position == position) {
            view.setSelected(true);
        } else {
            view.setSelected(false);
        }
        // The row index is kept on the view so the shared click listener can read it back.
        view.setTag(position);
        view.setOnClickListener(onClickListener);
        ImageView imageView = (ImageView) viewHolder.getView(R.id.menu_ico);
        Glide.with(mContext)
                .load(item.icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
        viewHolder.setText(R.id.menu_title, item.name);
        viewHolder.getView(R.id.menu_title).setSelected(
                this.position == position);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener set, taps are ignored, and so is the analytics event.
            if (menuListener != null) {
                int vPosition = (int) v.getTag();
                if (MenuAdapter.this.position == vPosition) {
                    // Tapping the row that is already selected keeps it selected and sends null,
                    // so the listener sees a repeat tap rather than a new entry.
                    menuListener.onMenuItemSelected(null);
                } else {
                    MenuAdapter.this.position = vPosition;
                    menuListener.onMenuItemSelected(MenuAdapter.this.getItem(MenuAdapter.this.position));
                    // A full refresh is needed because both the old row and the new row change
                    // their selected state.
                    MenuAdapter.this.notifyDataSetChanged();
                }
                MarketUtils.onEventWithPosition(mContext, "click_menuitem_position", MenuAdapter.this.position + "");
            }
        }
    };
}
