package com.jalmelio.sdk.movee;

import android.content.Context;
import android.widget.ProgressBar;

/** The spinner shown while a video buffers. */
public class LoadingView extends ProgressBar {
    public LoadingView(Context context) {
        super(context);
    }

    public void startRotationAnimation() {
        setIndeterminate(true);
    }

    public void stopRotationAnimation() {
        setIndeterminate(false);
    }
}
