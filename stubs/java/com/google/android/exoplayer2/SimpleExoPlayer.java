// Stand-in for the old ExoPlayer 2.x API (not served in that form): only the members the ad video player calls; the player renders nothing.
package com.google.android.exoplayer2;

import android.view.Surface;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.util.ArrayList;
import java.util.List;

/** A player with nothing to render: a prepared source ends at once. */
public class SimpleExoPlayer implements ExoPlayer {
    private final List<EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private float volume = 1f;

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void setVideoListener(VideoListener listener) {
    }

    public void setVideoSurface(Surface surface) {
    }

    public void clearVideoSurface() {
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void prepare(ExtractorMediaSource source) {
        for (EventListener l : new ArrayList<>(listeners)) {
            l.onPlayerStateChanged(playWhenReady, STATE_ENDED);
        }
    }

    public void stop() {
    }

    public void release() {
        listeners.clear();
    }

    public long getDuration() {
        return 0;
    }

    public long getCurrentPosition() {
        return 0;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }
}
