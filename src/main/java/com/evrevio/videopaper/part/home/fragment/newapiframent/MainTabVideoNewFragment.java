/*
 * Video tab whose three pages are created directly, without any channel URLs: new, category and
 * special, in that order. onCreateView fills the list and finds the views. onActivityCreated
 * registers a local broadcast receiver, connects MainTabsAdapter to the pager and tab layout, and
 * gives every tab a custom view built by the adapter. Tab clicks, jumps to detail and page resumes
 * go only to the page at the pager's current index, while login results go to all three pages.
 * Analytics page start and end are sent from onResume and onPause under one fixed page name.
 */
package com.evrevio.videopaper.part.home.fragment.newapiframent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.newcommen.newfragment.NewBaseFragment;
import com.evrevio.videopaper.part.video.adapter.MainTabsAdapter;
import com.evrevio.videopaper.part.video.fragment.VideoCategoryFragment;
import com.evrevio.videopaper.part.video.fragment.VideoNewFragment;
import com.evrevio.videopaper.part.video.fragment.VideoSpecialFragment;
import com.evrevio.videopaper.part.wallpaper.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainTabVideoNewFragment extends NewBaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public static final String ACTION_CHANGE_VIDEO_PAGE = "action_change_video_page";
    public static final String ACTION_SHOW_TAB_SHADOW   = "action_show_tab_shadow";
    public static final String ACTION_HIDE_TAB_SHADOW   = "action_hide_tab_shadow";

    private View                     mShadowView;
    private TabLayout                mTabLayout;
    private MainTabsAdapter          mPagerAdapter;
    private View                     mSearchView;
    private ViewPager                mViewPager;
    private int                      mPosition  = 1;
    /**
     * List order is the tab order used by onTabReselected: 0 new, 1 category, 2 special.
     */
    private ArrayList<BaseFragment> mFragments = new ArrayList<>();
    /**
     * The same name is passed to onPageStart and onPageEnd so that the analytics library can pair
     * the two calls.
     */
    private final String mPageName          = "MainTabVideoNewFragment";

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    private void initFragments() {
        // Clearing first keeps a re-created view from adding duplicate pages.
        mFragments.clear();
        mFragments.add(new VideoNewFragment());
        mFragments.add(new VideoCategoryFragment());
        mFragments.add(new VideoSpecialFragment());
    }

    private void initView(View rootView) {
        mViewPager = rootView.findViewById(R.id.viewpager);
        // With three pages, a limit of 2 keeps all of them alive whichever one is shown.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(this);
        mTabLayout = rootView.findViewById(R.id.sliding_tabs);
        mShadowView = rootView.findViewById(R.id.view_shadow);
    }

    /**
     * Sets the inherited title, type and icon fields for this tab.
     */
    public MainTabVideoNewFragment() {
        title = "视频";
        type = "video";
        icon = R.drawable.tab_icon_video;
    }

    /**
     * Returns the current page's title, or "" without a pager or pages.
     */
    public String getCurrentPageTitle() {
        if (mViewPager != null && mFragments.size() > 0) {
            return mFragments.get(mViewPager.getCurrentItem()).title;
        }

        return "";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CHANGE_VIDEO_PAGE);
        filter.addAction(ACTION_SHOW_TAB_SHADOW);
        filter.addAction(ACTION_HIDE_TAB_SHADOW);
        // Registered with three actions here and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, filter);

        mPagerAdapter = new MainTabsAdapter(this);
        // The adapter works from the same list, so getCurrentItem() can index mFragments directly
        // in the forwarding methods.
        mPagerAdapter.setTabs(mFragments);
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Custom views are set after setupWithViewPager because that call builds the tabs from the
        // adapter; views set earlier would be replaced.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            mTabLayout.getTabAt(i).setCustomView(mPagerAdapter.createTabView(i));
        }
        mViewPager.setCurrentItem(0);
        mTabLayout.getTabAt(0).select();

        // Keeps tab taps moving the pager and adds reselect handling, which only sends the
        // LD_Video_EntryTab analytics event.
        mTabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager) {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
                Map<String, String> map = new HashMap<>();
                if(tab.getPosition()==0){
                    map.put("tabwallpaper","new");
                    MobclickAgent.onEvent(getContext(),"LD_Video_EntryTab",map);
                }else if(tab.getPosition()==1){
                    map.put("tabwallpaper","classify");
                    MobclickAgent.onEvent(getContext(),"LD_Video_EntryTab",map);
                }else if(tab.getPosition()==2){
                    map.put("tabwallpaper","special");
                    MobclickAgent.onEvent(getContext(),"LD_Video_EntryTab",map);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onClickTab() {
        // Forces a refresh of only the page on screen; the pager index is valid because the
        // adapter holds these same fragments.
        if (mFragments != null && mViewPager != null) {
            mFragments.get(mViewPager.getCurrentItem()).onForceRefresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflates the tabs layout, then builds the pages before looking up the views that
        // onActivityCreated needs.
        View rootView = inflater.inflate(R.layout.v4_layout_mainlist__tabs_wallpaper, container, false);
        initFragments();
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Removes the receiver added in onActivityCreated.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    public void onJumpToVideoDetail() {
        // Passes the jump to the page on screen only.
        if (mFragments != null && mViewPager != null) {
            mFragments.get(mViewPager.getCurrentItem()).onJumpToVideoDetail();
        }
    }

    @Override
    public void onLoginCancel() {
        // Login results go to every page, including ones not on screen, so each can update its own
        // state.
        for (BaseFragment fragment : mFragments) {
            fragment.onLoginCancel();
        }
    }

    @Override
    public void onLoginSuccess() {
        for (BaseFragment fragment : mFragments) {
            fragment.onLoginSuccess();
        }
    }

    @Override
    public void onPageResume() {
        // Only the page on screen gets the resume signal; this runs both from onResume and on each
        // page change.
        if (mFragments != null && mViewPager != null) {
            mFragments.get(mViewPager.getCurrentItem()).onPageResume();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Runs postAlc and the child resume first, then records the selected index.
        postAlc();
        onPageResume();
        mPosition = position;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page opened under mPageName in onResume.
        MobclickAgent.onPageEnd(mPageName);
        postAlc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page, then resumes the page on screen.
        MobclickAgent.onPageStart(mPageName);
        onPageResume();
    }

    @Override
    public void postAlc() {
    }
}
