package com.jalmelio.sdk.movee;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;

import com.jalmelio.sdk.movee.control.BasePlayer;
import com.jalmelio.sdk.movee.control.EventListener;
import com.jalmelio.sdk.movee.control.OnVideoSizeChangeListener;
import com.jalmelio.sdk.utils.MxLogUtils;

/**
 * android.media.MediaPlayer backend, used below API 16. Playback starts by itself once preparation
 * completes.
 */
public class InnerMediaPlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener,BasePlayer {


    private Context mContext;
    private Handler mHandler;
    private MediaPlayer mediaPlayer;
    private Surface mSurface;
    private EventListener mEventListener;
    private Uri mVideoUri;
    private int lastLeftVolume;
    private int lastRightVolume;
    private boolean mAutoPlay;
    private OnVideoSizeChangeListener mSizeListener;
    private boolean hasReleased = false;
    private boolean hasPrepared = false;


    public void init(Context context) {
        this.mContext = context;
        hasReleased = false;
        mHandler = new Handler();
        // mSurface survives release(), so a re-init reattaches the last surface.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        if (mSurface != null) {
            mediaPlayer.setSurface(mSurface);
        }
    }



    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay=autoPlay;
    }

    public boolean getAutoPlay()
    {
        return mAutoPlay;
    }

    public boolean hasRelease()
    {
        return hasReleased;
    }

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    public void setOnVideoSizeChangeListener(OnVideoSizeChangeListener listener) {
        mSizeListener = listener;
    }


    public void start() {
        if (mediaPlayer == null) {
            return;
        }
        // Unprepared: prepare now and let onPrepared start playback.
        if (hasPrepared) {
            mediaPlayer.start();
        }else {
            prepare();
        }
    }

    public void pause() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.pause();
    }
    @Override
    public void prepare() {
        if (hasPrepared){
            return;
        }
        try {
            // Set before the calls, so prepare runs at most once per URI even if setDataSource
            // throws. Only setUri with a different URI clears it.
            hasPrepared = true;
            mediaPlayer.setDataSource(mContext, mVideoUri);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getLeftTime(){
        // Milliseconds; this needs a live, prepared player.
        return (mediaPlayer.getDuration()-mediaPlayer.getCurrentPosition());
    }

    public void setMute(boolean isMute){
        if (isMute){
            CloseVolume();
        }else {
            OpenVolume();
        }
    }

    public void CloseVolume() {
        // Unmuting does not restore this level; OpenVolume reads a fresh one.
        mediaPlayer.setVolume(0,0);
    }

    public void OpenVolume() {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The level comes from the STREAM_SYSTEM volume, so a system level of 0 leaves the video
        // silent after unmute.
        mediaPlayer.setVolume(audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM),audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
    }

    @Override
    public void setUri(Uri uri) {
        if (mediaPlayer == null || uri==null) {
            return;
        }
        // The same URI keeps the prepared state; only a different one forces a new prepare.
        if (mVideoUri == null || !mVideoUri.equals(uri)) {
            hasPrepared =false;
            mVideoUri = uri;
        }
    }

    @Override
    public void release() {

        // Runs on a new thread: release() returns before the player is stopped, mediaPlayer turns
        // null later, and exceptions are dropped. hasPrepared is not reset.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        mAutoPlay = false;
                        hasReleased = true;
                    }
                } catch (Exception e) {
                }
            }
        }).start();


    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }


    public void onSurfaceTextureAvailable(SurfaceTexture surface) {
        mSurface = new Surface(surface);
        mediaPlayer.setSurface(mSurface);
    }

    public void onSurfaceTextureDestroyed(SurfaceTexture surface) {
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts on every completed preparation; mAutoPlay is not consulted.
        try {
            mediaPlayer.start();
            // start playback immediate when media is prepared
        } catch (Exception e) {
        }
    }

    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        if (mEventListener != null) {
            // MEDIA_INFO_VIDEO_RENDERING_START exists from API 17. Before that, any info event
            // counts as buffer complete, so BUFFERING_END reports twice there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {// 开始渲染视频
                    mEventListener.onBufferComplete();
                }
            } else {
                mEventListener.onBufferComplete();

            }
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                mEventListener.onBufferComplete();
            }
        }

        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mSizeListener != null) {
            mSizeListener.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int what) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // 缓冲开始
                MxLogUtils.d("moveeplayer","media info buffering start");
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                // 缓冲好了

                MxLogUtils.d("moveeplayer","media info buffering end");
                break;
        }
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        MxLogUtils.d("moveeplayer","media on completion");
        if (mEventListener != null) {
            mEventListener.onStoped();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mEventListener != null) {
            mEventListener.onError();
        }
        return false;
    }



}
