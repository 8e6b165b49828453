package com.evrevio.videopaper.phoneshow.ui;

import android.app.Activity;
import android.os.Bundle;

import com.evrevio.videopaper.phoneshow.animation.anim.AnimationView;

/**
 * Full-screen preview of the animation numbered by the extra "animation", in preview mode (event
 * 2, where rain and snow paint their preview background).
 */
public class PreviewAnimation extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new AnimationView(this, getIntent().getIntExtra("animation", 0), 2, ""));
    }
}
