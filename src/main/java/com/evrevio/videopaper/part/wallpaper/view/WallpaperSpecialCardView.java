/*
 * A card for one wallpaper topic: a wide main cover, a title row and up to three item thumbnails
 * taken from the topic's show list. onFinishInflate must run before setData, because it looks up
 * every child view and sizes the main image and thumbnails from screen width. It also wires the
 * main image and title row to open WallpaperListActivity for the topic. setData resets visibility,
 * loads the cover and fills one thumbnail per show entry, at most three, tagging each with its
 * WallpaperPOJO. Tapping a thumbnail needs storage write permission. It then opens PreviewActivity
 * with a VideoBean built from the wallpaper when mFrom is empty, or WallDeTailActivity otherwise.
 */
package com.evrevio.videopaper.part.wallpaper.view;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.umeng.analytics.MobclickAgent;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.newcommen.NewCommenMarker;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.home.bean.VideoShare;
import com.evrevio.videopaper.part.preview.activity.PreviewActivity;
import com.evrevio.videopaper.part.video.view.VideoFocusNewCardView;
import com.evrevio.videopaper.part.wallpaper.activity.WallDeTailActivity;
import com.evrevio.videopaper.part.wallpaper.activity.WallpaperListActivity;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperPOJO;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperSpecialPOJO;
import com.evrevio.videopaper.util.DimenUtils;
import com.evrevio.videopaper.util.FeedbackAttachment;

public class WallpaperSpecialCardView extends FrameLayout implements RecyclingImageLayout.ImageLoadCallback {

