/*
 * Drives a SimpleExoPlayer through the BasePlayer calls. init builds the player with adaptive
 * track selection and subscribes to its state and video-size events; setUri only stores the URI,
 * and prepare turns it into an extractor media source. start needs a surface: without one it sets
 * startOnAvailable and returns, and onSurfaceTextureAvailable later attaches the surface, applies
 * the pending start and prepares if needed. Player states become EventListener calls for buffer
 * complete, end of playback and errors, and size changes go to the size listener. release stops
 * and frees the player and clears the playback flags.
 */
package com.jalmelio.sdk.movee;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.jalmelio.sdk.movee.control.BasePlayer;
import com.jalmelio.sdk.movee.control.EventListener;
import com.jalmelio.sdk.movee.control.OnVideoSizeChangeListener;
import com.jalmelio.sdk.utils.MxLogUtils;

public class InnerExoPlayer implements ExoPlayer.EventListener, SimpleExoPlayer.VideoListener, BasePlayer {


    private Context mContext;
    private SimpleExoPlayer mPlayer;
    /**
     * Set when start runs with no surface; onSurfaceTextureAvailable acts on it and clears it, and
     * release also clears it.
     */
    private boolean startOnAvailable;
    /**
     * Outlives release, so a later init attaches the same surface to the new player.
     */
    private Surface mSurface;
    private EventListener mEventListener;
    //保存上一次的音量
    private float lastVolume;
    private Uri mVideoUri;
    private boolean mAutoPlay;
    /**
     * Set by prepare and cleared only by release; setUri leaves it alone, so start does not
     * prepare again for a new URI.
     */
    private boolean hasPrepared;
    private boolean hasReleased;
    private OnVideoSizeChangeListener mSizeListener;
    private boolean surfaceAvailable;


    public void init(Context context) {
        this.mContext = context;
        hasReleased = false;

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        mPlayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
        mPlayer.addListener(this);
        mPlayer.setVideoListener(this);


        if (mSurface != null) {
            mPlayer.setVideoSurface(mSurface);
        }

    }

    /**
     * With no player the call returns before storing autoPlay, so getAutoPlay keeps its old value.
     */
    public void setAutoPlay(boolean autoPlay) {
        if (mPlayer == null) {
            return;
        }
        mAutoPlay = autoPlay;
        mPlayer.setPlayWhenReady(autoPlay);
    }

    public boolean getAutoPlay()
    {
        return mAutoPlay;
    }

    public boolean hasRelease()
    {
        return hasReleased;
    }

    @Override
    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    public void setOnVideoSizeChangeListener(OnVideoSizeChangeListener listener) {
        mSizeListener = listener;
    }

    public void start() {
        if (mPlayer == null) {
            return;
        }

        MxLogUtils.d("moveeplayer","start====>"+surfaceAvailable+" start on available===>"+startOnAvailable+" has prepared==>"+hasPrepared);
        if (!surfaceAvailable) {
            startOnAvailable = true;
            return;
        }

        // Play-when-ready is set before prepare, so playback begins as soon as the player reaches
        // the ready state.
        mPlayer.setPlayWhenReady(true);
        if (!hasPrepared){
            prepare();
        }
    }

