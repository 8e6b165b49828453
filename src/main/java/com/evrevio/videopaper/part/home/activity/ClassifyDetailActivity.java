/*
 * Shows one category's video list: it reads a url and a title from the launching intent, closes at
 * once if either is missing or empty, shows the title in the toolbar's text view, and on first
 * creation only adds a RecommendVideoFragment built from the url.
 */
package com.evrevio.videopaper.part.home.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.base.BaseActivity;
import com.evrevio.videopaper.part.home.a.RecommendVideoFragment;

public class ClassifyDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify_detail);

        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        // Both extras are required, and the return stops the rest of onCreate from running on an
        // activity that is already finishing.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(title)) {
            finish();
            return;
        }


        Toolbar toolbar = findViewById(R.id.title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView titleText = findViewById(R.id.title_text);
        titleText.setText(title);


        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // would put a second copy into frame_layout.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.frame_layout, RecommendVideoFragment.newInstance(url));
            transaction.commit();
        }
    }
}