    private TextView mTitleView;
    private TextView mTimeView;
    private WallpaperSpecialPOJO mData;
    private ViewGroup mAdContainer;
    private RecyclingImageLayout mainspecial;
    private RecyclingImageLayout spcialitem01;
    private RecyclingImageLayout spcialitem02;
    private RecyclingImageLayout spcialitem03;
    private ViewGroup mContentMian;
    private ViewGroup mAdThemeItem;
    private TextView titleName;
    private ViewGroup mTitleLayoutMain;
    /**
     * Replaced by setData. A non-empty tag is reported through
     * VideoFocusNewCardView.reportTabClick and copied into VideoBean.fromtag on thumbnail taps.
     * The handler calls equals on it, so it must not be null.
     */
    private String mTag = "default";
    private String mFrom = "";
    private final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Requested all together when write permission is missing, although only
     * WRITE_EXTERNAL_STORAGE is checked before asking.
     */
    private String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.ACCESS_FINE_LOCATION"
    };
    private NewCommenMarker mSupperContext;
    private Context mcontext;

    public WallpaperSpecialCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must implement NewCommenMarker, and must also be an Activity, because the
        // thumbnail handler casts it to one for the permission check and request.
        mSupperContext = (NewCommenMarker) context;
        mcontext = context;
    }

    /**
     * tag and from must be non-null, because the click handlers call equals on them. data.cover
     * must be non-null, since it is read outside the per-entry try block; failures on individual
     * show entries are caught slot by slot.
     */
    public void setData(WallpaperSpecialPOJO data, String tag, String from) {
        this.mData = data;
        mTag = tag;
        mFrom = from;
        // Every slot is reset first, so a card that showed three thumbnails for an earlier topic
        // hides the slots a new, shorter topic does not fill.
        mAdContainer.setVisibility(View.INVISIBLE);
        mContentMian.setVisibility(View.VISIBLE);
        mainspecial.setVisibility(View.VISIBLE);
        spcialitem01.setVisibility(View.GONE);
        spcialitem02.setVisibility(View.GONE);
        spcialitem03.setVisibility(View.GONE);
        mAdThemeItem.setVisibility(View.GONE);

        mainspecial.setImageUrl(data.cover.url);

        titleName.setText(data.title);
        if (data.show != null && data.show.size() > 0) {
            // Indexes 0 to 2 fill the three slots in order, and later entries match no branch. A
            // list of five shows three thumbnails; a list of one shows only spcialitem01.
            for (int id = 0; id < data.show.size(); id++) {
                // A null entry or a null cover throws here. The catch hides only that entry's slot
                // and the loop goes on to the next entry.
                try {
                    if (id == 0) {
                        spcialitem01.setVisibility(View.VISIBLE);
                        spcialitem01.setImageUrl(data.show.get(0).cover.url);
                        spcialitem01.setTag(data.show.get(0));
                        spcialitem01.setOnClickListener(item);
                    } else if (id == 1) {
                        spcialitem02.setVisibility(View.VISIBLE);
                        spcialitem02.setImageUrl(data.show.get(1).cover.url);
                        spcialitem02.setTag(data.show.get(1));
                        spcialitem02.setOnClickListener(item);
                    } else if (id == 2) {
                        mAdThemeItem.setVisibility(View.GONE);
                        spcialitem03.setVisibility(View.VISIBLE);
                        spcialitem03.setImageUrl(data.show.get(2).cover.url);
                        spcialitem03.setTag(data.show.get(2));
                        spcialitem03.setOnClickListener(item);
                    }
                } catch (Throwable e) {
                    (id == 0 ? spcialitem01 : id == 1 ? spcialitem02 : spcialitem03).setVisibility(View.GONE);
                    e.printStackTrace();
                }


            }
        }


    }

    /**
     * Shared by the three thumbnails; each carries as its view tag the WallpaperPOJO that setData
     * assigned.
     */
    View.OnClickListener item = new OnClickListener() {
        @Override
        public void onClick(View v) {
            WallpaperPOJO data = (WallpaperPOJO) v.getTag();
            if (data != null) {
                if(!mTag.equals("")) {
                    VideoFocusNewCardView.reportTabClick(mcontext, mTag);
                }
                // When write permission is missing, this asks for all three permissions in
                // PERMISSIONS_STORAGE with request code 1, shows a long toast and drops the tap.
                // The user must tap again after granting.
                if (ActivityCompat.checkSelfPermission((Activity) mSupperContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            (Activity)mSupperContext,
                            PERMISSIONS_STORAGE,
                            REQUEST_EXTERNAL_STORAGE
                    );
                    Toast.makeText((Context) mSupperContext,"\u8bf7\u5148\u6388\u4e88\u6743\u9650\uff0c\u64ad\u653e\u624d\u4f1a\u66f4\u6d41\u7545",Toast.LENGTH_LONG).show();
                    return;
                }

                if (v.getTag() == null) {
                    return;
                }

                // An empty mFrom selects the video preview path; any other value opens the
                // wallpaper detail screen instead.
                if (mFrom.equals("")) {
                    // Copies the wallpaper's id, title, cover url and source url into a VideoBean,
                    // with the size text from FeedbackAttachment.formatSize. This path needs
                    // data.cover and data.src to be non-null.
                    VideoBean video = new VideoBean();
                    video.resid = data.id;
                    video.title = data.title;
                    video.preview = data.cover.url;
                    video.url = data.src.url;
                    VideoShare videoShare = new VideoShare();
                    videoShare.url = "https://share.example/activity/videowallpaper.html?type=share";
                    video.share = videoShare;
                    video.sizeContent = FeedbackAttachment.formatSize(data.src.size);
                    if (!mTag.equals("")) {
                        video.fromtag = mTag;
                    }

                    MobclickAgent.onEvent((Context) mSupperContext, "LD_click_list_video");

                    Intent intent = new Intent((Context) mSupperContext, PreviewActivity.class);
                    intent.putExtra("video", video);
                    ((Context) mSupperContext).startActivity(intent);
                } else {
                    MobclickAgent.onEvent((Context) mSupperContext, "LD_click_wallpaper_itemclick");
                    // Starts the detail screen from mcontext, the same object as mSupperContext,
                    // with the wallpaper parceled under "wallpaper" as the focus card also does.
                    Intent intent = new Intent(mcontext, WallDeTailActivity.class);
                    intent.putExtra("wallpaper", data);
                    mcontext.startActivity(intent);
                }

            }
        }
    };


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mainspecial = (RecyclingImageLayout) findViewById(R.id.specialmain_layout);
        spcialitem01 = (RecyclingImageLayout) findViewById(R.id.specialitem_01);
        spcialitem02 = (RecyclingImageLayout) findViewById(R.id.specialitem_02);
        spcialitem03 = (RecyclingImageLayout) findViewById(R.id.specialitem_03);
        mAdContainer = (RelativeLayout) findViewById(R.id.ad_container);
        mContentMian = (RelativeLayout) findViewById(R.id.main_content);
        mAdThemeItem = (FrameLayout) findViewById(R.id.ad_container_childitem);
        mTitleLayoutMain = (RelativeLayout) findViewById(R.id.special_title_main);
        titleName = (TextView) findViewById(R.id.special_title);

        // The main image spans the full screen width. For example, 1080 px wide with dp2px
        // returning 18 for 6dp gives a height of (1080 - 18) / 1.7894737 ≈ 593.
        ViewGroup.LayoutParams params = mainspecial.getLayoutParams();
        params.width = ((Context) mSupperContext).getResources().getDisplayMetrics().widthPixels;
        params.height = (int) ((((Context) mSupperContext).getResources().getDisplayMetrics().widthPixels - DimenUtils.dp2px(6.0F))
                / 1.7894737F);
        mainspecial.setLayoutParams(params);
        Log.i("pwww", "====DimenUtils.dp2px(6)===" + DimenUtils.dp2px(6.0F));

        ViewGroup.LayoutParams params01 = spcialitem01.getLayoutParams();
        // Each thumbnail is 160/90 times a third of the width left after 28dp. With 1080 px and
        // dp2px returning 84, that is (1080 - 84) / 3 = 332, and 332 × 160 / 90 ≈ 590.
        params01.height = (int) ((((Context) mSupperContext).getResources().getDisplayMetrics().widthPixels - DimenUtils.dp2px(28.0F)) / 3 * (160f / 90));
        spcialitem01.setLayoutParams(params01);
        spcialitem01.setImageCallback(this);
        // One LayoutParams object is set on all three thumbnails and the ad slot, so they share
        // the same height value.
        spcialitem02.setLayoutParams(params01);
        spcialitem02.setImageCallback(this);
        spcialitem03.setLayoutParams(params01);
        spcialitem03.setImageCallback(this);
        mAdThemeItem.setLayoutParams(params01);


        // The main image and the title row both open WallpaperListActivity with the topic title,
        // id and mFrom. Before setData has set mData, a tap logs the event and does nothing else.
        mainspecial.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MobclickAgent.onEvent(mcontext, "LD_click_videospecail_itemclick");
                if (mData != null) {
                    Intent intent = new Intent(mcontext, WallpaperListActivity.class);
                    intent.putExtra("title", mData.title);
                    intent.putExtra("id", mData.id);
                    intent.putExtra("from", mFrom);
                    mcontext.startActivity(intent);
                }
            }
        });



        mTitleLayoutMain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MobclickAgent.onEvent(mcontext, "LD_click_videospecail_itemclick");
                if (mData != null) {
                    Intent intent = new Intent(mcontext, WallpaperListActivity.class);
                    intent.putExtra("title", mData.title);
                    intent.putExtra("id", mData.id);
                    intent.putExtra("from", mFrom);
                    mcontext.startActivity(intent);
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


}
