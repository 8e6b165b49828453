/*
 * Hosts the wallpaper section as a tab page with three child pages (new, category and special) in
 * a ViewPager linked to a TabLayout. onCreateView builds the child list and finds the views.
 * onActivityCreated must run after it, because it attaches the adapter to the pager and the pager
 * to the tabs. Page selection, a repeat click on this section's tab, login results and resume
 * events are forwarded either to the child at the pager's current index or to every child.
 * Reselecting a tab logs an analytics event naming that tab, and resume and pause mark the page's
 * start and end for analytics.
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
import com.evrevio.videopaper.part.wallpaper.fragment.BaseFragment;
import com.evrevio.videopaper.part.wallpaper.fragment.WallpaperCategoryFragment;
import com.evrevio.videopaper.part.wallpaper.fragment.WallpaperNewFragment;
import com.evrevio.videopaper.part.wallpaper.fragment.WallpaperSpecialFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 主列表--壁纸一级tab页面
 */
public class MainTabWallpaperFragment extends NewBaseFragment implements View.OnClickListener,ViewPager.OnPageChangeListener{
    private ViewPager mViewPager;
    /**
     * Children in tab order, so index i is the page at pager position i. Every call that uses
     * getCurrentItem() as an index into this list relies on it matching the adapter's pages.
     */
    private ArrayList<BaseFragment> mFragments = new ArrayList<>();
    private MainTabsAdapter mPagerAdapter;
    private TabLayout mTabLayout;
    private View mSearchView;
    private View mShadowView;

    private int mPosition = 1;
    /**
     * Actions the local receiver is registered for in onActivityCreated and unregistered from in
     * onDestroy.
     */
    public static final String ACTION_CHANGE_VIDEO_PAGE = "action_change_video_page";
    public static final String ACTION_SHOW_TAB_SHADOW = "action_show_tab_shadow";
    public static final String ACTION_HIDE_TAB_SHADOW = "action_hide_tab_shadow";


    /**
     * 加载接收器
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };


    /**
     * Sets the inherited title, type and icon fields for this page before any view exists.
     */
    public MainTabWallpaperFragment() {
        super();
        title = "壁纸";
        this.type = "wallpaper";
        icon = R.drawable.tab_icon_wallpaper;
    }

    private void initFragments() {
        // Clearing first keeps the list at exactly three entries when the view is recreated,
        // rather than appending a second set.
        mFragments.clear();

        mFragments.add( new WallpaperNewFragment());
        mFragments.add(new WallpaperCategoryFragment());
        mFragments.add(new WallpaperSpecialFragment());
    }

    private void initView(View rootView) {
        mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // With three pages, a limit of 2 keeps both other pages alive from any position, so all
        // three children stay created while the user switches tabs.
        mViewPager.setOffscreenPageLimit(2);
        // Registering this fragment routes page changes to onPageSelected.
        mViewPager.addOnPageChangeListener(this);
        mTabLayout = (TabLayout) rootView.findViewById(R.id.sliding_tabs);
        mShadowView = rootView.findViewById(R.id.view_shadow);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter=new IntentFilter();
        filter.addAction(ACTION_CHANGE_VIDEO_PAGE);
        filter.addAction(ACTION_SHOW_TAB_SHADOW);
        filter.addAction(ACTION_HIDE_TAB_SHADOW);
        // Registered with the activity's LocalBroadcastManager; onDestroy unregisters the same
        // receiver instance.
        localBroadcastManager.registerReceiver(mReceiver,filter);
        // The adapter is built here rather than in onCreateView, so mViewPager and mFragments must
        // already have been set by onCreateView.
        mPagerAdapter = new MainTabsAdapter(this);
        mPagerAdapter.setTabs(mFragments);
        mViewPager.setAdapter(mPagerAdapter);
        // setupWithViewPager creates one tab per adapter page, and the loop below then gives each
        // of those tabs the adapter's custom view.
        mTabLayout.setupWithViewPager(mViewPager);

        for (int i=0;i<mTabLayout.getTabCount();i++){
            mTabLayout.getTabAt(i).setCustomView(mPagerAdapter.createTabView(i));
        }

        mViewPager.setCurrentItem(0);
        mTabLayout.getTabAt(0).select();
        // The pager-syncing base listener keeps tab selection moving the pager; the override only
        // adds logging when the tab that is already selected is tapped again.
        mTabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager) {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);

                Map<String, String> map = new HashMap<String, String>();
                // Positions 0, 1 and 2 map to the values new, classify and special under the
                // tabwallpaper key; any other position logs nothing.
                if (tab.getPosition() == 0) {
                    map.put("tabwallpaper","new");
                    MobclickAgent.onEvent(getContext(), "LD_Wallpaper_EntryTab", map);
                } else if (tab.getPosition() == 1) {
                    map.put("tabwallpaper", "classify");
                    MobclickAgent.onEvent(getContext(), "LD_Wallpaper_EntryTab", map);
                }else if(tab.getPosition() == 2){
                    map.put("tabwallpaper","special");
                    MobclickAgent.onEvent(getContext(), "LD_Wallpaper_EntryTab", map);
                }
            }
        });
    }



    @Override
    public void onClickTab() {
        // A repeat tap on this section's tab in the main bar asks only the visible child to force
        // a refresh.
        if(mFragments != null && mViewPager != null){
            mFragments.get(mViewPager.getCurrentItem()).onForceRefresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.v4_layout_mainlist__tabs_wallpaper, container, false);
        // initFragments runs before initView, and both run before onActivityCreated, which reads
        // the list and the views set here.
        initFragments();
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onActivityCreated, using the same activity-scoped
        // manager.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    public void onJumpToVideoDetail() {
        if(mFragments != null && mViewPager != null){
            // Forwards the jump only to the child that is currently shown in the pager.
            mFragments.get(mViewPager.getCurrentItem()).onJumpToVideoDetail();
        }
    }

    /**
     * Dispatch onLoginSuccess to all the fragments.
     */
    @Override
    public void onLoginSuccess() {
        for (BaseFragment fragment : mFragments) {
            fragment.onLoginSuccess();
        }
    }
    /**
     * Dispatch onLoginCancel to all the fragments.
     */
    @Override
    public void onLoginCancel() {
        for (BaseFragment fragment : mFragments) {
            fragment.onLoginCancel();
        }
    }

    public String getCurrentPageTitle(){
        // Returns the visible child's title, or an empty string before the view exists or when the
        // list is empty.
        if(mViewPager != null && mFragments.size() > 0){
            return mFragments.get(mViewPager.getCurrentItem()).title;
        }
        return "";
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // On each selection the analytics hook runs first, then the newly visible child gets
        // onPageResume, and only then is the position stored.
        postAlc();

        onPageResume();

        this.mPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    @Override
    public void onPageResume() {
            if(mFragments != null && mViewPager != null){
                // Only the child at the pager's current index is told about the resume; off-screen
                // children get nothing.
                mFragments.get(mViewPager.getCurrentItem()).onPageResume();
            }
    }
    @Override
    public void postAlc() {
    }
    private final String mPageName = "MainTabWallpaperFragment";
    @Override
    public void onResume() {
        super.onResume();
        // Opens a page span under the fixed mPageName, and onPause closes it with the matching
        // onPageEnd.
        MobclickAgent.onPageStart(mPageName);
        onPageResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        postAlc();
    }
}
