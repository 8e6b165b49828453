/*
 * Feeds a ViewPager from a list of NewBaseFragment pages, taking each page's title and icon from
 * the fragment itself. It also builds a custom tab view per page from the same data. setFragments
 * swaps in a new list and refreshes the pager.
 */
package com.evrevio.videopaper.part.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.newcommen.newfragment.NewBaseFragment;

import java.util.ArrayList;

public class MainViewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<NewBaseFragment> fragments = new ArrayList<>();
    private Context mContext;

    public MainViewPagerAdapter(Context context) {
        // The context has to be a FragmentActivity, because its support fragment manager holds the
        // pages.
        super(((FragmentActivity) context).getSupportFragmentManager());
        mContext = context;
    }


    public void setFragments(ArrayList<NewBaseFragment> fragments) {
        // The given list is kept as is, not copied, so the caller and the adapter share it.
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

    public View getPageTabView(int position) {
        // Inflated with no parent, so the tab layout gets no layout params from a parent.
        View view = LayoutInflater.from(mContext).inflate(R.layout.v4_layout_home_tab, null);
        ImageView imageView = view.findViewById(R.id.icon);
        imageView.setImageResource(fragments.get(position).icon);
        TextView textView = view.findViewById(R.id.title);
        textView.setText(fragments.get(position).title);

        // Only the first tab starts out selected.
        if (position == 0) {
            view.setSelected(true);
        } else {
            view.setSelected(false);
        }
        return view;
    }
}
