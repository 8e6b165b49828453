/*
 * A layout that previews one video over a cover image. showPreview loads the cover, from a cached
 * file path if one exists or else through Glide, and picks the source: the local .mxv file when it
 * exists, otherwise the network url. Playback needs the SurfaceView's surface: surfaceCreated
 * calls play when autoPlay is set or a resume is pending, and the control image's click calls play
 * too. play re-prepares the single MediaPlayer asynchronously and fades the cover out once frames
 * render. The PreviewListener callbacks resume, pause and release the player, and playState tracks
 * which of these happened last.
 */
package com.evrevio.videopaper.part.preview.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.EmagInternalCacheUtil;
import com.evrevio.videopaper.PathHelper;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.app.AppApplication;
import com.evrevio.videopaper.common.net.api.ApiRequests;
import com.evrevio.videopaper.common.net.NetworkUtils;
import com.evrevio.videopaper.common.util.Preferences;
import com.evrevio.videopaper.common.util.UrlUtils;
import com.evrevio.videopaper.common.util.WallpaperUtils;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.preview.activity.VideoDetailView;

import java.io.File;

public class NetVideoLayout extends RelativeLayout implements SurfaceHolder.Callback, PreviewListener {
    private ImageView coverImage;
    private ImageView controlImage;
    private SurfaceView surfaceView;
    private String url;
    private MediaPlayer mediaPlayer;
    private VideoDetailView preview;
    private View loadingView;
    private int unusedCount = 0;
    /**
     * True between surfaceCreated and surfaceDestroyed; play does nothing while it is false.
     */
    private boolean surfaceReady = false;
    /**
     * Set by showPreview and consumed once by surfaceCreated.
     */
    private boolean autoPlay = false;
    private VideoBean video;
    private Activity activity;

    /**
     * statePrepared is the start value. hideShareDialog sets paused, showShareDialog sets playing,
     * and stateResume marks a resume asked for while no surface existed.
     */
    private final int statePrepared = 1;
    private final int statePaused = 2;
    private final int statePlaying = 3;
    private final int stateResume = 4;

    private int playState = statePrepared;

    private androidx.appcompat.app.AlertDialog errorDialog = null;

    public NetVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // onBackPressed may set this to null; play then creates a new player.
        mediaPlayer = new MediaPlayer();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        coverImage = findViewById(R.id.cover_image);
        controlImage = findViewById(R.id.control_image);
        loadingView = findViewById(R.id.loading_view);

