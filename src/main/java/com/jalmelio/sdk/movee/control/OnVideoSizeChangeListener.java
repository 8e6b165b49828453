package com.jalmelio.sdk.movee.control;

/** Told the size of the video once the player knows it. */
public interface OnVideoSizeChangeListener {
    void onVideoSizeChanged(int width, int height);
}
