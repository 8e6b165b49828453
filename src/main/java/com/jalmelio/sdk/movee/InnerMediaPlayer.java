/*
 * Drives an android.media.MediaPlayer through the BasePlayer calls. init creates the player and
 * registers this object for its prepared, info, size, completion and error callbacks. setUri
 * stores the URI and clears the prepared flag only when the URI changes. start either resumes a
 * prepared player or calls prepare, which loads the URI with prepareAsync, and onPrepared then
 * starts playback. Each new SurfaceTexture is wrapped in a fresh Surface, and release hands the
 * old player to a background thread.
 */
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
    /**
     * Also cleared by init, so a re-initialised player loads the URI again on start.
     */
    private boolean hasPrepared = false;


    public void init(Context context) {
        this.mContext = context;
        hasReleased = false;
        // The no-argument Handler binds to the calling thread's Looper, so init has to run on a
        // thread that has one, such as the UI thread.
        mHandler = new Handler();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        hasPrepared = false;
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
        // On the first call this only prepares; playback then starts from onPrepared, so start
        // both loads and plays.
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
        if (hasPrepared || mediaPlayer == null){
            return;
        }
        try {
            // Set before the calls, so prepare runs at most once per URI unless the calls throw.
            // Otherwise only setUri with a different URI clears it.
            hasPrepared = true;
            mediaPlayer.setDataSource(mContext, mVideoUri);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            hasPrepared = false;
            // reset returns the player to idle, so a later prepare can call setDataSource again.
            mediaPlayer.reset();
        }
    }

    public int getLeftTime(){
        // Milliseconds, as MediaPlayer reports them: a duration of 30000 at position 12500 gives
        // 17500.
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
        // Player gain only; the system stream volume is not touched.
        mediaPlayer.setVolume(0,0);
    }

    public void OpenVolume() {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Full player gain; the STREAM_MUSIC volume sets the level heard after unmute.
        mediaPlayer.setVolume(1.0f, 1.0f);
    }

    @Override
    public void setUri(Uri uri) {
        if (mediaPlayer == null || uri==null) {
            return;
        }
        // Repeating the current URI keeps the prepared state, so start resumes instead of loading
        // again.
        if (mVideoUri == null || !mVideoUri.equals(uri)) {
            hasPrepared =false;
            mVideoUri = uri;
        }
    }

    @Override
    public void release() {

        // The field is cleared at once; the old player is stopped and released on a new thread,
        // and exceptions from stop are dropped. hasPrepared is reset by init().
        if (mediaPlayer == null) {
            return;
        }
        final MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        mAutoPlay = false;
        hasReleased = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // stop can throw when the player is not in a stoppable state; the exception is
                    // dropped and release still runs in finally.
                    player.stop();
                } catch (Exception e) {
                } finally {
                    player.release();
                }
            }
        }).start();


    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }


    public void onSurfaceTextureAvailable(SurfaceTexture surface) {
        // Each callback gets a fresh Surface; the one from an earlier texture is freed first.
        if (mSurface != null) {
            mSurface.release();
        }
        mSurface = new Surface(surface);
        mediaPlayer.setSurface(mSurface);
    }

    public void onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mSurface != null) {
            // Cleared so a later init does not attach a released surface.
            mSurface.release();
            mSurface = null;
        }
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            // Starts unconditionally, so mAutoPlay has no effect on this path; an exception from
            // start is swallowed.
            mediaPlayer.start();
            // start playback immediate when media is prepared
        } catch (Exception e) {
        }
    }

    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        if (mEventListener != null) {
            // MEDIA_INFO_VIDEO_RENDERING_START exists from API 17. Before that, any info event
            // other than the buffering start and end events counts as buffer complete.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {// 开始渲染视频
                    mEventListener.onBufferComplete();
                }
            } else if (what != MediaPlayer.MEDIA_INFO_BUFFERING_START
                    && what != MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                mEventListener.onBufferComplete();

            }
            // On API 17 and above, onBufferComplete fires for rendering start and buffering end.
            // Below that it fires for every info event except buffering start, with buffering end
            // included through this check.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                mEventListener.onBufferComplete();
            }
        }

        // Returning false tells MediaPlayer the info event was not handled here.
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
            // Completion is reported as onStoped; the player is not reset.
            mEventListener.onStoped();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mEventListener != null) {
            mEventListener.onError();
        }
        // handled here, so MediaPlayer does not also report completion
        return true;
    }



}
