/*
 * Inflates the reward-video layout as a plain activity without the preview's swipe-back base, and
 * declares two public View-taking methods, the signature a layout's onClick attribute needs.
 */
package com.evrevio.videopaper.part.preview.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.evrevio.videopaper.R;

public class RewardVideoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewardvideo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void loadAd(View view) {
    }

    public void showAd(View view) {
    }
}
