/*
 * Hosts two pages of local content, wallpapers first and videos second, in a ViewPager with custom
 * tab views, and logs an analytics event when a page is selected. The inner adapter creates or
 * recovers both page fragments and stores them in the activity's fields, so the adapter must be
 * built before onActivityResult can route results to them. A successful result with request code
 * 5000 goes to one of the two fragments, chosen by the isvideo extra; every other result goes to
 * the default handling.
 */
package com.evrevio.videopaper.part.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;
import com.prisanex.generalrefreshview.load.LazyLoadFragment;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.app.AppApplication;
import com.evrevio.videopaper.common.base.BaseActivity;
import com.evrevio.videopaper.part.home.a.LocalVideoFragment;
import com.evrevio.videopaper.part.home.view.MainListTabView;
import com.evrevio.videopaper.part.wallpaper.fragment.LocalWallpaperFragment;

import java.util.HashMap;
import java.util.Map;

public class LocalActivity extends BaseActivity {

    private LocalPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Assigned by the adapter's constructor rather than here; onActivityResult forwards results to
     * these instances.
     */
    LocalVideoFragment localVideoFragment;
    LocalWallpaperFragment localWallpaperFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local);


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Building the adapter also fills localWallpaperFragment and localVideoFragment as a side
        // effect.
        pagerAdapter = new LocalPagerAdapter(getSupportFragmentManager(),LocalActivity.this);
        viewPager = findViewById(R.id.vp_fragment_tab);
        viewPager.setAdapter( pagerAdapter);
        this.tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Runs after setupWithViewPager because that call creates the tabs, one per adapter page
        // (two here), which then get inflated custom views.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(pagerAdapter.createTabView(i));
        }


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Map<String, String> map = new HashMap<>();
                // Page 0 is the wallpaper page and page 1 the video page, matching getFragment's
                // order; both report under the same event id with a different name value.
                if(position == 0){
                    map.put("name", "Wallpaper");
                    MobclickAgent.onEvent(LocalActivity.this, "LD_Entry_Download", map);
                }else if(position == 1){
                    map.put("name", "Vodeo");
                    MobclickAgent.onEvent(LocalActivity.this, "LD_Entry_Download", map);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results for request code 5000 are routed to a fragment, and such a
        // result is expected to carry an intent. The isvideo extra defaults to true, so a result
        // without the flag goes to the video fragment.
        if (resultCode == RESULT_OK && requestCode == 5000) {
            boolean isvideo = data.getBooleanExtra("isvideo", true);
            if(isvideo){
                if(localVideoFragment != null){
                    localVideoFragment.onActivityResult(requestCode, resultCode, data);
                }
            }else{
                if(localWallpaperFragment != null){
                    localWallpaperFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        } else {
            // Any other code or a non-OK result falls through to the default handling without
            // reaching either fragment directly.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Paired with onPause so the analytics session covers only the time this activity is in the
     * foreground.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * Fixed two-page adapter whose order (wallpaper, then video) matches the titles array, the tab
     * views and the analytics positions in onPageSelected.
     */
    public class LocalPagerAdapter extends FragmentPagerAdapter {
        private String[] titles ;
        final int pageCount = 2;
        private Context context;

        /**
         * Creates both fragments once, or takes the ones the fragment manager restored, and stores
         * them in the activity fields. getItem then returns these same instances, which
         * onActivityResult forwards to.
         */
        public LocalPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            titles  = new String[]{
                    "我的壁纸", "我的视频"
            };
            this.context = context;
            localWallpaperFragment = new LocalWallpaperFragment();
            localVideoFragment = new LocalVideoFragment();
            for (Fragment f : fm.getFragments()) {
                if (f instanceof LocalWallpaperFragment) {
                    localWallpaperFragment = (LocalWallpaperFragment) f;
                } else if (f instanceof LocalVideoFragment) {
                    localVideoFragment = (LocalVideoFragment) f;
                }
            }
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }
        @Override
        public int getCount() {
            return pageCount;
        }
        public LazyLoadFragment getFragment(int position) {
            LazyLoadFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = localWallpaperFragment;
                    break;
                // Any position other than 0 yields the video fragment; with getCount fixed at 2
                // that is only position 1.
                default:
                    fragment = localVideoFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position must be 0 or 1, since titles holds exactly two entries.
            return titles[position];
        }


        public View createTabView(int position) {
            // Inflated from the application context with no parent; the layout's root must be a
            // MainListTabView or the cast fails.
            MainListTabView tabView = (MainListTabView) LayoutInflater.from(AppApplication.getInstance()).inflate(R.layout.layout_main_list_tab, null);
            tabView.setTitle(titles[position]);
            return tabView;

        }


    }

}
