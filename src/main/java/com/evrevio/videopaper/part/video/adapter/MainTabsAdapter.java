/*
 * Pager adapter that serves a list of BaseFragment tabs as pages. It uses each fragment's title
 * for the page title and for an inflated tab view. It is built on the given fragment's child
 * fragment manager, so the pages sit inside that fragment. The list starts empty until setTabs
 * replaces it and tells the pager to refresh.
 */
package com.evrevio.videopaper.part.video.adapter;

import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.app.AppApplication;
import com.evrevio.videopaper.part.home.view.MainListTabView;
import com.evrevio.videopaper.part.wallpaper.fragment.BaseFragment;

import java.util.ArrayList;

public class MainTabsAdapter extends FragmentPagerAdapter {

    private ArrayList<BaseFragment> tabs;

    public MainTabsAdapter(Fragment fragment) {
        super(fragment.getChildFragmentManager());
        tabs = new ArrayList<BaseFragment>();
    }

    /**
     * Keeps the list that was passed in, not a copy.
     */
    public void setTabs(ArrayList<BaseFragment> tabs) {
        this.tabs = tabs;
        this.notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return tabs.get(position);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }

    public View createTabView(int position){
        MainListTabView tabView = (MainListTabView) LayoutInflater.
                from(AppApplication.getInstance()).inflate(R.layout.layout_main_list_tab, null);
        tabView.setTitle(tabs.get(position).title);
        return tabView;
    }

}
