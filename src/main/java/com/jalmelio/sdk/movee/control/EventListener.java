package com.jalmelio.sdk.movee.control;

/** Told when a player has buffered enough to play, has stopped, or failed. */
public interface EventListener {
    void onBufferComplete();

    void onStoped();

    void onError();
}
