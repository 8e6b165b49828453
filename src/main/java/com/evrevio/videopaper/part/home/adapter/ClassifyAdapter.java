/*
 * Binds category entries into grid cells of a refreshable list. Glide loads each cover as a bitmap
 * and shows it with rounded corners. The entry itself is stored on the image view, so one shared
 * click listener can tell which category was tapped. A tap logs a Umeng event carrying the
 * category name and opens ClassifyDetailActivity with that name and the entry's url. The cell
 * height is computed once in the constructor from the screen width.
 */
package com.evrevio.videopaper.part.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.umeng.analytics.MobclickAgent;
import com.prisanex.generalrefreshview.adapter.RefreshAdapter;
import com.prisanex.generalrefreshview.adapter.RefreshViewHolder;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.util.WallpaperUtils;
import com.evrevio.videopaper.part.home.activity.ClassifyDetailActivity;
import com.evrevio.videopaper.part.home.bean.MenuItemBean;

import java.util.HashMap;
import java.util.Map;

public class ClassifyAdapter extends RefreshAdapter<MenuItemBean> {

    private Fragment mFragment;
    private int singleHeight;

    public ClassifyAdapter(Context context, Fragment f) {
        super(context, R.layout.classify_item_layout);
        mFragment = f;
        // Two cells share a row: 25 dp of spacing is taken off the screen width, the rest is
        // halved, and the half is divided by 1.87 to get the height. For example, 1080 px wide
        // with dipToPx returning 75 gives (1080 − 75) / 2 / 1.87 ≈ 268.7, which the cast truncates
        // to 268.
        singleHeight = (int) ((WallpaperUtils.getScreenWidth(context) - WallpaperUtils.dipToPx(context, 25)) / 2.0F / 1.87f);

    }

    @Override
    protected void convert(RefreshViewHolder viewHolder, MenuItemBean item, int position) {
        // The image is requested with -1 and singleHeight, so every cover is given the same fixed
        // height.
        final ImageView imageView = (ImageView) viewHolder.getSizedView(R.id.classify_image, -1, singleHeight);
        Glide.with(mFragment.getActivity())
                .load(item.cover)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Rounding is done in the target at display time, so the bitmap Glide
                        // caches keeps square corners; the radius of 10 is in pixels.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(10);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
        // The tag is the only link back to the bound entry, and onClick reads it under the same
        // id. Rebinding a recycled cell overwrites it.
        imageView.setTag(R.id.image_id, item);
        imageView.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MenuItemBean menuItemBean = (MenuItemBean) v.getTag(R.id.image_id);
            Map<String, String> map = new HashMap<>();
            map.put("title", menuItemBean.name);
            MobclickAgent.onEvent(mContext, "LD_Video_Entry_Classify", map);
            Intent intent = new Intent(mContext, ClassifyDetailActivity.class);
            intent.putExtra("title", menuItemBean.name);
            intent.putExtra("url", menuItemBean.url);
            mContext.startActivity(intent);
        }
    };
}
