package com.evrevio.videopaper.part.home.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.evrevio.videopaper.common.util.Preferences;
import com.evrevio.videopaper.part.wallpaper.widget.LiveWallpaperView;
import com.evrevio.videopaper.setting.activity.SettingActivity;
import com.evrevio.videopaper.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;

/**
 * Live wallpaper with two modes. When "is_wallpaper" is false it loops the video at "video_path"
 * on the wallpaper surface. When it is true it draws a still image through LiveWallpaperView.
 */
public class MovieLiveWallpaperService extends WallpaperService {

    private static String packageName = "ccom.wimx.videopaper";
    private VideoEngine engine;
    private boolean started= false;
    private static String mainActivityClass = "com.evrevio.videopaper.part.home.activity.MainActivity";
    /**
     * Uses engine without a null check, so a screen-off broadcast must not arrive before an engine
     * exists. Screen-on does nothing; playback resumes through onVisibilityChanged.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(Intent.ACTION_SCREEN_OFF)) {
                //监听锁屏事件
                Logger.logInfo("asmith","BroadcastReceiver=======ACTION_SCREEN_OFF=======");
                engine.pauseVideo();
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                //监听亮屏事件
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (engine != null) {
            engine.releasePlayer();
        }
    }

    @Override
    public Engine onCreateEngine() {
        engine = new VideoEngine();
        engine.setTouchEventsEnabled(true);
        return engine;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Creates an engine first if none exists, so handleIntent never sees a null engine.
        if ((engine != null) && (intent != null)) {
            handleIntent(intent);
        } else {
            if (engine == null) {
                engine = new VideoEngine();
                engine.setTouchEventsEnabled(true);
            }
            if (intent != null) {
                handleIntent(intent);
            }
        }
        // If the process is killed, the last intent is delivered again, so the last command is
        // applied again.
        return Service.START_REDELIVER_INTENT;
    }

    /**
     * Codes in "wallpaper_set": 1 sound on, 2 mute, 3 reload path and mode from preferences, 4
     * release the player and stop the service, 5 pause, 6 prepare. A missing extra reads as 0 and
     * is ignored.
     */
    public void handleIntent(Intent intent) {
        int state = intent.getIntExtra("wallpaper_set", 0);
        switch (state) {
            case 1:
                engine.setVolume(1f);
                break;
            case 2:
                engine.setVolume(0f);
                break;
            case 3:
                Logger.logInfo("examplevendor","WallpaperSet.CHANGE_VIDEO======================");
                engine.updateVideoPath();
                break;
            case 4:
                engine.releasePlayer();
                stopSelf();
                break;
            case 5:
                engine.pauseVideo();
                break;
            case 6:
                engine.prepareVideo();
                break;
            default:
                break;
        }
    }

    private void onEngineVisibilityLegacy(boolean visible) {
    }

    private void onEngineVisibilityModern(boolean visible) {
    }

    /**
     * Passes every call to the wrapped holder except setKeepScreenOn.
     */
    class SurfaceHolderWrapper implements SurfaceHolder, Cloneable {
        private SurfaceHolder delegate;

        public SurfaceHolderWrapper(SurfaceHolder holder) {
            delegate = holder;
        }


        @Override
        public void addCallback(Callback callback) {
            delegate.addCallback(callback);
        }

        @Override
        public Surface getSurface() {
            return delegate.getSurface();
        }

        @Override
        public Rect getSurfaceFrame() {
            return delegate.getSurfaceFrame();
        }

        @Override
        public boolean isCreating() {
            return delegate.isCreating();
        }

        @Override
        public Canvas lockCanvas() {
            return delegate.lockCanvas();
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return delegate.lockCanvas(dirty);
        }

        @Override
        public void removeCallback(Callback callback) {
            delegate.removeCallback(callback);
        }

        @Override
        public void setFixedSize(int width, int height) {
            delegate.setFixedSize(width, height);
        }

