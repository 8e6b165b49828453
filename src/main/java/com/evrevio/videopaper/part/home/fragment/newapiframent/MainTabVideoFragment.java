/*
 * Video tab with three swipeable pages, built from the target URLs of a stored channel.
 * onCreateView builds the fragment list and looks up the views. onActivityCreated, which the
 * fragment lifecycle runs afterwards, then registers a local broadcast receiver and connects the
 * adapter, pager and tab layout. Local broadcasts can switch the page or fade a shadow view in and
 * out. Reselecting a tab sends an analytics event, and reselecting the first tab also forces the
 * recommend page to refresh. The receiver is unregistered in onDestroy.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.prisanex.generalrefreshview.load.LazyLoadFragment;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.util.SharedUtil;
import com.evrevio.videopaper.newcommen.newfragment.NewBaseFragment;
import com.evrevio.videopaper.part.enter.bean.ChannelBean;
import com.evrevio.videopaper.part.home.a.RecommendVideoFragment;
import com.evrevio.videopaper.part.home.fragment.ClassifyFragment;
import com.evrevio.videopaper.part.home.fragment.SpecialFragment;
import com.evrevio.videopaper.part.video.adapter.VideoPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainTabVideoFragment extends NewBaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Actions the receiver answers to once onActivityCreated has registered it with
     * LocalBroadcastManager.
     */
    public static final String ACTION_CHANGE_VIDEO_PAGE = "action_change_video_page";
    public static final String ACTION_SHOW_TAB_SHADOW   = "action_show_tab_shadow";
    public static final String ACTION_HIDE_TAB_SHADOW   = "action_hide_tab_shadow";

    private View              mShadowView;
    private TabLayout         mTabLayout;
    private VideoPagerAdapter mPagerAdapter;
    private View              mSearchView;
    private ViewPager mViewPager;
    /**
     * List order is the pager and tab order that onTabReselected relies on: 0 recommend, 1
     * classify, 2 special.
     */
    private ArrayList<LazyLoadFragment> mFragments = new ArrayList<>();
    private int mPosition  = 1;

    /**
     * Kept as its own reference so that reselecting tab 0 can call onForceRefresh on it.
     */
    RecommendVideoFragment recommendVideofragment;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_CHANGE_VIDEO_PAGE.equals(intent.getAction())) {
                // A missing extra defaults to page 0. Only the upper bound is checked: with three
                // fragments, page 2 switches pages and page 3 is ignored. Passing false jumps
                // without a smooth scroll.
                int page = intent.getIntExtra("page", 0);
                if (page < mFragments.size()) {
                    mViewPager.setCurrentItem(page, false);
                }
            } else if (ACTION_SHOW_TAB_SHADOW.equals(intent.getAction())) {
                if (mShadowView != null) {
                    // Fades the shadow over 100 ms. It stays null-guarded in case a broadcast
                    // arrives while no view is bound.
                    mShadowView.animate().alpha(1.0f).setDuration(100).start();
                }
            } else if (ACTION_HIDE_TAB_SHADOW.equals(intent.getAction())) {
                if (mShadowView != null) {
                    mShadowView.animate().alpha(0.0f).setDuration(100).start();
                }
            }
        }
    };

    private void initFragments() {

        // Clearing first keeps a re-created view from appending a second set of three pages.
        mFragments.clear();
        ChannelBean channel = SharedUtil.getInstance(getContext()).getChannel();
        // With no stored channel, all three pages are built with an empty URL instead.
        if (channel != null) {
            recommendVideofragment = RecommendVideoFragment.newInstance(channel.commond.targetUrl);
            mFragments.add(recommendVideofragment);
            mFragments.add(ClassifyFragment.newInstance(channel.category.targetUrl));
            mFragments.add(SpecialFragment.newInstance(channel.topic.targetUrl));
        } else {
            recommendVideofragment = RecommendVideoFragment.newInstance("");
            mFragments.add(recommendVideofragment);
            mFragments.add(ClassifyFragment.newInstance(""));
            mFragments.add(SpecialFragment.newInstance(""));
        }

    }

    private void initView(View rootView) {

        mViewPager = rootView.findViewById(R.id.viewpager);
        // A limit of 2 with three pages keeps every page alive; from page 0, both page 1 and page
        // 2 lie within two positions.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(this);
        mTabLayout = rootView.findViewById(R.id.sliding_tabs);

        mShadowView = rootView.findViewById(R.id.view_shadow);


    }

    public MainTabVideoFragment() {
        // Sets the inherited title, type and icon fields for this tab.
        title = "视频";
        type = "video";
        icon = R.drawable.tab_icon_video;
    }

    /**
     * Returns the title of the fragment at the pager's current index, or "" before the view exists
     * or while the list is empty.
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
        // Registered here and unregistered in onDestroy. Both go through getActivity(), so the
        // same LocalBroadcastManager instance is used.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, filter);

        // The adapter is given the list that initFragments filled, so pager indexes line up with
        // mFragments.
        mPagerAdapter = new VideoPagerAdapter(this);
        mPagerAdapter.setFragments(mFragments);
        mViewPager.setAdapter(mPagerAdapter);
        // setupWithViewPager builds one tab per adapter page; this needs the adapter set on the
        // line before.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mViewPager.setCurrentItem(0);
        // Selects the first tab explicitly so the tab strip matches the pager at item 0.
        mTabLayout.getTabAt(0).select();

        // Subclassing ViewPagerOnTabSelectedListener keeps tab taps driving the pager while adding
        // reselect handling.
        mTabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager) {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Each reselect sends the LD_Video_EntryTab event with a tabwallpaper value for
                // the tab's position.
                super.onTabReselected(tab);
                Map<String, String> map = new HashMap<>();
                if(tab.getPosition()==0){
                    map.put("tabwallpaper","new");
                    MobclickAgent.onEvent(getContext(),"LD_Video_EntryTab",map);
                    Log.i("double","recommendtttttt==========="+"select==============");
                    if(recommendVideofragment!=null){
                        // A reselect of tab 0 forces the recommend page to reload; the other tabs
                        // only record the event.
                        recommendVideofragment.onForceRefresh();
                    }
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
        if (mFragments != null) {
            ViewPager viewPager = mViewPager;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.v4_layout_main_fragment_video, container, false);
        // initFragments must run before onActivityCreated hands mFragments to the adapter, and
        // initView sets the pager and tab fields it uses.
        initFragments();
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Removes the receiver registered in onActivityCreated before the fragment is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    public void onJumpToVideoDetail() {
        if (mFragments != null) {
            ViewPager viewPager = mViewPager;
        }
    }

    @Override
    public void onLoginCancel() {
    }

    @Override
    public void onLoginSuccess() {
    }

    @Override
    public void onPageResume() {
        if (mFragments != null) {
            ViewPager viewPager = mViewPager;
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
        // Runs postAlc and onPageResume first, then stores the new index.
        postAlc();
        onPageResume();
        mPosition = position;
    }

    @Override
    public void onPause() {
        super.onPause();
        postAlc();
    }

    @Override
    public void onResume() {
        // Forwards a page-resume signal after the normal fragment resume.
        super.onResume();
        Log.i("double","recommendtttttt============="+"video============");
        onPageResume();
    }

    @Override
    public void postAlc() {
    }
}
