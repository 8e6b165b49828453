/*
 * Hosts one local-video fragment in a frame and passes certain activity results to it. onCreate
 * sets up the toolbar, then reuses the fragment the fragment manager already holds in the frame or
 * adds a new one. Results with request code 5000 and RESULT_OK go straight to that fragment, and
 * all others take the default path.
 */
package com.evrevio.videopaper.part.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.prisanex.generalrefreshview.load.LazyLoadFragment;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.base.BaseActivity;
import com.evrevio.videopaper.part.video.fragment.MyPhoneVideoFragment;

public class MyVideoActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {


    private LazyLoadFragment localFragment;
    private MyPhoneVideoFragment localVideoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_myvideo);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The transaction is committed even when nothing was added to it, so a restored activity
        // commits an empty transaction.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // After recreation the fragment manager has already restored the fragment into
        // local_frame. The cast expects only a MyPhoneVideoFragment to be placed there.
        localVideoFragment = (MyPhoneVideoFragment) getSupportFragmentManager().findFragmentById(R.id.local_frame);
        boolean restored = localVideoFragment != null;
        if (!restored) {
            localVideoFragment = new MyPhoneVideoFragment();
        }
        localFragment = localVideoFragment;
        // Adding only when nothing was restored keeps a second copy from stacking in the same
        // container.
        if (!restored) {
            transaction.add(R.id.local_frame, localFragment);
        }
        transaction.commit();
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rb_group);
        radioGroup.setOnCheckedChangeListener(this);
        // The group gets a listener but is hidden, and onCheckedChanged has no body, so no tab
        // switching takes place.
        radioGroup.setVisibility(View.GONE);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with request code 5000 goes to the fragment, and it skips
        // super. The fragment then reads the "delete" and "position" extras to drop an item.
        if (resultCode == RESULT_OK && requestCode == 5000) {
            localVideoFragment.onActivityResult(requestCode, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
