/*
 * Shows video on a TextureView and hides the player backend behind one set of controls. init picks
 * an ExoPlayer backend on API 16 and above and a MediaPlayer backend below that. It then registers
 * the view as both the surface listener and the backend's video-size listener. Surface creation
 * and destruction go straight to the backend, and when the backend reports the video size the view
 * sets a center-crop transform. Mute, play, pause and release calls are forwarded, and the mute
 * flag is also kept on the view.
 */
package com.jalmelio.sdk.movee;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.TextureView;

import com.jalmelio.sdk.movee.control.BasePlayer;
import com.jalmelio.sdk.movee.control.EventListener;
import com.jalmelio.sdk.movee.control.OnVideoSizeChangeListener;

public class ExoVideoView extends TextureView implements TextureView.SurfaceTextureListener, OnVideoSizeChangeListener {

    /**
     * Set by init from every constructor; destroy releases the backend but keeps this reference.
     */
    private BasePlayer mPlayer;
    /**
     * Starts false and is never read back from the backend, so isMute reports only what setMute or
     * toggleMute last stored.
     */
    private boolean isMute=false;

    public ExoVideoView(Context context) {
        super(context);
        init();
    }

    public ExoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExoVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExoVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init() {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mPlayer = new InnerExoPlayer();
        } else {
            mPlayer = new InnerMediaPlayer();
        }
        mPlayer.init(getContext());
        mPlayer.setOnVideoSizeChangeListener(this);
        // Registered after the backend exists, so the first surface callback always finds a player
        // to hand the surface to.
        this.setSurfaceTextureListener(this);
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mPlayer.onSurfaceTextureAvailable(surface);
    }




    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        mPlayer.onSurfaceTextureDestroyed(surface);
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {
        updateTextureViewSizeCenterCrop(videoWidth, videoHeight);
    }

    private void updateTextureViewSizeCenterCrop(int videoWidth, int videoHeight) {

        // Example: a 1080x1920 view and a 1920x1080 video give sx = 0.5625 and sy ≈ 1.778, so the
        // else branch scales both axes by 1.778 about the view center. The video becomes about
        // 3413x1920, filling the height and cropping the sides.
        float sx = (float) getWidth() / (float) videoWidth;
        float sy = (float) getHeight() / (float) videoHeight;

        // Each pre call prepends, so points are first scaled back to video size, then shifted to
        // the center, and the later postScale is applied last.
        Matrix matrix1 = new Matrix();

        //第1步:把视频区移动到View区,使两者中心点重合.
        matrix1.preTranslate((getWidth() - videoWidth) / 2, (getHeight() - videoHeight) / 2);

        //第2步:因为默认视频是fitXY的形式显示的,所以首先要缩放还原回来.
        matrix1.preScale(videoWidth / (float) getWidth(), videoHeight / (float) getHeight());

        //第3步,等比例放大或缩小,直到视频区铺满View.另一边超出View的部分被裁剪
        if (sx >= sy) {
            matrix1.postScale(sx, sx, getWidth() / 2, getHeight() / 2);
        } else {
            matrix1.postScale(sy, sy, getWidth() / 2, getHeight() / 2);
        }

        setTransform(matrix1);
        postInvalidate();
    }

    public void setEventListener(EventListener listener) {
        if (mPlayer != null) {
            mPlayer.setEventListener(listener);
        }
    }

    public void setMute(boolean isMute){
        this.isMute=isMute;
        if (mPlayer != null){
            mPlayer.setMute(isMute);
        }
    }
    public void toggleMute(){
        this.isMute=!isMute;
        if (mPlayer != null){
            mPlayer.setMute(isMute);
        }
    }
    public boolean isMute(){
        return isMute;
    }

    public boolean isPlaying(){
        if (mPlayer!=null){
            return mPlayer.isPlaying();
        }
        return false;
    }
    public int getLeftTime(){
        if (mPlayer!=null){
            return mPlayer.getLeftTime();
        }
        return 0;
    }

    public void setUri(Uri uri){
        if (mPlayer != null) {
            mPlayer.setUri(uri);
        }
    }

    public void prepare(){
        if (mPlayer != null) {
            mPlayer.prepare();
        }
    }

    //可在 onResume 里调用让video 接着播放
    public void play(){
        if (mPlayer != null) {
            mPlayer.start();
        }
    }


    //可在 onPause 里调用让video 暂停播放
    public void pause(){
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }
    //可在Activity 的 onDestroy 调用 释放资源
    public void destroy() {
        if (mPlayer != null) {
            mPlayer.release();
        }
    }
}
