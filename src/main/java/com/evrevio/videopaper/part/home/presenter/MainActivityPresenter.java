/*
 * Builds the home screen for its host view: onMainInit shows an upgrade prompt, starts usage
 * timing, runs an upgrade check at most once per date and logs an entry event. It then calls
 * onInitFragment, which creates the video and wallpaper tab fragments and passes them back through
 * FragmentsCallback. The callback given to the constructor is the only state held.
 */
package com.evrevio.videopaper.part.home.presenter;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.evrevio.videopaper.common.util.SharedUtil;
import com.evrevio.videopaper.common.util.StaticMethod;
import com.evrevio.videopaper.newcommen.newfragment.NewBaseFragment;
import com.evrevio.videopaper.part.home.activity.FragmentsCallback;
import com.evrevio.videopaper.part.home.fragment.newapiframent.MainTabVideoNewFragment;
import com.evrevio.videopaper.part.home.fragment.newapiframent.MainTabWallpaperFragment;
import com.evrevio.videopaper.update.control.UpgradeManager;
import com.evrevio.videopaper.util.MainPreferenceUtils;
import com.evrevio.videopaper.util.StatisticsUtils;

import java.util.ArrayList;

public class MainActivityPresenter {

    private FragmentsCallback mViewListener;

    public MainActivityPresenter(FragmentsCallback view) {
        mViewListener = view;
    }

    public void onInitFragment(Context context) {
        ArrayList<NewBaseFragment> fragments = new ArrayList<>();
        SharedUtil.getInstance(context).getChannel();
        fragments.add(new MainTabVideoNewFragment());
        fragments.add(new MainTabWallpaperFragment());
        // Fragments are delivered in list order with the video tab first, so position 0 is the
        // video tab.
        mViewListener.onFragmentsLoaded(fragments);
    }

    public void onMainInit(Context context) {
        //版本更新提示
        UpgradeManager.dialogIfNecessary(context);
        //统计用户在app内使用时长
        StatisticsUtils.uMengTimeYongEnter(context);
        //每天自动检测升级
        if (!MainPreferenceUtils.getStringProcess(context, "last_check_update", "").equals(StaticMethod.getFormatDate())) {
            UpgradeManager.autoCheck(context, false);
            MainPreferenceUtils.putStringProcess(context, "last_check_update", StaticMethod.getFormatDate());
        }
        //记录用户进入应用次数
        MobclickAgent.onEvent(context, "LD_come_in_main");
        //初始化界面
        onInitFragment(context);
    }
}
