/*
 * A RelativeLayout that plays a VideoBean's video on a looping SurfaceView, with a preview image
 * over it and a control button that doubles as a spinning loading indicator. The host calls
 * setPreview and setVideo, then reloadPreview: a local file, or a remote video whose download has
 * finished, starts playing on its own, while any other remote video waits for a tap on the control
 * button, which streams the bean's url. pauseVideo and surfaceDestroyed save the playback position
 * in seekPosition, and the next playback resumes from it. releasePlayer frees the MediaPlayer, and
 * playVideoAt creates a new one if needed. Playback errors go to the detail view's
 * showExitWarning.
 */
package com.evrevio.videopaper.part.preview.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.evrevio.videopaper.PathHelper;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.util.UrlUtils;
import com.evrevio.videopaper.common.util.WallpaperUtils;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.preview.activity.VideoDetailView;

public class VideoLayout extends RelativeLayout implements SurfaceHolder.Callback {

    private SurfaceView surfaceView;
    private ImageView previewImage;
    private ImageView controlButton;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; ensureSurface re-registers the holder
     * callback only while this is false.
     */
    private boolean surfaceReady = false;
    /**
     * Set by pauseVideo and cleared by reloadPreview; onPrepared reads it, so a player that
     * finishes preparing after a pause does not start.
     */
    private boolean paused;
    /**
     * Last playback position in milliseconds, saved on pause or surface destruction; every
     * playVideo starts from it, and it is 0 until the first save.
     */
    private int seekPosition;
    /**
     * Assigned only in loadVideo; it stays null for a remote video that has not finished
     * downloading, which stops autoplay.
     */
    private String videoPath = null;
    private RotateAnimation loadingAnimation = null;
    private AlphaAnimation fadeAnimation = null;
    /**
     * Set to null by releasePlayer; playVideoAt builds a new player whenever this is null.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private VideoBean videoBean;
    private VideoDetailView previewListener;

    public VideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPreview(VideoDetailView previewListener) {
        this.previewListener = previewListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views can be looked up only here, once inflation of this layout's children has
        // finished.
        surfaceView = findViewById(R.id.video_view);
        setupSurface();

        previewImage = findViewById(R.id.video_preview);
        controlButton = findViewById(R.id.video_control);
        // A tap streams the bean's remote url from seekPosition; the listener is then removed, so
        // later taps on the button, now the spinner, do nothing.
        controlButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(videoBean.url);
                controlButton.setOnClickListener(null);
            }
        });
    }


    private void setupSurface() {
        surfaceView.getHolder().setKeepScreenOn(true);
        surfaceView.getHolder().addCallback(this);

    }

    public void setVideo(VideoBean videoBean, boolean isFullScreen) {
        this.videoBean = videoBean;
    }

    /**
     * A local bean plays its url directly and hides the preview at once; a remote bean shows its
     * preview image through Glide and plays only from the finished cache file.
     */
    private void loadVideo() {
        if (videoBean.isLocal) {
            videoPath = videoBean.url;
            previewImage.setVisibility(View.GONE);
        } else {
            Glide.with(getContext())
                    .load(videoBean.preview)
                    .into(previewImage);
            // a finished download is played from the local cache file
            if (videoBean.isDownFinish) videoPath = PathHelper.Paths.videoDir + UrlUtils.toFileName(videoBean.url) + ".mxv";
        }

        // Playback is posted to the surface view's queue with a 10 ms delay rather than started
        // inside this call.
        if (!TextUtils.isEmpty(videoPath))
            surfaceView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playVideo(videoPath);
                }
            }, 10);
    }

    private void playVideo(String path) {
        playVideoAt(path, seekPosition);
    }

    /**
     * Resets the player, sets its source, display and looping, then prepares it asynchronously;
     * the listeners decide when playback starts and when the spinner is hidden.
     */
    private void playVideoAt(final String path, final int position) {
        showLoading();
        Log.v("ygl", "video path = " + path);
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            // reset returns a used player to the idle state, which setDataSource requires when the
            // same player is reused for a new source.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(path);
            mediaPlayer.setDisplay(surfaceView.getHolder());
            mediaPlayer.setLooping(true);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                // 当MediaPlayer预加载完成后会自动回调这个方法来开始播放
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // position was captured when playback began, so a video paused at 12000 ms
                    // restarts from 12000 ms after being prepared again.
                    mediaPlayer.seekTo(position);
                    mediaPlayer.setLooping(true);
                    if (!paused) {
                        mediaPlayer.start();
                    }
                    // On legacy SDKs the spinner is hidden 500 ms after prepare; otherwise the
                    // rendering-start info below hides it.
                    if (WallpaperUtils.isLegacySdk()) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        }, 500);
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (previewListener != null) previewListener.showExitWarning();
                    // Returning false tells MediaPlayer the error was not handled, so it also
                    // calls any completion listener.
                    return false;
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // The spinner and preview are removed only when the first video frame is
                    // actually rendered, not when preparing finishes.
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        hideLoading();
                    }
                    return false;
                }
            });

        } catch (Exception e) {
            // Exceptions from setDataSource and the other setup calls end up here and show the
            // same exit warning as a playback error.
            previewListener.showExitWarning();
            e.printStackTrace();
        }
    }

    /**
     * Turns the control button into a spinner that rotates 0 to 360 degrees about its centre once
     * per second, forever; the animation is built once and reused.
     */
    private void showLoading() {
        controlButton.setVisibility(View.VISIBLE);
        controlButton.setImageResource(R.drawable.b_battery_rotate);
        if (loadingAnimation == null) {
            loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            loadingAnimation.setDuration(1000);
            loadingAnimation.setRepeatCount(Animation.INFINITE);
        }
        controlButton.startAnimation(loadingAnimation);
    }

    /**
     * Stops the spinner, hides the button and fades the preview image from opaque to transparent
     * over 300 ms; fillAfter keeps it transparent until the end callback sets it GONE.
     */
    private void hideLoading() {
        if (fadeAnimation == null) {
            fadeAnimation = new AlphaAnimation(1, 0);
            fadeAnimation.setDuration(300);
            fadeAnimation.setFillAfter(true);
            fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    previewImage.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        controlButton.clearAnimation();
        controlButton.setVisibility(View.GONE);
        previewImage.startAnimation(fadeAnimation);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A recreated surface must be handed to the player again, or the video would have nowhere
        // to draw.
        surfaceReady = true;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Saving the position before stop lets the next playback, which has to prepare again after
        // stop, resume where it was.
        surfaceReady = false;
        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
            seekPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
        }
    }

    /**
     * Pausing keeps the prepared player, so only the position is saved and the paused flag blocks
     * a start from a pending prepare.
     */
    public void pauseVideo() {
        paused = true;
        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
            seekPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
    }

    /**
     * Clears the pause and reloads from the bean, which prepares the video again from
     * seekPosition.
     */
    public void reloadPreview() {
        paused = false;
        loadVideo();
    }

    /**
     * stop throws IllegalStateException in states where stopping is not allowed, such as idle; it
     * is caught so that release still runs.
     */
    public void releasePlayer() {
        if(mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Calls setupSurface only while no surface exists; setupSurface adds the holder callback, so
     * calling it while a surface exists would register it again.
     */
    public void ensureSurface() {
        if(!surfaceReady) {
            setupSurface();
        }
    }
}
