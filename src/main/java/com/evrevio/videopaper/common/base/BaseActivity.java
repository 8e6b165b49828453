package com.evrevio.videopaper.common.base;

import android.widget.Toast;

import com.evrevio.videopaper.newcommen.NewCommenMarker;

/**
 * The base of the app's screens: swipe back, the open-screen stack, a toast helper.
 */
public class BaseActivity extends BaseSwipeActivity implements NewCommenMarker {

    /**
     * Finishes every open screen.
     */
    public static void finishAll() {
        clearActivityStack();
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
