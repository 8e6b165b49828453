/*
 * Drives a vertically paged video preview list with a download button. onCreate sets up audio,
 * animation and intent data, wires the RecyclerViewPager listeners, then asks VideoListPresenter
 * for the first page; its LoadCallback results feed the adapter, and nearing the end triggers more
 * pages. Scroll callbacks rescale cards and report the settled page to onItemVisible.
 * VideoDetailView callbacks from the download side update the button and show shared, lazily built
 * dialogs.
 */
package com.evrevio.videopaper.part.preview.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.prisanex.generalrefreshview.adapter.BaseViewHolder;
import com.prisanex.generalrefreshview.adapter.listener.OnLoadMoreListener;
import com.evrevio.videopaper.common.base.BaseSwipeActivity;
import com.evrevio.videopaper.common.net.NetworkUtils;
import com.evrevio.videopaper.common.util.WallpaperUtils;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.home.a.LoadCallback;
import com.evrevio.videopaper.part.home.presenter.VideoListPresenter;
import com.evrevio.videopaper.part.preview.adapter.BasePreviewAdapter;
import com.evrevio.videopaper.part.preview.presenter.PreviewPresenter;
import com.evrevio.videopaper.part.preview.widget.DownloadProgressButtonPreview;
import com.evrevio.videopaper.part.preview.widget.PreviewListener;
import com.evrevio.videopaper.part.preview.widget.ShareDialog;
import com.evrevio.videopaper.util.Logger;

import java.util.ArrayList;

/**
 * Introduction: 视频详情页界面，预览，下载
 */
public class VideoDetailActivity extends BaseSwipeActivity implements View.OnClickListener, OnLoadMoreListener, LoadCallback<VideoBean>, VideoDetailView {

    /**
     * Static, so it is shared by every instance of this activity; onCreate passes it to
     * loadVideos.
     */
    private static String videoId;
    private static String logTag = "wxq";
    private static String voiceKey = "open_voice";
    protected RecyclerViewPager viewPager;
    private BasePreviewAdapter adapter;
    private VideoListPresenter presenter;
    private AlertDialog exitDialog;
    private DownloadProgressButtonPreview downloadButton;
    private io.reactivex.disposables.Disposable disposable = null;
    private Boolean isLoading = false;
    /**
     * Number of pages left before the end at which another page is requested.
     */
    private int loadMoreThreshold = 2;
    private PreviewListener videoPlayer;
    private TranslateAnimation bounceAnimation;
    private static String soundStatusTextA = "桌面声音\n已开启";
    private static String soundStatusTextB = "桌面声音\n已关闭";
    private int volumeLevel;
    private AudioManager audioManager;
    private PreviewPresenter downloadManager;
    private VideoBean video = new VideoBean();
    private AlertDialog networkErrorDialog;
    private ShareDialog loadingDialog;
    private AlertDialog mobileDataDialog;
    /**
     * Held in a field because mobileDataDialog is built once; its confirm listener reads this
     * field so it downloads the latest requested video, not the one from the first build.
     */
    private VideoBean pendingDownloadVideo;
    private Boolean autoPlayEnabled = true;

