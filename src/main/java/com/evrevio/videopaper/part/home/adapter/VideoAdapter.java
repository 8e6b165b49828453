/*
 * Binds online videos into two-column cells. Each cell shows a Glide-loaded preview with rounded
 * corners, hides the ad container and ad tag, and stores the VideoBean on the image view for the
 * shared click listener. A tap first checks the write-storage permission. Without it, the
 * permissions are requested and a toast is shown. With it, the tap logs an event and opens
 * PreviewActivity with the video. Load-more is enabled with the library's common footer view.
 */
package com.evrevio.videopaper.part.home.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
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
import com.evrevio.videopaper.cache.AppInitializer;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.preview.activity.PreviewActivity;

public class VideoAdapter extends RefreshAdapter<VideoBean> {

    /**
     * This context is cast to Activity for the permission calls, so the adapter has to be built
     * with an Activity.
     */
    private Context mContext;
    private Fragment mFragment;
    /**
     * Only write-storage is checked on a tap, but all three entries are requested together.
     */
    private String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Request code that comes back with the permission result to the activity that made the
     * request.
     */
    private final int REQUEST_EXTERNAL_STORAGE = 1;

    public VideoAdapter(Context context, Fragment f) {
        super(context, R.layout.video_item_layout);
        mContext = context;
        mFragment = f;
        try {
            setLoadMoreEnable(true);
            setLoadMoreView(new CommonLoadMoreView(mContext));
        } catch (Exception e) {

        }
    }

    @Override
    protected void convert(RefreshViewHolder viewHolder, VideoBean item, int curPosition) {
        // Both views get the height computed for a two-column grid, so every cell has the same
        // height whichever view is showing.
        ViewGroup adContainer = (ViewGroup) viewHolder.getSizedView(R.id.ad_container, -1, AppInitializer.doubleColumnWidth);
        final ImageView imageView = (ImageView) viewHolder.getSizedView(R.id.video_image, -1, AppInitializer.doubleColumnWidth);
        // Visibility is reset on every bind because holders are recycled: the image is shown and
        // the ad views are hidden.
        imageView.setVisibility(View.VISIBLE);
        adContainer.setVisibility(View.GONE);
        // The placeholder shows until the preview bitmap arrives, and the request is tied to the
        // fragment's activity.
        Glide.with(mFragment.getActivity())
                .load(item.preview)
                .asBitmap()
                .placeholder(R.drawable.default_video_preview)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Rounding happens at display time with a 10 px radius, so the cached
                        // bitmap keeps square corners.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(10);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
        // The tag is the VideoBean itself, which onClick reads back under the same id.
        imageView.setTag(R.id.image_id, item);
        imageView.setOnClickListener(clickListener);
        View view = viewHolder.getItemView();
        Button textView = view.findViewById(R.id.video_adtag);
        textView.setVisibility(View.GONE);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            //先判断是否有权限。
            if (ActivityCompat.checkSelfPermission((Activity) mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions((Activity) mContext, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                // The tap is dropped after the request, so the user has to tap again once
                // permission is granted to open the preview.
                Toast.makeText(mContext, "请先授予权限，播放才会更流畅", Toast.LENGTH_LONG).show();
                return;
            }
            VideoBean videoBean = (VideoBean) v.getTag(R.id.image_id);
            MobclickAgent.onEvent(mContext, "LD_click_list_video");
            Intent intent = new Intent(mContext, PreviewActivity.class);
            // The whole VideoBean goes to the preview screen under the "video" key.
            intent.putExtra("video", videoBean);
            mContext.startActivity(intent);
        }
    };

    private View.OnClickListener clickAdListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
}
