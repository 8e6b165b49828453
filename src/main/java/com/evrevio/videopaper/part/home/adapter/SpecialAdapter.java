/*
 * Binds topic entries into list cells. Each cell shows a Glide-loaded image with rounded corners
 * and the topic title, and the entry is stored on the image view so one shared click listener can
 * find it. A tap logs a Umeng event with the topic title. It then opens ClassifyDetailActivity
 * with the title and the entry's target url, the same screen the category adapter opens. Load-more
 * is turned on with the library's common footer view.
 */
package com.evrevio.videopaper.part.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.umeng.analytics.MobclickAgent;
import com.prisanex.generalrefreshview.adapter.CommonLoadMoreView;
import com.prisanex.generalrefreshview.adapter.RefreshAdapter;
import com.prisanex.generalrefreshview.adapter.RefreshViewHolder;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.util.WallpaperUtils;
import com.evrevio.videopaper.part.home.activity.ClassifyDetailActivity;
import com.evrevio.videopaper.part.home.bean.SpecialBean;

import java.util.HashMap;

public class SpecialAdapter extends RefreshAdapter<SpecialBean> {

    private Fragment mFragment;
    private int singleHeight;

    public SpecialAdapter(Context context, Fragment f) {
        super(context, R.layout.special_item_layout);
        mFragment = f;
        // 20 dp is taken off the screen width and the rest is halved. For example, 1080 px with
        // dipToPx returning 60 gives (1080 − 60) / 2 = 510 px of height. With no aspect divisor,
        // these cells are taller than the category cells.
        singleHeight = (int) ((WallpaperUtils.getScreenWidth(context) - WallpaperUtils.dipToPx(context, 20)) / 2.0F);
        try {
            setLoadMoreEnable(true);
            setLoadMoreView(new CommonLoadMoreView(context));
        } catch (Exception e) {

        }
    }

    @Override
    protected void convert(RefreshViewHolder viewHolder, SpecialBean item, int position) {
        // Every image gets this fixed height, with -1 passed for the width.
        final ImageView imageView = (ImageView) viewHolder.getSizedView(R.id.classify_image, -1, singleHeight);
        Glide.with(mFragment.getActivity())
                .load(item.image)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // The image is rounded in the target at display time with a 10 px radius,
                        // so the cached bitmap keeps square corners.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(10);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
        // The tag links the cell back to its entry, and onClick reads it under the same id.
        imageView.setTag(R.id.image_id, item);
        imageView.setOnClickListener(clickListener);
        View view = viewHolder.getItemView();
        TextView textView = view.findViewById(R.id.test_shadow2_title);
        textView.setText(item.title);
        ViewGroup container = view.findViewById(R.id.container);
        // The container is hidden and emptied on every bind, so a recycled cell never keeps child
        // views from an earlier bind.
        container.setVisibility(View.GONE);
        container.removeAllViews();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SpecialBean item = (SpecialBean) v.getTag(R.id.image_id);
            HashMap<String, String> map = new HashMap<>();
            map.put("title", item.title);
            //专题数据统计事件ID
            MobclickAgent.onEvent(mContext, "Video_Entry_Special_YYN", map);
            Intent intent = new Intent(mContext, ClassifyDetailActivity.class);
            intent.putExtra("title", item.title);
            // The detail screen receives targetUrl under the same "url" key that the category
            // adapter uses for its url.
            intent.putExtra("url", item.targetUrl);
            mContext.startActivity(intent);
        }
    };
}
