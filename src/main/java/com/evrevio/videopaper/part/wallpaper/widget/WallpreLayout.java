/*
 * Preview panel for one wallpaper item. showPreview displays a locally saved wallpaper image if
 * one exists. Otherwise it loads the cover URL and the full source URL into two image views. It
 * then simulates a tap on the control image when a saved picture exists, or on Wi-Fi when the
 * "wifi_play" preference (default true) allows it. The tap handler passes the item's play log
 * entry to ApiRequests.prefetch and hides the control for good. onFinishInflate must run before
 * showPreview, since it binds the child views.
 */
package com.evrevio.videopaper.part.wallpaper.widget;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evrevio.videopaper.PathHelper;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.net.NetworkUtils;
import com.evrevio.videopaper.common.net.api.ApiRequests;
import com.evrevio.videopaper.common.util.Preferences;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.preview.activity.VideoDetailView;
import com.evrevio.videopaper.part.preview.widget.PreviewListener;
import com.evrevio.videopaper.part.wallpaper.view.RecyclingImageLayout;

import java.io.File;

public class WallpreLayout extends RelativeLayout implements View.OnClickListener,PreviewListener {

    private RecyclingImageLayout coverImage;
    private RecyclingImageLayout coverTempImage;
    private Activity activity;
    private VideoBean videoBean;
    private ImageView controlImage;
    private ProgressBar loadingView;
    private String cachedPath;


    /**
     * Left empty, because this view keeps no reference to the detail view.
     */
    @Override
    public void setIPreview(VideoDetailView iPreview) {

    }

    public WallpreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingView = (ProgressBar) findViewById(R.id.loading_view);
        // The spinner is set to GONE here and again on every later path, so this class never shows
        // it.
        loadingView.setVisibility(GONE);


        coverImage = (RecyclingImageLayout) findViewById(R.id.cover_image_wall);
        controlImage = (ImageView) findViewById(R.id.control_image);
        controlImage.setOnClickListener(this);


        coverTempImage = (RecyclingImageLayout) findViewById(R.id.cover_image_wall_temp);

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void showPreview(Activity activity, VideoBean videoBean) {
        this.activity = activity;
        this.videoBean = videoBean;
        String cachePath = "";
        File fileDirectory = new File(PathHelper.Paths.wallpaperDir + videoBean.resid + "@" + videoBean.title + ".jpg");
        if  (fileDirectory.exists()) {
            cachePath = fileDirectory.getAbsolutePath();
        }

        if (!TextUtils.isEmpty(cachePath)) {
            //如果本地存在缓存图片
            try {
                Log.i("double", "=====cachePath====11=====" + cachePath);
                // If decoding the local file runs out of memory, the default preview drawable is
                // put on the control image instead.
                coverImage.setImageURI(Uri.fromFile(new File(cachePath)));
            } catch (OutOfMemoryError e) {
                controlImage.setImageResource(R.drawable.default_video_preview);
            }

        } else {
            //如果网络加载
            Log.i("double", "=====cachePath====22=====" + videoBean.WallpaperPOJOItem.src.url);
            //先获得缓存图片
            coverTempImage.setImageUrl(videoBean.WallpaperPOJOItem.cover.url);
            coverImage.setImageUrl(videoBean.WallpaperPOJOItem.src.url);
            loadingView.setVisibility(GONE);
        }

        // The picture directory uses the same name pattern. When that file exists, its path is
        // kept in cachedPath and the tap is triggered with no network or preference check.
        File pictureFileDirectory = new File(PathHelper.Paths.pictureDir + videoBean.resid + "@" + videoBean.title + ".jpg");
        if (pictureFileDirectory.exists()) {
            cachedPath = pictureFileDirectory.getAbsolutePath();
            controlImage.performClick();
        } else if (NetworkUtils.isWifi(activity)) {
            if (Preferences.getInstance(activity).getBoolean("wifi_play", true)) {
                controlImage.performClick();
            }
        }

    }

    private String getwallPath() {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        File fileDirectory = new File(PathHelper.Paths.pictureDir);
        if (!fileDirectory.exists()) {
        }
        return null;
    }


    @Override
    public void showShareDialog() {

    }

    @Override
    public void hideShareDialog() {

    }

    /**
     * Requires showPreview to have run first, since this reads videoBean.
     */
    @Override
    public void onClick(View v) {
        if (videoBean.logs != null) {
            ApiRequests.prefetch(videoBean.logs.play);
        }
        loadingView.setVisibility(GONE);
        // Removing the listener and hiding the control mean this handler runs at most once per
        // view. Later performClick calls find no listener and do nothing.
        controlImage.setOnClickListener(null);
        controlImage.setVisibility(GONE);

    }
}
