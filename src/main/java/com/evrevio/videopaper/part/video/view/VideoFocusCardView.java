/*
 * A rounded grid card that shows one VideoBean's preview image and opens PreviewActivity when
 * tapped. bind stores the bean as the image's view tag, and the click handler reads it back from
 * there, so a tap before bind does nothing. The hosting context must be both a NewCommenMarker and
 * an Activity, because the constructor and the click handler cast it to each.
 */
package com.evrevio.videopaper.part.video.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.umeng.analytics.MobclickAgent;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.newcommen.NewCommenMarker;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.preview.activity.PreviewActivity;
import com.evrevio.videopaper.part.wallpaper.view.RecyclingImageLayout;
import com.evrevio.videopaper.part.wallpaper.view.RoundAngleFrameLayout;
import com.evrevio.videopaper.util.DensityUtil;

public class VideoFocusCardView extends RoundAngleFrameLayout implements RecyclingImageLayout.ImageLoadCallback {

    private RecyclingImageLayout imageLayout;
    private TextView titleView;
    private TextView timeView;
    private ViewGroup adContainer;
    private VideoBean video;
    private String tag;
    private NewCommenMarker activity;
    /**
     * 请求授权的唯一标示
     */
    private final int requestCode = 1;

    /**
     * 请求手机授权
     */
    private String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION};

    public VideoFocusCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating this view with a context that is not a NewCommenMarker throws
        // ClassCastException here.
        activity= (NewCommenMarker) context;
    }

    public void bind(VideoBean video,String tag) {
        this.video = video;
        this.tag=tag;
        // Each bind hides the ad container and shows the image, resetting whatever a previous bind
        // displayed.
        adContainer.setVisibility(INVISIBLE);
        imageLayout.setVisibility(VISIBLE);
        imageLayout.setTag(video);
        imageLayout.setImageUrl(video.preview);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        imageLayout = (RecyclingImageLayout) findViewById(R.id.image_layout);

        ViewGroup.LayoutParams params = imageLayout.getLayoutParams();
        // Height is a third of the screen width minus the 28-unit margin, stretched by 16/9. For
        // example, with a 1080 px screen and dpToPx(28) giving 84: 996 / 3 = 332, and 332 × 16/9 ≈
        // 590 px.
        params.height = (int) ((((Context) activity).getResources().getDisplayMetrics().widthPixels - DensityUtil.dpToPx(28)) / 3 * (16f / 9));
        imageLayout.setLayoutParams(params);
        imageLayout.setImageCallback(this);
        titleView = (TextView) findViewById(R.id.title);
        timeView = (TextView) findViewById(R.id.time);
        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without storage write permission, the tap only requests the three permissions
                // and shows a toast. It does not open the preview, so the user must tap again once
                // permission is granted.
                if (ActivityCompat.checkSelfPermission((Activity) activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // 存储权限没有授予，去请求授权
                    ActivityCompat.requestPermissions((Activity) activity, permissions, requestCode);
                    Toast.makeText((Context) activity, "请先授予权限，播放才会更流畅", Toast.LENGTH_LONG).show();
                    return;

                }
                // The tag stays null until bind runs.
                if(v.getTag()==null){
                    return;
                }
                VideoBean video= (VideoBean) v.getTag();

                // The list click is logged before the preview is launched with the bean under the
                // video extra.
                MobclickAgent.onEvent((Context) activity, "LD_click_list_video");
                Intent intent = new Intent((Context) activity, PreviewActivity.class);
                intent.putExtra("video", video);
                ((Context) activity).startActivity(intent);
            }
        });
    }

    @Override
    public void onSuccess(BitmapDrawable bitmap) {

    }

    @Override
    public void onFailed() {

    }
}
