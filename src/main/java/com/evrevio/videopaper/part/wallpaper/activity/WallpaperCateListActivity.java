package com.evrevio.videopaper.part.wallpaper.activity;

import com.evrevio.videopaper.part.video.activity.VideoCateNewListActivity;
import com.evrevio.videopaper.part.wallpaper.fragment.BaseFragment;
import com.evrevio.videopaper.part.wallpaper.fragment.WallpaperCateHotFragment;
import com.evrevio.videopaper.part.wallpaper.fragment.WallpaperCateListNewFragment;

import java.util.ArrayList;

/**
 * A wallpaper sub-tag's list: the video sub-tag's screen with the wallpaper hot and new tabs.
 */
public class WallpaperCateListActivity extends VideoCateNewListActivity {

    @Override
    protected ArrayList<BaseFragment> createTabs(String url) {
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        fragments.add(WallpaperCateHotFragment.newInstance(url));
        fragments.add(WallpaperCateListNewFragment.newInstance(url + "&order=new"));
        return fragments;
    }
}
