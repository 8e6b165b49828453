/*
 * Serves a ViewPager from a list of WallMainBaseFragment pages given through setFragments, and
 * supplies each page's title and a tab view. Item ids are the fragments' identity hash codes, and
 * getItemPosition reports a fragment's current index or POSITION_NONE. So after the list is
 * replaced and notifyDataSetChanged is called, the pager keeps the fragments that remain and drops
 * the missing ones. The constructors differ only in which FragmentManager they use; just the
 * Context one stores the context.
 */
package com.evrevio.videopaper.part.wallpaper.adapter;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.app.AppApplication;
import com.evrevio.videopaper.part.home.view.MainListTabView;
import com.evrevio.videopaper.part.wallpaper.fragment.WallMainBaseFragment;

import java.util.ArrayList;

public class WallpaperCateListPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<WallMainBaseFragment> fragments = new ArrayList<>();
    private Context mContext;

    public WallpaperCateListPagerAdapter(Context context) {
        super(((FragmentActivity) context).getSupportFragmentManager());
        mContext = context;
    }

    public WallpaperCateListPagerAdapter(Fragment fragment) {
        super(fragment.getChildFragmentManager());

    }

    public WallpaperCateListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment manager keeps pages it has already created under their item id, so getItem
        // is asked only for fragments not yet instantiated.
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id follows the fragment instance, not its position, so a page that moves to another
        // index keeps the fragment already created for it.
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int index = fragments.indexOf(object);
        // POSITION_NONE tells the pager that the fragment has left the list and must be removed.
        return index >= 0 ? index : POSITION_NONE;
    }

    public void setFragments(ArrayList<WallMainBaseFragment> fragments) {
        // The caller's list is kept by reference.
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    public View getPageTabView(int position) {
        // Inflated with the application context and no parent. The title comes from the fragment's
        // title field.
        MainListTabView  view = (MainListTabView) LayoutInflater.from(AppApplication.getInstance()).inflate(R.layout.layout_main_list_tab,null);
        view.setTitle(fragments.get(position).title);
        return view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).title;
    }

}
