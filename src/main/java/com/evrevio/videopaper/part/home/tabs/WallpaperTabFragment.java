/*
 * Wallpaper section of the home screen: a tab bar over a ViewPager of three child fragments (new,
 * category, special) kept in one list that the adapter and the forwarding methods both index by
 * page position. onCreateView fills the list and binds the views, then onActivityCreated registers
 * a local broadcast receiver, attaches the adapter and custom tab views, and logs analytics when
 * the selected tab is tapped again. Login outcomes go to every child, while page resumes and
 * forced refreshes go only to the visible page.
 */
package com.evrevio.videopaper.part.home.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.newcommen.newfragment.NewBaseFragment;
import com.evrevio.videopaper.part.video.adapter.MainTabsAdapter;
import com.evrevio.videopaper.part.wallpaper.fragment.BaseFragment;
import com.evrevio.videopaper.part.wallpaper.fragment.WallpaperCategoryFragment;
import com.evrevio.videopaper.part.wallpaper.fragment.WallpaperNewFragment;
import com.evrevio.videopaper.part.wallpaper.fragment.WallpaperSpecialFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//壁纸
public class WallpaperTabFragment extends NewBaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private MainTabsAdapter pagerAdapter;
    /**
     * Index i holds the fragment for page i; onPageResume and onClickTab pick the visible page by
     * viewPager.getCurrentItem().
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private int currentPosition = 1;
    private final String logTag = "MainTabWallpaperFragment";

    private View shadowView;

    {
        // Instance initializer that fills the inherited title, type and icon before any lifecycle
        // call.
        title = "壁纸";
        type = "wallpaper";
        icon = R.drawable.tab_icon_wallpaper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v4_layout_mainlist__tabs_wallpaper, container,false);
        // The list must be filled before onActivityCreated passes it to the adapter; clearing it
        // first keeps three entries when the view is created again.
        initFragments();
        bindViews(view);
        return view;
    }

    private BroadcastReceiver tabReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_change_video_page");
        filter.addAction("action_show_tab_shadow");
        filter.addAction("action_hide_tab_shadow");
        // Registered through the host activity; onDestroy unregisters the same instance.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(tabReceiver, filter);
        pagerAdapter = new MainTabsAdapter(this);
        pagerAdapter.setTabs(fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Custom tab views can only be set after setupWithViewPager has created one tab per page.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(pagerAdapter.createTabView(i));
        }
        // Starts on the first page and selects its tab so that the bar and the pager agree.
        viewPager.setCurrentItem(0);
        tabLayout.getTabAt(0).select();
        // Page switching on selection stays with the base listener; only reselecting the tab
        // already shown is extended here, to log analytics.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager){
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
                Map<String, String> map = new HashMap<>();
                // Positions 0 to 2 map to new, classify and special under one event id; any other
                // position logs nothing.
                if (tab.getPosition() == 0) {
                    map.put("tabwallpaper", "new");
                    MobclickAgent.onEvent(getContext(), "LD_Wallpaper_EntryTab", map);
                } else if (tab.getPosition() == 1) {
                    map.put("tabwallpaper", "classify");
                    MobclickAgent.onEvent(getContext(), "LD_Wallpaper_EntryTab", map);
                }else if(tab.getPosition() == 2){
                    map.put("tabwallpaper", "special");
                    MobclickAgent.onEvent(getContext(), "LD_Wallpaper_EntryTab", map);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(tabReceiver);
        super.onDestroy();
    }

    private void initFragments() {
        fragments.clear();
        fragments.add(new WallpaperNewFragment());
        fragments.add(new WallpaperCategoryFragment());
        fragments.add(new WallpaperSpecialFragment());
    }

    private void bindViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // With three pages, a limit of 2 keeps every page alive: on page 0 the pager also retains
        // pages 1 and 2.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(this);

        tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);

        shadowView = view.findViewById(R.id.view_shadow);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onLoginSuccess() {
        // Login outcomes go to all three children, not only the visible one.
        for (BaseFragment fragment : fragments
        ) {
            fragment.onLoginSuccess();
        }
    }

    @Override
    public void onLoginCancel() {
        for (BaseFragment fragment : fragments
        ) {
            fragment.onLoginCancel();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // postAlc runs first, and onPageResume then resumes the child at
        // viewPager.getCurrentItem().
        postAlc();
        onPageResume();
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart and onPageEnd under logTag time this screen in analytics; onResume also
        // resumes the current child page.
        MobclickAgent.onPageStart(logTag);
        onPageResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(logTag);
        postAlc();
    }

    @Override
    public void onPageResume() {
        // Guards against calls made before onCreateView has bound the pager.
        if (fragments != null && viewPager != null) {
            fragments.get(viewPager.getCurrentItem()).onPageResume();
        }
    }

    @Override
    public void onClickTab() {
        if (fragments != null && viewPager != null) {
            // Only the fragment of the page currently shown is force-refreshed.
            fragments.get(viewPager.getCurrentItem()).onForceRefresh();
        }
    }

    @Override
    public void postAlc() {
    }
}