    public void pause() {
        // Without a surface this does nothing, and a start deferred through startOnAvailable stays
        // pending.
        if (mPlayer != null && surfaceAvailable) {
            mPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void prepare() {
        if (mPlayer == null || mVideoUri==null) {
            return;
        }
        MxLogUtils.d("moveeplayer","prepare====>");
        // Set before the source is built; an early return on a missing player or URI leaves it
        // false.
        hasPrepared = true;
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

// Produces DataSource instances through which media data is loaded.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext,
                Util.getUserAgent(mContext, ""), bandwidthMeter);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // The two null arguments are the event handler and listener, so load events of this source
        // are not reported here.
        ExtractorMediaSource videoSource = new ExtractorMediaSource(mVideoUri, dataSourceFactory, extractorsFactory, null, null);
        mPlayer.prepare(videoSource);
    }

    public int getLeftTime(){
        // Times are in milliseconds: a 30000 ms duration at position 12500 gives 17500; while the
        // duration is still unknown it is C.TIME_UNSET and 0 is returned.
        long duration = mPlayer.getDuration();
        if (duration == C.TIME_UNSET) {
            return 0;
        }
        return (int)(duration-mPlayer.getCurrentPosition());
    }

    public void setMute(boolean isMute){
        if (isMute){
            CloseVolume();
        }else {
            OpenVolume();
        }
    }
    public void CloseVolume() {
        // Skipping when already silent keeps lastVolume from being overwritten with 0, which would
        // turn OpenVolume into a no-op.
        if (mPlayer.getVolume() == 0) {
            return;
        }

        lastVolume = mPlayer.getVolume();
        mPlayer.setVolume(0);
    }

    public void OpenVolume() {
        if (lastVolume == 0) {
            return;
        }
        mPlayer.setVolume(lastVolume);
    }

    @Override
    public void setUri(Uri uri) {
        if (mPlayer == null || uri==null) {
            return;
        }
        mVideoUri = uri;

    }

    @Override
    public void release() {
        if (mPlayer != null) {
            // Stops, detaches the surface and frees the player, then clears the flags so a later
            // init starts unprepared; mSurface and surfaceAvailable are kept.
            mPlayer.stop();
            mPlayer.clearVideoSurface();
            mPlayer.release();
            mPlayer = null;
            hasPrepared = false;
            startOnAvailable = false;
            mAutoPlay =false;
            hasReleased = true;
        }
    }

    @Override
    public boolean isPlaying() {
        // Reports play-when-ready, so it is true while buffering or before the first frame as well
        // as during playback.
        return mPlayer == null ? false : mPlayer.getPlayWhenReady();
    }


    public void onSurfaceTextureAvailable( SurfaceTexture surface) {
        // The new surface is attached before the old one is released, so the player is not left
        // holding a released surface.
        Surface oldSurface = mSurface;
        mSurface = new Surface(surface);
        if (mPlayer != null) {
            mPlayer.setVideoSurface(mSurface);
        }
        if (oldSurface != null) {
            oldSurface.release();
        }
        surfaceAvailable = true;
        if (mPlayer == null) {
            return;
        }
        if (startOnAvailable && !mPlayer.getPlayWhenReady()) {
            mPlayer.setPlayWhenReady(true);
        }
        // prepare runs after play-when-ready is set, so a deferred start plays as soon as the
        // source is ready.
        if (startOnAvailable && !hasPrepared) {
            prepare();
        }
        startOnAvailable = false;
    }

    public void onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surfaceAvailable = false;
    }

    //ExoPlayer.EventListener
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {


        // Fires on every entry into the ready state, including after each rebuffering, so
        // listeners can see onBufferComplete more than once.
        if (playbackState == ExoPlayer.STATE_READY) {
            if (mEventListener != null) {
                mEventListener.onBufferComplete();
            }
        }

        switch (playbackState) {
            case 0:
                MxLogUtils.d("moveeplayer","播放状态: 无 STATE_NONE");
                break;
            case ExoPlayer.STATE_IDLE:
                //播放状态:Idle 空闲,未准备好
                MxLogUtils.d("moveeplayer","播放状态: 停止的 STATE_STOPPED");
                break;
            case ExoPlayer.STATE_BUFFERING:
                //播放由于缓冲数据不足而中断
                MxLogUtils.d("moveeplayer","播放状态: 暂停 PAUSED");
                break;
            case ExoPlayer.STATE_READY:
                //播放状态:缓存完成 ready 准备就绪
                MxLogUtils.d("moveeplayer","播放状态: 准备 playing");
                break;
            case ExoPlayer.STATE_ENDED:
                if (mEventListener != null) {
                    mEventListener.onStoped();
                }
                //播放状态:end 播放结束
                MxLogUtils.d("moveeplayer","播放状态: 快速传递");
                break;
            case 5:
                MxLogUtils.d("moveeplayer","播放状态: 倒回 REWINDING");
                break;
            case 6:
                MxLogUtils.d("moveeplayer","播放状态: 缓存完成 playing");
                break;
            case 7:
                MxLogUtils.d("moveeplayer","播放状态: 错误 STATE_ERROR");
                if (mEventListener != null) {
                    mEventListener.onError();
                }
                break;
            case 8:
                MxLogUtils.d("moveeplayer","播放状态: 连接 CONNECTING");
                break;
            case 9:
                MxLogUtils.d("moveeplayer","播放状态: 跳到上一个");
                break;
            case 10:
                MxLogUtils.d("moveeplayer","播放状态: 跳到下一个");
                break;
            case 11:
                MxLogUtils.d("moveeplayer","播放状态: 跳到指定的Item");
                break;
        }


    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Errors are printed and reported to mEventListener.
        error.printStackTrace();
        // Reported as onError after the stack trace is printed; the player itself is not released
        // here.
        if (mEventListener != null) {
            mEventListener.onError();
        }
    }

    @Override
    public void onPositionDiscontinuity() {

    }

    //SimpleExoPlayer.VideoListener
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // Only width and height are passed on; rotation and pixel aspect ratio are dropped, so the
        // view crops as if pixels were square and unrotated.
        if (mSizeListener != null) {
            mSizeListener.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void onRenderedFirstFrame() {

    }



}