        // Manual start. play removes this listener once it proceeds; if the surface is not ready,
        // the tap does nothing and the listener stays.
        controlImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        surfaceView = findViewById(R.id.surface_view);
        setupSurface();
    }

    @Override
    public void setIPreview(VideoDetailView preview) {
        this.preview = preview;
    }

    private void setupSurface() {
        surfaceView.getHolder().setKeepScreenOn(true);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void showPreview(Activity activity, VideoBean video) {
        this.activity = activity;
        this.video = video;
        // A non-empty cache path is decoded straight from the file. If that runs out of memory,
        // the placeholder goes onto the control image and the cover stays as it was.
        String bookmarkPath = EmagInternalCacheUtil.getCachePathByUrl(getContext(), video.preview);
        if (!TextUtils.isEmpty(bookmarkPath)) {
            try {
                coverImage.setImageURI(Uri.fromFile(new File(bookmarkPath)));
            } catch (OutOfMemoryError oom) {
                controlImage.setImageResource(R.drawable.default_video_preview);
            }
        } else {
            Glide.with(getContext()).load(video.preview).placeholder(R.drawable.default_video_preview).priority(Priority.HIGH)
                    .into(coverImage);
        }

        url = video.url;
        // Local copy path: PathHelper.Paths.videoDir followed by UrlUtils.toFileName(url) and
        // ".mxv". If it exists, it replaces the network url and always autoplays.
        File file = new File(PathHelper.Paths.videoDir + UrlUtils.toFileName(video.url) + ".mxv");
        if (file.exists()) {
            url = file.getAbsolutePath();
            autoPlay = true;
        } else if (NetworkUtils.isWifi(activity) && Preferences.get(activity).getBoolean("wifi_play", true)) {
            autoPlay = true;
        }
    }

    @Override
    public void showShareDialog() {
        // While paused with no surface, the callback is re-registered and stateResume is recorded
        // so surfaceCreated calls play. That play re-prepares the source, so playback restarts
        // from the beginning.
        if (!surfaceReady && playState == statePaused) {
            playState = stateResume;
            //如果surface没创建好走恢复的逻辑
            setupSurface();
            return;
        }
        // With the surface still present, the prepared player simply continues from where it
        // paused.
        if (playState == statePaused && mediaPlayer != null) {
            mediaPlayer.start();
            playState = statePlaying;
        }
        Log.i("ygl", "onActivityResume");
    }

    @Override
    public void hideShareDialog() {
        Log.i("ygl", "onActivityPause");
        if (mediaPlayer != null) {
            // The state is set before pausing, so errors raised while paused are suppressed by
            // showError and not started by onPrepared.
            playState = statePaused;
            mediaPlayer.pause();
        }
    }

    @Override
    public void onBackPressed() {
        Log.i("ygl", "onActivityDestroy");
        if (mediaPlayer != null) {
            try {
                // stop throws IllegalStateException on a player that never got prepared; catching
                // it makes sure release still runs.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            // Nulling lets the other callbacks skip the player, and makes play build a fresh one.
            mediaPlayer = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i("ygl", "surfaceCreated");
        surfaceReady = true;
        // autoPlay is cleared so that a later surface recreation does not start playback again by
        // itself.
        if (playState == stateResume || autoPlay) {
            autoPlay = false;
            play();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i("ygl", "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i("ygl", "surfaceDestroyed");
        surfaceReady = false;
    }

    private void play() {

        // Returns silently; the control image keeps its click listener so the user can retry.
        if (!surfaceReady) {
            return;
        }
        controlImage.setOnClickListener(null);
        controlImage.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        // Requests the video's play log URL when log data is present.
        if (video.logs != null) {
            ApiRequests.prefetch(video.logs.play);
        }
        // Local .mxv files play directly; any other url is rewritten through the application's
        // proxy.
        String source = url.endsWith(".mxv") ? url :
                AppApplication.getProxy(getContext()).getProxyUrl(url);
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                // reset returns a reused player to the idle state, which setDataSource requires.
                mediaPlayer.reset();
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(source);
            mediaPlayer.setDisplay(surfaceView.getHolder());
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // If the view was paused during preparation, the player stays prepared without
                    // starting.
                    if (playState != statePaused) {
                        mp.start();
                    }
                    // On legacy SDKs, the cover is hidden 500ms after preparation rather than only
                    // on the render-start info.
                    if (WallpaperUtils.isLegacySdk()) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideCover();
                            }
                        }, 500);
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e("ygl", "setOnErrorListener" + what + "      " + extra);
                    // Error -38 with extra 0 while paused or playing is not reported. Returning
                    // false means the error is unhandled, so MediaPlayer goes on to its completion
                    // listener. Any other error shows the dialog and returns true.
                    if (what == -38 && extra == 0 && (playState == statePaused || playState == statePlaying)) {
                        return false;
                    }
                    showError();
                    return true;
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // The first rendered frame is the cue to fade the cover; returning false
                    // leaves the info unhandled.
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        hideCover();
                    }
                    return false;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Together with the seek listener below this loops playback: completion seeks
                    // to 0, and any finished seek starts playing again.
                    mp.seekTo(0);
                }
            });

            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    mp.start();
                }
            });
        } catch (Exception e) {
            Log.e("ygl", "e=====" + e.getMessage());
            showError();
            e.printStackTrace();
        }
    }

    public void showError() {
        // No dialog while paused; the error is dropped.
        if (playState == statePaused) {
            return;
        }
        // The dialog is built once and reused. It cannot be cancelled, its only button finishes
        // the activity, and it needs showPreview to have stored that activity.
        if (errorDialog == null) {
            errorDialog = new androidx.appcompat.app.AlertDialog.Builder(activity).setCancelable(false)
                    .setTitle(activity.getString(R.string.video_error_title))
                    .setMessage(activity.getString(R.string.video_error_message))
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                        }
                    })
                    .show();
        } else {
            errorDialog.show();
        }
    }

    private void hideCover() {
        // The spinner hides at once while the cover fades over 500ms. fillAfter keeps it
        // transparent until it is set to GONE when the fade ends.
        loadingView.setVisibility(GONE);
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                coverImage.setVisibility(GONE);
            }
        });
        coverImage.startAnimation(animation);
    }

}
