/*
 * Shows an ad either as a cover image or, for asset type 2, as a video with a loading spinner, a
 * countdown label and a play button, all built in code once the layout is inflated. setUrl picks
 * the mode and prepares the video at once when wifi is connected. Otherwise the play button
 * prepares it, or first asks through a dialog when wifi is off. Events from the video view switch
 * between the playing layout (startPlay) and the cover layout (stopPlay) and are passed on to the
 * MediaListener. Visibility and screen-state callbacks record whether the view is shown and, on
 * wifi, resume or pause the video; detaching destroys the player.
 */
package com.jalmelio.sdk.movee;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.jalmelio.sdk.imageloader.RecyclingImageView;
import com.jalmelio.sdk.movee.control.EventListener;
import com.jalmelio.sdk.utils.AssetHelper;
import com.jalmelio.sdk.utils.MxLogUtils;

/**
 * Child views are null until onFinishInflate builds them, which is why methods test them for null
 * before touching them.
 */
public class MoveeAdVideoPlayer extends RelativeLayout {

    // Updates the remaining-time label once per second while the video plays
    class CountingDown implements Runnable {
        @Override
        public void run() {
            // Posts a fresh instance every 1000 ms only while the video reports playing and the
            // view still has a handler; once either fails, no further post is made and the chain
            // ends.
            if(mVideoPlayer != null && mVideoPlayer.isPlaying()){
                int time = 0;
                MxLogUtils.d("moveeplayer","counting down===>"+mVideoPlayer.getLeftTime());
                if(mVideoPlayer != null)
                    time = mVideoPlayer.getLeftTime();
                if(mCountDown != null)
                    mCountDown.setText(getCountDownString(time));
                if(getHandler() != null)
                getHandler().postDelayed(new CountingDown(),1000);
            }
        }
    }

    /**
     * Holds the latest value written by any of the three visibility callbacks, whichever fired
     * last.
     */
    boolean mVisible = true;

    /**
     * When true, setUrl prepares a video without waiting for the play button.
     */
    boolean mAutoPlay = false;

    /**
     * Cleared for each new video URL in setUrl and set again when buffering completes.
     */
    boolean mBuffered = false;

    /**
     * Stays -1 until setUrl runs; only 2 takes the video path and lets invalidateView play or
     * pause.
     */
    int mType = -1;

    ExoVideoView mVideoPlayer;

    TextView mCountDown;

    ImageView mMuteBtn;

    RecyclingImageView mCover;

    Switch mAutoPlayOnSim;

    /**
     * Kept so that onFinishInflate can apply a scale type set before the cover view existed.
     */
    ImageView.ScaleType mScaleType;

    ImageView mPlayBtn;

    LoadingView mLoadingBar;

    MediaListener mListener;

    public MoveeAdVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MoveeAdVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MoveeAdVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoveeAdVideoPlayer(Context context) {
        super(context);
    }

    public void setMediaListener(MediaListener l) {
        this.mListener = l;
    }

