/*
 * Supplies a ViewPager's pages from a list of BaseFragment objects set by the caller. Each
 * fragment's title field gives both its page title and the text of a custom tab view. The three
 * constructors choose which FragmentManager hosts the pages: the activity's support manager, a
 * fragment's child manager, or one passed in directly.
 */
package com.evrevio.videopaper.part.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.app.AppApplication;
import com.evrevio.videopaper.part.home.view.MainListTabView;
import com.evrevio.videopaper.part.wallpaper.fragment.BaseFragment;

import java.util.ArrayList;

public class SearchResultPagerAdapter extends FragmentPagerAdapter {
    private Context mContext;
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private String channel;

    public SearchResultPagerAdapter(Context context, String channel) {
        // The context must be a FragmentActivity, or this cast throws ClassCastException.
        super(((FragmentActivity) context).getSupportFragmentManager());
        mContext = context;
    }

    public SearchResultPagerAdapter(Fragment fragment) {
        super(fragment.getChildFragmentManager());
    }

    public SearchResultPagerAdapter(FragmentManager childFragmentManager) {

        super(childFragmentManager);

    }

    /**
     * Replaces the list reference, and the count, pages and titles are read from the new list
     * afterwards.
     */
    public void setFragments(ArrayList<BaseFragment> mFragments) {
        fragments = mFragments;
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

    public View getPageTabView(int position) {
        // Inflated from the application context with no parent. The layout's root must be a
        // MainListTabView, or the cast fails.
        MainListTabView v = (MainListTabView) LayoutInflater.from(AppApplication.getInstance()).inflate(R.layout.layout_main_list_tab, null);
        v.setTitle(this.fragments.get(position).title);
        return v;
    }

}
