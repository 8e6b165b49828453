/*
 * Supplies the pages of a ViewPager from a list of WallMainBaseFragment instances. Each fragment's
 * title field serves as the page title and as the text of a custom tab view. setFragments replaces
 * the whole list and refreshes the pager.
 */
package com.evrevio.videopaper.part.video.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.app.AppApplication;
import com.evrevio.videopaper.part.home.view.MainListTabView;
import com.evrevio.videopaper.part.wallpaper.fragment.WallMainBaseFragment;

import java.util.ArrayList;

public class WallpaperPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<WallMainBaseFragment> fragments = new ArrayList<>();

    /**
     * Uses the fragment's child FragmentManager, for a pager hosted inside that fragment.
     */
    public WallpaperPagerAdapter(Fragment fragment) {
        super(fragment.getChildFragmentManager());
    }

    public WallpaperPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public View getPageTabView(int index) {
        // Inflates a fresh tab view from the application context on every call, with no parent,
        // and sets its title.
        MainListTabView view = (MainListTabView) LayoutInflater.from(AppApplication.getInstance()).inflate(R.layout.layout_main_list_tab, null);
        view.setTitle(fragments.get(index).title);
        return view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).title;
    }

    public void setFragments(ArrayList<WallMainBaseFragment> fragments) {
        // Stores the caller's list itself rather than a copy.
        this.fragments = fragments;
        notifyDataSetChanged();
    }
}
