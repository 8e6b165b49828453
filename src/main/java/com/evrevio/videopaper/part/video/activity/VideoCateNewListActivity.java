package com.evrevio.videopaper.part.video.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.base.BaseActivity;
import com.evrevio.videopaper.part.video.fragment.HotVideoFragment;
import com.evrevio.videopaper.part.video.fragment.NewVideoFragment;
import com.evrevio.videopaper.part.wallpaper.adapter.WallpaperTabAdapter;
import com.evrevio.videopaper.part.wallpaper.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * A video sub-tag's list: hot and new tabs over the sub-tag's list URL ("url" extra), titled by "title".
 * Both tabs load their first page as their views are made, as on the topic list screen.
 */
public class VideoCateNewListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cate_list);
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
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

        WallpaperTabAdapter pagerAdapter = new WallpaperTabAdapter(this);
        pagerAdapter.setTabs(createTabs(url));
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(pagerAdapter.createTabView(i));
        }
    }

    /** The hot tab over the list URL and the new tab over its newest order. */
    protected ArrayList<BaseFragment> createTabs(String url) {
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        fragments.add(HotVideoFragment.newInstance(url));
        fragments.add(NewVideoFragment.newInstance(url + "&order=new"));
        return fragments;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
