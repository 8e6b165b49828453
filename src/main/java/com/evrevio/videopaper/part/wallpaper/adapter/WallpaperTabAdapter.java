/*
 * Supplies ViewPager pages from a list of BaseFragment instances, using each fragment's title
 * field for the page title and for a custom tab view. The context passed in must be a
 * FragmentActivity, because its support fragment manager backs the pager. setTabs swaps the list
 * and refreshes, while getItem, getCount, getPageTitle and createTabView all read that same list
 * by position.
 */
package com.evrevio.videopaper.part.wallpaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.app.AppApplication;
import com.evrevio.videopaper.part.home.view.MainListTabView;
import com.evrevio.videopaper.part.wallpaper.fragment.BaseFragment;

import java.util.ArrayList;

public class WallpaperTabAdapter extends FragmentPagerAdapter {

    private Context context;
    private ArrayList<BaseFragment> tabs = new ArrayList<>();

    public WallpaperTabAdapter(Context context) {
        super(((FragmentActivity) context).getSupportFragmentManager());
        this.context = context;
    }

    public void setTabs(ArrayList<BaseFragment> tabs) {
        // The list is kept by reference, and getItem returns these same fragment instances rather
        // than new ones.
        this.tabs = tabs;
        notifyDataSetChanged();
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

    public View createTabView(int position) {
        // Inflated from the application instance with a null parent, and position must be a valid
        // index into tabs.
        MainListTabView tab = (MainListTabView) LayoutInflater.from(AppApplication.getInstance()).inflate(R.layout.layout_main_list_tab, null);
        tab.setTitle(tabs.get(position).title);
        return tab;
    }
}