    private View.OnClickListener previewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.logInfo(logTag, "----preive click");
        }
    };
    private boolean hasShownTip = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: volume and intent data come first, the pager listeners are attached
        // before any data can arrive, and only then is the first page requested.
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(true);
        initVolume();
        initData();
        initRecyclerView();
        presenter.loadVideos(videoId);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // The current instance is closed and the new intent starts a fresh one, so a new video
        // always goes through onCreate again.
        this.finish();
        this.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is handled; the live-wallpaper check's result is not used here.
        if (requestCode == 0) {
            WallpaperUtils.isLiveWallpaperSet(this);
        }
    }

    @Override
    public void onDestroy() {
        // The pending list request is cancelled first; player, button and adapter cleanup is
        // wrapped so any exception there is swallowed and super.onDestroy still runs.
        presenter.cancelRequest();
        try {
            if (this.videoPlayer != null) {
                videoPlayer.onBackPressed();
            }
            this.downloadButton.release();
            this.adapter.onDataLoaded();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.showShareDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.hideShareDialog();
        }
    }

    private void initVolume() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Multiplying by zero makes this 0 for any device, so the check below always sets the
        // level to 6.
        volumeLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                * 0;
        if (volumeLevel <= 5) {
            volumeLevel = 6;
        }
    }


    private void initData() {

        initAnimation();
        loadFromIntent();
    }

    protected void initRecyclerView() {
        String from = this.getIntent().getStringExtra("from");

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        viewPager.setTriggerOffset(0.15f);
        viewPager.setFlingFactor(0.25f);
        viewPager.setLayoutManager(mLayoutManager);
        viewPager.setHasFixedSize(true);
        viewPager.setLongClickable(true);

        viewPager.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            private int nextPosition = 0;

            @Override
            public void onChildViewAttachedToWindow(View view) {
                RecyclerView.ViewHolder viewHolder = viewPager.getChildViewHolder(view);
                int itemViewType = viewHolder.getItemViewType();
                // The page after the current one decides whether to prefetch.
                nextPosition = viewPager.getCurrentPosition() + 1;

                // Example: with 10 items and current position 7, nextPosition is 8 = 10 - 2, so a
                // load starts; lists of 2 or fewer items load on every attach.
                if (nextPosition == adapter.getListItemCount() - loadMoreThreshold
                        || adapter.getListItemCount() <= loadMoreThreshold) {//预留 2格

                    Logger.logInfo(logTag, "moreLoad---2");

                    // Defers onLoadMore by 200 ms so the footer change and page request run after
                    // this attach callback returns, not inside it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onLoadMore();
                        }
                    }, 200);

                }

                // 1001 为底部加载项
                if (itemViewType != 1001) {
                    // Only fires while no player exists, so attaching more cards later does not
                    // re-trigger it.
                    if (videoPlayer == null) {
                        onItemVisible(view);
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }

        });

        viewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                Logger.logInfo(logTag, " -- stateChanged " + state + "--- " + viewPager.getCurrentPosition());

                switch (state) {
                    case RecyclerView.SCROLL_STATE_IDLE: {//滑动停下，判断是什么类型
                        // When scrolling stops, the attached child whose adapter position matches
                        // the pager's current page is reported as visible.
                        int childCount = viewPager.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View item = recyclerView.getChildAt(i);
                            if (viewPager.getCurrentPosition() == recyclerView.getChildAdapterPosition(item)) {
                                onItemVisible(item);
                            }
                        }
                    }
                    break;

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 按卡片离中间位置的距离缩放卡片
                int margin = 0;
                float alpha = 0;
                float currentAlpha = 0;
                float scale = 0;
                float currentScale = 0;
                int viewHeight = 0;
                // Despite the names, the width of the pager and of its first child give the
                // centring margin, while tops and heights drive the scaling below.
                int screenWidth = viewPager.getWidth();
                int childCount = viewPager.getChildCount();
                int orientation = 0;
                if (childCount <= 0)
                    return;
                else {
                    orientation = 0;
                    viewHeight = viewPager.getChildAt(0).getWidth();
                    margin = (screenWidth - viewHeight) / 2;
                    alpha = 0.1f;
                    currentAlpha = 0.9f;
                    scale = 0.1f;
                    currentScale = 0.9f;
                }
                for (int i = 0; i < childCount; i++) {
                    View cardView = recyclerView.getChildAt(i);
                    float currentMargin = 0;
                    if (orientation == 0) {
                        float left = cardView.getTop();
                        float factor = 0;
                        // A card at or above the margin shrinks from 1.0 toward 0.9 as it moves
                        // up: with margin 0 and height 1000, top -500 gives factor 0.5 and scale
                        // 0.95; tops beyond a full card height clamp at 0.9.
                        if (left <= margin) {
                            if (left >= margin - cardView.getHeight()) {
                                factor = (margin - cardView.getTop()) * 1.0f / cardView.getHeight();
                            } else {
                                factor = 1.0f;
                            }
                            currentMargin = factor * scale;
                            float currentCardWidth = 1.0f - currentMargin;
                            cardView.setScaleX(currentCardWidth);
                            cardView.setScaleY(currentCardWidth);
                        } else {
                            // A card below the margin grows from 0.9 as it rises: with pager
                            // height 1000, margin 0 and card height 1000, top 500 gives factor 0.5
                            // and scale 0.95; a card whose top is past the bottom minus margin
                            // stays at 0.9.
                            if (left <= recyclerView.getHeight() - margin) {
                                factor = (recyclerView.getHeight() - margin - cardView.getTop()) * 1.0f
                                        / (cardView.getHeight());
                            } else {
                                factor = 0;
                            }
                            currentMargin = factor * alpha + currentScale;
                            cardView.setScaleX(currentMargin);
                            cardView.setScaleY(currentMargin);
                        }
                    }
                }

            }
        });

        viewPager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                       int oldTop, int oldRight, int oldBottom) {
                // After a layout, the neighbours of the centred page are pre-shrunk vertically to
                // 0.9 so they match the scroll scaling before any scroll happens: child 1 when
                // fewer than 3 are attached, otherwise children 0 and 2.
                if (viewPager.getChildCount() < 3) {
                    if (viewPager.getChildAt(1) != null) {
                        viewPager.getChildAt(1).setScaleY(0.9f);
                    }
                } else {
                    if (viewPager.getChildAt(0) != null) {
                        viewPager.getChildAt(0).setScaleY(0.9f);
                    }
                    if (viewPager.getChildAt(2) != null) {
                        viewPager.getChildAt(2).setScaleY(0.9f);
                    }

                }
            }
        });

        viewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                Logger.logInfo(logTag, oldPosition + " ---- " + newPosition);
            }
        });

    }

    private void initAnimation() {
        // Moves the view vertically from -20 to 20 over 500 ms, repeating forever and reversing
        // each cycle, giving a bobbing motion.
        bounceAnimation = new TranslateAnimation(0, 0, -20, 20);
        bounceAnimation.setDuration(500);
        bounceAnimation.setRepeatCount(Animation.INFINITE);
        bounceAnimation.setRepeatMode(Animation.REVERSE);
    }


    @Override
    public void onClick(View v) {

    }


    @Override
    public void onInitSuccess(ArrayList<VideoBean> data) {
        Logger.logInfo(logTag, "-----" + data.size() + " ---list " + adapter.getListItemCount());
        int dataSize = adapter.getListItemCount();
        // The first page is appended without changing the footer.
        adapter.addData(data);
    }

    @Override
    public void onLoadSuccess(ArrayList<VideoBean> data) {
        Logger.logInfo(logTag, "----load data success" + data);
        adapter.addData(data);
        // After a later page, the footer switches to its end state.
        adapter.showLoadMoreEnd();
    }

    @Override
    public void onInitError() {
    }

    @Override
    public void onLoadError(String msg) {
        // The footer shows the message with a retry option.
        adapter.showLoadMoreRetry(msg);
    }

    @Override
    public void onLoadMore() {
        // The loading footer is shown before the request so the user sees progress while the
        // presenter fetches the next page.
        adapter.showLoadMoreLoading();
        presenter.loadNextPage();
    }


    public void shareVideo(Context context) {

    }

    @Override
    public void showNetworkError() {
        // The dialog is built and shown once, then only reshown; confirming resets the download
        // button through updateProgress state 0.
        if (networkErrorDialog == null) {
            networkErrorDialog = new AlertDialog.Builder(VideoDetailActivity.this)
                    .setTitle("提示").setMessage("请检查您的网络连接后重试!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            updateProgress(0, 0f);
                        }
                    }).show();
        } else {
            networkErrorDialog.show();
        }
    }

    @Override
    public void showLoading() {
        // Resets the button before the non-cancelable dialog blocks input.
        updateProgress(0, 0f);
        if (loadingDialog == null) {
            loadingDialog = new ShareDialog(this, this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    @Override
    public void confirmMobileDownload(final VideoBean videoBean) {
        pendingDownloadVideo = videoBean;
        if (mobileDataDialog == null) {
            mobileDataDialog = new AlertDialog.Builder(VideoDetailActivity.this)
                    .setTitle("提示").setMessage("当前非Wifi环境\n继续下载会消耗流量!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            downloadManager.downloadVideo(VideoDetailActivity.this, pendingDownloadVideo);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        // Cancelling returns the button to its idle state instead of starting the
                        // download.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            updateProgress(0, 0f);
                        }

                    })
                    .show();
        } else {
            mobileDataDialog.show();
        }
    }

    @Override
    public void updateProgress(int state, float precent) {
        // State codes: 1 shows "下载：" with the percentage, 3 marks completion, 0 resets the button
        // to the video field; any other value is ignored.
        if (state == 1) {
            downloadButton.setProgress("下载：", precent);
        } else if (state == 3) {
            downloadButton.complete();
        } else if (state == 0) {
            downloadButton.setVideo(video);
        }
    }

    @Override
    public void showDownloadError() {
        Toast.makeText(this, "下载出错了", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showExitWarning() {

        if (exitDialog == null) {
            exitDialog = new AlertDialog.Builder(VideoDetailActivity.this)
                    .setTitle("提示").setMessage("退出会暂停下载哦!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton("取消", null).show();
        } else {
            exitDialog.show();
        }
    }

    private void loadFromIntent() {
        parseIntent(this.getIntent());
    }

    private void parseIntent(Intent intent) {

    }

    @Override
    public void onBackPressed() {
        // shareVideo only runs when a network is available; back navigation proceeds either way.
        if (NetworkUtils.isNetworkAvailable(this)) {

            shareVideo(this);
        }
        super.onBackPressed();
    }

    private void onItemVisible(View view) {

    }


}
