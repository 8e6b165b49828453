/*
 * A grid card for a remote wallpaper. bind shows the WallpaperPOJO's cover and stores the POJO as
 * the image's tag; a tap converts the POJO to a VideoBean and opens PreviewActivity. Each tap
 * first reports analytics for the card's source tag through reportTabClick and only then checks
 * storage permission, so the click is counted even when the preview doesn't open. The tag keeps
 * the value from the latest non-empty bind, starting at default. The hosting context must
 * implement NewCommenMarker and also be an Activity.
 */
package com.evrevio.videopaper.part.video.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.umeng.analytics.MobclickAgent;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.cache.AppInitializer;
import com.evrevio.videopaper.common.util.WallpaperUtils;
import com.evrevio.videopaper.newcommen.NewCommenMarker;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.home.bean.VideoShare;
import com.evrevio.videopaper.part.preview.activity.PreviewActivity;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperPOJO;
import com.evrevio.videopaper.part.wallpaper.view.RecyclingImageLayout;
import com.evrevio.videopaper.part.wallpaper.view.RoundAngleFrameLayout;
import com.evrevio.videopaper.util.FeedbackAttachment;

import java.util.HashMap;
import java.util.Map;

public class VideoFocusNewCardView extends RoundAngleFrameLayout implements RecyclingImageLayout.ImageLoadCallback {

    private RecyclingImageLayout imageLayout;
    private TextView titleView;
    private TextView timeView;
    private ViewGroup adContainer;
    private WallpaperPOJO wallpaper;
    private NewCommenMarker activity;
    /**
     * 默认的from标签
     */
    private String tag="default";
    /**
     * 请求授权的唯一标示
     */
    private final int requestCode = 1;

    /**
     * 请求手机授权
     */
    private String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION};

    public VideoFocusNewCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity= (NewCommenMarker) context;
    }

    public void bind(WallpaperPOJO wallpaper, String mTag) {
        this.wallpaper = wallpaper;
        // An empty mTag leaves the previous tag in place, which is default for a fresh card.
        if(!mTag.equals("")){
            this.tag=mTag;
        }
        adContainer.setVisibility(INVISIBLE);
        imageLayout.setVisibility(VISIBLE);
        imageLayout.setTag(wallpaper);
        // The card shows the cover URL. The source URL is only read on click.
        imageLayout.setImageUrl(wallpaper.cover.url);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        imageLayout = (RecyclingImageLayout) findViewById(R.id.image_layout);

        ViewGroup.LayoutParams params = imageLayout.getLayoutParams();
        // A precomputed triple-column width takes priority, and a value of zero selects the
        // fallback below.
        params.height= AppInitializer.tripleColumnWidth;
        if(params.height==0){
            // The fallback makes a square cell a third of the screen width minus the 16-unit
            // margin. For example, with a 1080 px screen and dipToPx giving 48: 1032 / 3 = 344 px.
            params.height = (int) ((((Context) activity).getResources().getDisplayMetrics().widthPixels - WallpaperUtils.dipToPx((Context) activity,16)) / 3.0f);
        }

        imageLayout.setLayoutParams(params);
        imageLayout.setImageCallback(this);
        titleView = (TextView) findViewById(R.id.title);
        timeView = (TextView) findViewById(R.id.time);
        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!tag.equals("")){
                    // Analytics is sent before the permission check, so a tap that only triggers
                    // the permission request is still counted.
                    reportTabClick((Context) activity,tag);
                }
                // Without write permission, the tap asks for all three permissions, shows a toast
                // and stops. The preview opens only on a later tap.
                if (ActivityCompat.checkSelfPermission((Activity) activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // 存储权限没有授予，去请求授权
                    ActivityCompat.requestPermissions((Activity) activity, permissions, requestCode);
                    Toast.makeText((Context) activity, "请先授予权限，播放才会更流畅", Toast.LENGTH_LONG).show();
                    return;

                }
                if(v.getTag()==null){
                    return;
                }
                WallpaperPOJO wallpaper = (WallpaperPOJO)v.getTag();
                if (wallpaper != null) {
                    // Builds the preview bean from the POJO: the cover URL becomes preview, the
                    // source URL becomes url, the share link is a fixed page, and sizeContent is
                    // the source size formatted for display.
                    VideoBean bean = new VideoBean();
                    bean.resid = wallpaper.id;
                    bean.title = wallpaper.title;
                    bean.preview = wallpaper.cover.url;
                    bean.url = wallpaper.src.url;
                    bean.share = new VideoShare();
                    bean.share.url = "https://share.example/activity/videowallpaper.html?type=afe";
                    bean.sizeContent = FeedbackAttachment.formatSize(wallpaper.src.size);
                    if(!tag.equals("")){
                        // fromtag passes the source tab on to the preview along with the bean.
                        bean.fromtag=tag;
                    }
                    MobclickAgent.onEvent((Context) activity, "LD_click_list_video");
                    Intent intent = new Intent((Context) activity, PreviewActivity.class);
                    intent.putExtra("video", bean);
                    ((Context) activity).startActivity(intent);
                }

            }
        });
    }

    @Override
    public void onSuccess(BitmapDrawable bitmap) {

    }

    @Override
    public void onFailed() {

    }


    /**
     * Sends two events per call: a per-tab click event, then LD_home_videolist_click with a
     * tabVideo attribute. V_new, V_classify, V_vip and V_special each get their own click event
     * and keep their name in tabVideo. Any other tag, such as default, sends
     * LD_click_listdefault_video with tabVideo set to V_default.
     */
    public static void reportTabClick(Context context, String mTag) {
        Log.i("VideoCard", "========VideoFocusNewCardView=====mTag============="+mTag);

        // Tags are compared exactly, so any difference in case or spelling falls through to the
        // default branch in both chains.
        if(mTag.equals("V_new")){
            MobclickAgent.onEvent(context, "LD_click_listnew_video");
        }else if(mTag.equals("V_classify")){
            MobclickAgent.onEvent(context, "LD_click_listclassify_video");
        }else if(mTag.equals("V_vip")) {
            MobclickAgent.onEvent(context, "LD_click_listnvip_video");
        }else if(mTag.equals("V_special")) {
            MobclickAgent.onEvent(context, "LD_click_listnspecial_video");
        }else {
            MobclickAgent.onEvent(context, "LD_click_listdefault_video");
        }
        Map<String, String> map = new HashMap<>();
            /*
             * 视频列表
             */
        if (mTag.equals("V_new")){
            map.put("tabVideo", "V_new");
            MobclickAgent.onEvent(context, "LD_home_videolist_click", map);
        }else if (mTag.equals("V_classify")){
            map.put("tabVideo", "V_classify");
            MobclickAgent.onEvent(context, "LD_home_videolist_click", map);
        }else if(mTag.equals("V_vip")){
            map.put("tabVideo", "V_vip");
            MobclickAgent.onEvent(context, "LD_home_videolist_click", map);
        }else if(mTag.equals("V_special")){
            map.put("tabVideo", "V_special");
            MobclickAgent.onEvent(context, "LD_home_videolist_click", map);
        }else{
            map.put("tabVideo", "V_default");
            MobclickAgent.onEvent(context, "LD_home_videolist_click", map);
        }
    }
}