    public void setScaleType(ImageView.ScaleType type) {
        this.mScaleType = type;
        if (mCover != null && type != null) {
            mCover.setScaleType(type);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        MxLogUtils.d("moveeplayer", "on finish inflate===>");

        // Children are added in z-order: video, countdown, cover, play button, then spinner. The
        // cover therefore hides the video and countdown until startPlay sets it GONE.
        mVideoPlayer = new ExoVideoView(getContext());
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mVideoPlayer.setLayoutParams(params1);
        mVideoPlayer.setEventListener(new EventListener() {
            @Override
            public void onBufferComplete() {
                MxLogUtils.d("moveeplayer", "on buffer complete===>");
                // Buffering is done, so the playing layout is shown and then the listener hears
                // that playback started.
                mBuffered = true;
                startPlay();
                if (mListener != null)
                    mListener.onStart();
            }

            @Override
            public void onStoped() {
                MxLogUtils.d("moveeplayer", "on stop===>");
                // Stop and error both restore the cover layout; only the listener callback
                // differs.
                stopPlay();
                if (mListener != null)
                    mListener.onComplete();
            }

            @Override
            public void onError() {
                stopPlay();
                if (mListener != null)
                    mListener.onError();
            }
        });
        addView(mVideoPlayer);

        mCountDown = new TextView(getContext());
        // The label is 20 dp square, pinned top-right with 10 dp margins; at density 3.0 that is
        // 60 px with 30 px margins.
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams((int) (getSystemDensity() * 20), (int) (getSystemDensity() * 20));
        params3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params3.topMargin = (int) (getSystemDensity() * 10);
        params3.rightMargin = (int) (getSystemDensity() * 10);
        mCountDown.setLayoutParams(params3);
        mCountDown.setSingleLine();
        // setTextSize(float) takes sp, so density 3.0 gives 15 sp.
        mCountDown.setTextSize(getSystemDensity() * 5);
        mCountDown.setTextColor(Color.parseColor("#ffffff"));
        addView(mCountDown);

        mCover = new RecyclingImageView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mCover.setLayoutParams(params);
        // Applies a scale type that setScaleType stored before inflation.
        if (mScaleType != null)
            mCover.setScaleType(mScaleType);
        mCover.setImageLoadListener(new RecyclingImageView.ImageLoadListener() {
            @Override
            public void loadSuccess() {
                if (mListener != null)
                    mListener.onImgLoaded();
            }

            @Override
            public void loadFail() {
                if (mListener != null)
                    mListener.onImgLoadedFail();
            }
        });

        addView(mCover);

        mPlayBtn = new ImageView(getContext());
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int) (getSystemDensity() * 40), (int) (getSystemDensity() * 40));
        params2.addRule(CENTER_IN_PARENT);
        mPlayBtn.setLayoutParams(params2);
        mPlayBtn.setScaleType(ImageView.ScaleType.FIT_XY);
        // If the asset can't be loaded, the button is still added and still clickable, just
        // without an image.
        Bitmap playBitmap = AssetHelper.getAssetImg(getContext(), "video_play.png");
        if (playBitmap != null)
            mPlayBtn.setImageBitmap(playBitmap);
        addView(mPlayBtn);
        mPlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told about the click in both branches, even before the user
                // answers the dialog.
                if (hasWifi(v.getContext())) {
                    prepare();
                } else {
                    showNormalDialog();
                }
                if (mListener != null)
                    mListener.onPlayClicked();
            }
        });

        mLoadingBar = new LoadingView(getContext());
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params4.addRule(CENTER_IN_PARENT);
        mLoadingBar.setLayoutParams(params4);
        addView(mLoadingBar);
    }

    //=============================init finish=======================================

    private void play() {
        MxLogUtils.d("moveeplayer", "play===>" + mVisible);
        if (mVideoPlayer != null)
            mVideoPlayer.play();
    }

    /**
     * Shows the remaining time at once and starts the CountingDown chain one second later; this
     * method does not call play on the video view itself.
     */
    private void startPlay() {
        if (mVideoPlayer != null)
            mVideoPlayer.setVisibility(VISIBLE);
        if (mCover != null)
            mCover.setVisibility(GONE);
        if (mLoadingBar != null) {
            mLoadingBar.setVisibility(GONE);
            mLoadingBar.stopRotationAnimation();
        }
        if (mPlayBtn != null)
            mPlayBtn.setVisibility(GONE);
        if (mCountDown != null)
            mCountDown.setVisibility(VISIBLE);
        if (mMuteBtn != null)
            mMuteBtn.setVisibility(VISIBLE);
        int time = 0;
        if (mVideoPlayer != null)
            time = mVideoPlayer.getLeftTime();
        if (mCountDown != null)
            mCountDown.setText(getCountDownString(time));
        if (getHandler() != null)
            getHandler().postDelayed(new CountingDown(), 1000);
    }

    private void pause() {
        MxLogUtils.d("moveeplayer", "on pause===>" + mVisible);
        if (mVideoPlayer != null)
            mVideoPlayer.pause();
    }

    /**
     * Returns the cover and play button so the user can start again; the countdown chain stops
     * posting once the video no longer reports playing.
     */
    private void stopPlay() {
        if (mVideoPlayer != null)
            mVideoPlayer.setVisibility(GONE);
        if (mCover != null)
            mCover.setVisibility(VISIBLE);
        if (mLoadingBar != null) {
            mLoadingBar.setVisibility(GONE);
            mLoadingBar.stopRotationAnimation();
        }
        if (mPlayBtn != null)
            mPlayBtn.setVisibility(VISIBLE);
        if (mCountDown != null)
            mCountDown.setVisibility(GONE);
        if (mMuteBtn != null)
            mMuteBtn.setVisibility(GONE);
    }

    /**
     * Starts loading and shows the spinner; the layout switches to playing only when
     * onBufferComplete fires, and stopPlay hides the spinner on stop or error.
     */
    private void prepare() {
        if (mVideoPlayer != null)
            mVideoPlayer.prepare();
        if (mLoadingBar != null) {
            mLoadingBar.startRotationAnimation();
            mLoadingBar.setVisibility(VISIBLE);
        }
        if (mPlayBtn != null)
            mPlayBtn.setVisibility(GONE);
    }

    /**
     * Image-only layout: everything except the cover is hidden, and the cover keeps whatever
     * visibility it had.
     */
    private void notVideo() {
        if (mVideoPlayer != null)
            mVideoPlayer.setVisibility(GONE);
        if (mMuteBtn != null)
            mMuteBtn.setVisibility(GONE);
        if (mCountDown != null)
            mCountDown.setVisibility(GONE);
        if (mVideoPlayer != null)
            mPlayBtn.setVisibility(GONE);
        if (mVideoPlayer != null)
            mLoadingBar.setVisibility(GONE);
    }

    /**
     * Waiting layout for a video: the play button shows over the cover, while video, countdown and
     * spinner stay hidden until prepare or startPlay.
     */
    private void isVideo() {
        if (mPlayBtn != null)
            mPlayBtn.setVisibility(VISIBLE);
        if (mVideoPlayer != null)
            mVideoPlayer.setVisibility(GONE);
        if (mMuteBtn != null)
            mMuteBtn.setVisibility(GONE);
        if (mCountDown != null)
            mCountDown.setVisibility(GONE);
        if (mLoadingBar != null)
            mLoadingBar.setVisibility(GONE);
    }

    //============================play logic finished========================

    public void setUrl(String url, int assetType) {
        // An empty URL returns before any state changes, so the previous content stays on screen.
        if (TextUtils.isEmpty(url))
            return;
        if (hasWifi(getContext()))
            mAutoPlay = true;
        if (mCover != null)
            mCover.setImageUrl(url, assetType);
        mType = assetType;
        if (assetType != 2) {
            notVideo();
        } else {
            mBuffered = false;
            isVideo();
            if (mVideoPlayer != null)
                mVideoPlayer.setUri(Uri.parse(url));
            if (mAutoPlay) {
                prepare();
            }
        }
    }

    /**
     * A video ad: the video with its cover image over it until it plays; only the cover when
     * there is no video.
     */
    public void setUrl(String cover, String videoUrl) {
        // Without a video URL, the cover is shown as asset type 0, the image-only path.
        if (TextUtils.isEmpty(videoUrl)) {
            setUrl(cover, 0);
            return;
        }
        setUrl(videoUrl, 2);
        // Must run after setUrl(videoUrl, 2) so this cover request replaces the one made there
        // with the video URL.
        if (mCover != null)
            mCover.setImageUrl(cover);
    }

    public int getSourceWidth() {
        // Reports the loaded cover image's size as the cover view gives it, or 0 before inflation.
        if (mCover != null)
            return mCover.getSourceWidth();
        return 0;
    }

    public int getSourceHeight() {
        if (mCover != null)
            return mCover.getSourceHeight();
        return 0;
    }

    //======================view visible algorithm===========================

    private void invalidateView() {
        // Only video assets on wifi react to visibility; off wifi, neither play nor pause is
        // called.
        if (mType != 2)
            return;
        if (hasWifi(getContext())) {
            if (mVisible) {
                play();
            } else {
                pause();
            }
        }
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // 1 is View.SCREEN_STATE_ON; any other state counts as hidden.
        mVisible = screenState == 1 ? true : false;
        MxLogUtils.d("moveeplayer", "on screen state change===>" + mVisible);
        invalidateView();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // 0 is View.VISIBLE. This fires for changes to this view or any ancestor, so changedView
        // need not be this view.
        mVisible = visibility == 0 ? true : false;
        MxLogUtils.d("moveeplayer", "on visible change===>" + mVisible);
        invalidateView();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // A window visibility other than VISIBLE marks the player hidden, overwriting what the
        // other callbacks set.
        mVisible = visibility == 0 ? true : false;
        MxLogUtils.d("moveeplayer", "on window visible change===>" + mVisible);
        invalidateView();
    }

    //=========================helpers========================================
    // Asks the user before playing over a non-wifi connection
    private void showNormalDialog() {
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(getContext(),
                android.R.style.Theme_DeviceDefault_Light_Dialog);

        normalDialog.setIcon(null);
        normalDialog.setTitle("当前非wifi，继续播放将产生费用");
        normalDialog.setMessage("土豪继续播放");
        // Confirming prepares the video just as the wifi path does; cancelling only dismisses,
        // leaving the play button shown for another tap.
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prepare();
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // 显示
        normalDialog.show();
    }

    //wifi是否连接
    private Boolean hasWifi(Context mContext) {
        try {
            ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo returns null where wifi isn't supported; that and any other exception
            // end in the catch and give false. Only a CONNECTED state yields true.
            NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            if (NetworkInfo.State.CONNECTED == wifi)
                return true;
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    //get screen density
    private float getSystemDensity() {
        return getContext().getResources().getDisplayMetrics().density;
    }

    //get system volume
    private int getSystemVolume() {
        // Returns the music-stream volume on AudioManager's own index scale, not as a percentage.
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private String getCountDownString(int time) {
        // Milliseconds become whole seconds, and anything over 99 s is shown in whole minutes:
        // 45000 gives "45 s", 99000 gives "99 s", 100000 gives "1 m" and 150000 gives "2 m".
        time /= 1000;
        if (time > 99)
            return time / 60 + " m";
        else
            return time + " s";
    }

    @Override
    protected void onDetachedFromWindow() {
        MxLogUtils.d("moveeplayer", "on detached from window===>" + mVisible);
        // The player is destroyed before super runs, and nothing in this class builds a new one if
        // the view is attached again.
        if (mVideoPlayer != null)
            mVideoPlayer.destroy();
        super.onDetachedFromWindow();
    }


}
