/*
 * Runs the home activity's start-up work and then hands it its tab fragments. init checks for a
 * cached upgrade and reports a time slot. It runs an automatic update check when the date stored
 * under last_check_update differs from the current one. It logs an analytics event for entering
 * the main page and finally calls loadFragments.
 */
package com.evrevio.videopaper.part.home.presenter;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.evrevio.videopaper.common.util.Preferences;
import com.evrevio.videopaper.common.util.WallpaperUtils;
import com.evrevio.videopaper.newcommen.newfragment.NewBaseFragment;
import com.evrevio.videopaper.part.home.activity.FragmentsCallback;
import com.evrevio.videopaper.part.home.tabs.VideoTabFragment;
import com.evrevio.videopaper.part.home.tabs.WallpaperTabFragment;
import com.evrevio.videopaper.update.control.UpdateChecker;
import com.evrevio.videopaper.util.IdPreferences;
import com.evrevio.videopaper.util.MarketUtils;

import java.util.ArrayList;

public class MainPresenter
{
    private FragmentsCallback view;

    public MainPresenter(FragmentsCallback view)
    {
        this.view = view;
    }

    /**
     * Activity初始化相关工作
     * 
     * @param context
     */
    public void init(Context context)
    {
        // 升级相关操作
        UpdateChecker.hasCachedUpgrade(context);
        MarketUtils.reportTimeSlot(context);
        String lastCheckDate = IdPreferences.getString(context, "last_check_update", "");
        // The current date is stored right after the check starts, so later calls on the same date
        // skip the check.
        boolean bool = lastCheckDate.equals(WallpaperUtils.getCurrentDate());
        if (!bool)
        {
            UpdateChecker.checkAutomatically(context, false);
            IdPreferences.putString(context, "last_check_update", WallpaperUtils.getCurrentDate());
        }
        // 统计切换到主页的次数
        MobclickAgent.onEvent(context, "LD_come_in_main");
        loadFragments(context);
    }

    public void loadFragments(Context context)
    {
        ArrayList<NewBaseFragment> fragments = new ArrayList<>();
        Preferences.getInstance(context).getChannel();
        
        VideoTabFragment videoTabFragment = new VideoTabFragment();
        WallpaperTabFragment wallpaperTabFragment = new WallpaperTabFragment();
        
        // List order is tab order: the video tab at index 0, the wallpaper tab at index 1.
        fragments.add(videoTabFragment);
        fragments.add(wallpaperTabFragment);
        
        view.onFragmentsLoaded(fragments);
    }
}
