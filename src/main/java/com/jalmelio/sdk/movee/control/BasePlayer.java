package com.jalmelio.sdk.movee.control;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;

/** A video player backend that draws on the surface of a TextureView. */
public interface BasePlayer {
    void init(Context context);

    void setEventListener(EventListener listener);

    void setOnVideoSizeChangeListener(OnVideoSizeChangeListener listener);

    void onSurfaceTextureAvailable(SurfaceTexture surface);

    void onSurfaceTextureDestroyed(SurfaceTexture surface);

    void setUri(Uri uri);

    void prepare();

    void start();

    void pause();

    void release();

    boolean isPlaying();

    /** Milliseconds left to play. */
    int getLeftTime();

    void setMute(boolean isMute);
}