        @Override
        public void setFormat(int format) {
            delegate.setFormat(format);
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }

        @Override
        public void setSizeFromLayout() {
            delegate.setSizeFromLayout();
        }

        @Override
        public void setType(int type) {
            delegate.setType(type);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            delegate.unlockCanvasAndPost(canvas);
        }

        @Override
        public Object clone() {
            SurfaceHolderWrapper newInstance = null;
            try {
                newInstance = (SurfaceHolderWrapper) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return newInstance;
        }
    }


    /**
     * mediaPlayer exists only in video mode. holder is used for surface checks and image drawing.
     * surfaceHolder is the one prepareVideo attaches the player to.
     */
    class VideoEngine extends Engine{

        private MediaPlayer mediaPlayer;
        private SurfaceHolder surfaceHolder;
        private AudioManager audioManager;
        private int playbackPosition = 0; //保存播放的位置
        private String videoPath;
        private LiveWallpaperView wallpaperView;
        private boolean isWallpaperMode;
        private SurfaceHolder holder;
        private Handler handler;
        private Runnable refreshRunnable;
        private boolean pendingStart = false;
        private GestureDetector gestureDetector;
        private boolean newWallpaperMode;
        private long lastHiddenTime;
        private boolean videoPrepared = false;
        private int retryCount = 0;
        private Calendar calendar = null;
        private long lastDoubleTapTime = 0;
        boolean preIsWallpaper = false;

        AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            public void onAudioFocusChange(int focusChange) {
                //音频焦点发生改变时，会调用该回调。
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }

                } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                    // If the player was released meanwhile, prepareVideo rebuilds it, and
                    // onPrepared starts playback.
                    if (mediaPlayer == null) {
                        prepareVideo();
                    } else if (!mediaPlayer.isPlaying()) {
                        updateVolume();
                        startVideo();
                    }
                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    audioManager.abandonAudioFocus(audioFocusListener);
                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                } else if (focusChange == AudioManager.AUDIOFOCUS_NONE) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                }
            }
        };
        /**
         * Path and mode are read once here. A later change needs updateVideoPath (intent code 3).
         * "ugc_sys_num" counts engine creations while "is_system" is true.
         */
        public VideoEngine() {
            super();
            if(getPrefBoolean("is_system",false)){
                putPrefInt("ugc_sys_num", getPrefInt("ugc_sys_num", 0) + 1);
            }
            videoPath = getPrefString("video_path");
            isWallpaperMode = getPrefBoolean("is_wallpaper", false);
            holder = getSurfaceHolder();
            gestureDetector = new GestureDetector(MovieLiveWallpaperService.this,new GestureDetector.SimpleOnGestureListener(){
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    boolean isVisible = isVisible();
                    if (!isVisible) return true;
                    handleDoubleTap();
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    return true;
                }


                //只支持静态横向滚动
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    if(isWallpaperMode){
                        if(wallpaperView!=null){
                            wallpaperView.canScrollHorizontally(1);
                            wallpaperView.setScrollX((int)velocityX);
                        }
                        return super.onFling(e1, e2, velocityX, velocityY);
                    }

                    return true;
                }
            });

            wallpaperView = new LiveWallpaperView(getBaseContext());
            if(isWallpaperMode){
                wallpaperView.reloadWallpaper(holder);
            }
            handler = new Handler();
            createRefreshRunnable();
            // The first refresh is posted, not run directly, so it runs after construction on this
            // thread's looper.
            handler.post(refreshRunnable);

            // setOffsetNotificationsEnabled exists only from API 15.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                setOffsetNotificationsEnabled(true);
            }
        }


        //两次双击间隔不超过 2 秒时忽略
        private void handleDoubleTap() {
            boolean isWallpaper = getPrefBoolean("is_wallpaper", false);

            long currentTime = new Date().getTime();
            if(lastDoubleTapTime!=0 && currentTime-lastDoubleTapTime<= 2000){
                return;
            }else{
                lastDoubleTapTime = currentTime;
            }
            resetTapState();
        }

        private void resetTapState() {

        }

        /**
         * Each call makes a new Runnable. removeCallbacks only matches the instance currently held
         * in refreshRunnable.
         */
        private void createRefreshRunnable() {

            refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    refreshWallpaperView();
                }
            };
        }

        /**
         * Only in image mode. Cancels queued copies of itself, then sizes the view to the image's
         * width and height. It draws only while visible; onVisibilityChanged posts again when
         * shown.
         */
        private void refreshWallpaperView() {

            if (!isWallpaperMode) {
                return;
            }
            if (wallpaperView == null) {
                return;
            }
            handler.removeCallbacks(refreshRunnable);
            if (holder != null && loadVideoBitmap() != null) {
                wallpaperView.surfaceChanged(holder, -1, loadVideoBitmap().getWidth(), loadVideoBitmap().getHeight());
            }

            if (!isVisible()) {
                return;
            }
            wallpaperView.loadWallpaper();
        }

        /**
         * Reads "video_path" on every call, not the cached videoPath. The URL download is tried
         * when decodeFile throws or returns null. Returns null when nothing could be decoded.
         */
        private Bitmap loadVideoBitmap() {
            Bitmap bitmap = null;
            String path = getPrefString("video_path");
            try {
                //获取图片
                bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) throw new IOException("decodeFile returned null");
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // 加载远程图片
                    URL imageUrl = new URL(path);
                    InputStream in = imageUrl.openStream();
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception i) {
                    i.printStackTrace();
                }
            }
            return bitmap;
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            surfaceHolder = holder;
            Logger.logInfo("jdoe","----surface--create---");
            // Image mode draws the image. Video mode prepares the player if needed and attaches it
            // to the new surface.
            if(isWallpaperMode){
                refreshWallpaperView();
                if (wallpaperView != null) {
                    wallpaperView.surfaceCreated(holder);
                }
            }else{
                //播放视频
                if (mediaPlayer == null) {
                    prepareVideo();
                }
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(surfaceHolder.getSurface());
                }
            }

        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // Later setSurface calls go through the wrapper, which returns the same Surface as
            // holder.
            surfaceHolder = new SurfaceHolderWrapper(holder);
            Logger.logInfo("jdoe","----surface--change----");
            if(isWallpaperMode) {
                Logger.logInfo("examplevendor","onSurfaceChanged======================");
                refreshWallpaperView();
            }else{
                //播放视频
                if (mediaPlayer == null) {
                    prepareVideo();
                }
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(surfaceHolder.getSurface());
                }
            }

        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // Mode is read from preferences here, not from isWallpaperMode, so it follows a change
            // before updateVideoPath runs.
            boolean newisWallpaper = getPrefBoolean("is_wallpaper", false);

            if (newisWallpaper) {
                if (handler != null) {
                    if (visible) {
                        Logger.logInfo("bjones","onVisibilityChanged========visible====mm=====nonewisWallpaper====="+visible);
                        handler.post(refreshRunnable);
                        startVideoIfNeeded();
                    } else {
                        // Hiding always pauses and saves the position, in both modes.
                        pauseOnHidden();
                    }
                }
            } else {
                if (visible) {
                    startVideoIfNeeded();
                } else {
                    pauseOnHidden();
                }

                if(!isPreview() && SettingActivity.isFlowCloseAllowed(MovieLiveWallpaperService.this)){
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        onEngineVisibilityLegacy(visible);
                    } else {
                        onEngineVisibilityModern(visible);
                    }
                }
            }
        }
        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            this.surfaceHolder = surfaceHolder;
            // Does nothing while the surface is not valid yet. onSurfaceCreated and
            // onSurfaceChanged prepare again.
            prepareVideo();
            updateVolume();// 手动调整音量
        }

        @Override
        public void onDestroy() {
            releasePlayer();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // Released before super so the player stops drawing before the surface goes away.
            // playbackPosition is reset, so playback restarts from 0 when the surface returns.
            releasePlayer();
            super.onSurfaceDestroyed(holder);
            Logger.logInfo("jdoe","----surface--destory----");
        }

        //更新路径
        public void updateVideoPath(){
            String newVideoPath = getPrefString("video_path");

            newWallpaperMode = getPrefBoolean("is_wallpaper", false);
            preIsWallpaper = getPrefBoolean("pre_iswallpaper",false);
            Logger.logInfo("jdoe","---change_path__begin__==");
            Logger.logInfo("jdoe","---change_path__end__==");

            if (newVideoPath != null && !TextUtils.isEmpty(newVideoPath)) {
                if(newVideoPath == null || !newVideoPath.equals(videoPath)) {
                    videoPath = newVideoPath;
                    isWallpaperMode = newWallpaperMode;
                    if(newWallpaperMode){
                        wallpaperView.reloadWallpaper(holder);

                        handler = new Handler();
                        createRefreshRunnable();
                        handler.post(refreshRunnable);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            setOffsetNotificationsEnabled(true);
                        }
                        // The player is released only when coming from video mode. In image mode
                        // there is none to release.
                        if(!preIsWallpaper){
                            releasePlayer();
                        }
                        refreshWallpaperView();
                        if (wallpaperView != null) {
                            wallpaperView.surfaceCreated(holder);
                        }
                    }else{
                        Logger.logInfo("examplevendor","newisWallpaper==========30============"+newWallpaperMode+"========preisWallpaper======="+preIsWallpaper);
                        releasePlayer();
                        // Coming from image mode, the view drops its bitmaps and its surface
                        // before video takes over.
                        if(preIsWallpaper){
                            if(wallpaperView!=null){
                                wallpaperView.recycleBitmaps();
                                wallpaperView.surfaceCreated((SurfaceHolder) null);
                            }
                        }
                        prepareVideo();
                    }
                }
            }

        }

        //隐藏才停止播放
        private void pauseOnHidden() {
            long currentTime = new Date().getTime();
            long lengthTime = currentTime - lastHiddenTime;
            Logger.logInfo("jdoe","---onhiddenToUser---time  "+lengthTime);
            pauseVideo();
            return;
        }

        /**
         * The saved position is where onPrepared seeks to after the next prepare.
         */
        public void pauseVideo() {
            if (mediaPlayer!=null&&mediaPlayer.isPlaying()) {
                // 保存播放位置
                playbackPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.pause();
            }
        }
        private void startVideoIfNeeded() {
            boolean isWallpaper = getPrefBoolean("is_wallpaper", false);
            if(!isWallpaper){
                startVideo();
            }
        }

        /**
         * Order of checks: visible, surface valid, player present, prepared, not already playing.
         * With no player, prepareVideo starts async preparation and this returns. onPrepared then
         * calls startVideo again.
         */
        public void startVideo() {
            Logger.logInfo("jdoe","startVideo  --- isVisible "+isVisible()+" surface_enable: "+isSurfaceValid()+" isPlayAble "+videoPrepared);
            if (!isVisible()) {
                return;

            }
            if (!isSurfaceValid()) {
                return;
            }
            if (mediaPlayer == null) {
                prepareVideo();
            }
            if (!videoPrepared) {
                return;
            }
            if (mediaPlayer.isPlaying()) {
                return;
            }

            try {
                // 手动调整音量
                updateVolume();
                // 请求音频焦点
                int result = audioManager.requestAudioFocus(audioFocusListener,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    mediaPlayer.start();
                } else {
                    mediaPlayer.start();
                }
            } catch (Exception e) {
                Logger.logInfo("jdoe", "start -err");
                e.printStackTrace();
            }
        }


        /**
         * Does nothing without a valid surface or in image mode. An existing player is reused
         * through reset(). audioManager is set whenever a player is created, so releasePlayer can
         * always use it.
         */
        public void prepareVideo() {
            if (!isSurfaceValid()) {
                return;
            }

            boolean isWallpaper = getPrefBoolean("is_wallpaper", false);
            if(isWallpaper){
                return;
            }

            try {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    // 设置基础属性
                    mediaPlayer.setWakeMode(MovieLiveWallpaperService.this, PowerManager.PARTIAL_WAKE_LOCK);
                    // 获取音频服务
                    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

                }

                Logger.logInfo("jdoe", "---- play Video create ===  "+ videoPath);
                // reset() returns a reused player to the idle state, which setDataSource requires.
                mediaPlayer.reset();

                // 使用媒体类型以进行音频播放
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                mediaPlayer.setDataSource(videoPath);

                mediaPlayer.setSurface(surfaceHolder.getSurface());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                }

                // Loops so the wallpaper video never reaches an end state.
                mediaPlayer.setLooping(true);
                //异步预加载视频
                mediaPlayer.prepareAsync();
                // startVideo will not start the player until onPrepared sets this back to true.
                videoPrepared = false;

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        videoPrepared = true;
                        // 从保存的位置继续播放
                        mp.seekTo(playbackPosition);
                        mp.setLooping(true);
                        //音量
                        updateVolume();
                        //播放
                        startVideo();
                    }
                });

                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Logger.logError("cwhite","壁纸播放出错");
                        // Returning false reports the error as not handled.
                        return false;
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                Logger.logInfo("examplevendor","=======mMediaPlayer==33========Exception:========== ");
            }

        }


        /**
         * Ignored until prepared, so a mute or unmute sent earlier is lost. onPrepared then
         * applies "open_voice" through updateVolume.
         */
        public void setVolume(float volume) {
            if (!videoPrepared) {
                return;
            }
            if (mediaPlayer != null) {
                //设置音量
                mediaPlayer.setVolume(volume, volume);
                try {
                    if (isVisible()) {
                        //开始播放
                        startVideo();
                    } else {
                        //暂停播放
                        pauseVideo();
                    }
                } catch (Exception e) {

                }
            }
        }

        public void updateVolume() {
            // "open_voice" defaults to true: volume 1 on both channels, otherwise 0.
            float vocal = getPrefBoolean("open_voice", true) ? 1 : 0;
            if (!videoPrepared) {
                return;
            }
            if (mediaPlayer != null) {
                //设置音量
                mediaPlayer.setVolume(vocal, vocal);
            }
        }

        /**
         * No-op when there is no player. Clears position and the prepared flag, so the next
         * prepare starts from 0 and startVideo waits for onPrepared.
         */
        public void releasePlayer() {
            if (mediaPlayer != null) {
                try {
                    playbackPosition = 0;
                    videoPrepared = false;
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.setDisplay(null);
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs only when a player existed, so audioManager has been set.
                audioManager.abandonAudioFocus(audioFocusListener);
            }
        }

        //触摸手势
        @Override
        public void onTouchEvent(MotionEvent event) {
            gestureDetector.onTouchEvent(event);
        }

        /**
         * The holder is fetched on first use, since it can still be null at construction.
         */
        private boolean isSurfaceValid() {
            if (holder == null) {
                holder = getSurfaceHolder();
            }
            return holder != null && holder.getSurface() != null && holder.getSurface().isValid();
        }


        private String getPrefString(String text) {
            return Preferences.getInstance(MovieLiveWallpaperService.this).getString(text);
        }

        private boolean getPrefBoolean(String text, boolean ret) {
            return Preferences.getInstance(MovieLiveWallpaperService.this).getBoolean(text, ret);
        }

        private int getPrefInt(String key, int defaultValue) {
            return Preferences.getInstance(MovieLiveWallpaperService.this).getIntOrDefault(key, defaultValue);
        }

        private void putPrefInt(String key, int value) {
            Preferences.getInstance(MovieLiveWallpaperService.this).putInt(key, value);
        }
    }

}
