package com.evrevio.videopaper.part.video.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.prisanex.generalrefreshview.load.LazyLoadFragment;

import java.util.ArrayList;

/**
 * Pager adapter of the old video tab (MainTabVideoFragment): its LazyLoadFragment pages, nested in
 * the host fragment, titled by each page's title.
 */
public class VideoPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<LazyLoadFragment> fragments = new ArrayList<>();

    public VideoPagerAdapter(Fragment fragment) {
        super(fragment.getChildFragmentManager());
    }

    public void setFragments(ArrayList<LazyLoadFragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).title;
    }
}
