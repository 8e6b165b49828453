package com.jalmelio.orex.orig.s;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import com.jalmelio.orex.R;
import com.jalmelio.orex.gold.ScreenHelper;
import com.jalmelio.orex.gold.ad.NativeAdLoader;
import com.jalmelio.orex.gold.module.saver.BatteryLargeCard;
import com.jalmelio.orex.gold.module.saver.BatterySaverManager;
import com.jalmelio.orex.gold.module.saver.BatteryTextNotifier;
import com.jalmelio.orex.gold.module.saver.BatteryTimeInfo;
import com.jalmelio.orex.open.GoldNativelv2;
import com.jalmelio.orex.orig.s.receiver.ProgressReceiver;
import com.jalmelio.orex.orig.s.view.BackgroundBlur;
import com.jalmelio.orex.orig.s.view.BatteryChargeTimeView;
import com.jalmelio.orex.orig.s.view.ProgressStatusView;
import com.jalmelio.orex.orig.s.view.ProgressView;
import com.jalmelio.orex.orig.s.view.SettingView;
import com.orex.c.o.Olog;

import java.util.ArrayList;
import java.util.List;

public class BatteryChargeMainActivity extends Activity {
    public static final String className = BatteryChargeMainActivity.class
            .getName();

    private ProgressStatusView statusView;
    private ProgressView waveView;
    private SettingView settingView;
    private BackgroundBlur background;
    private BatteryChargeTimeView timeView;
    BatteryLargeCard adCard;

    private ProgressReceiver progressReceiver;

    private NativeAdLoader adLoader;
    private final int requestCode = 701;

    private long lastLoadTime = 0;

    List<GoldNativelv2> ads = new ArrayList<GoldNativelv2>();

    private void loadAd() {
        // reload at most once every three seconds
        if(System.currentTimeMillis() - lastLoadTime < 1000*3){
            return;
        }

        lastLoadTime = System.currentTimeMillis();

        if (adLoader==null) {
            adLoader = new NativeAdLoader(this, "ss", new AdLoadListener(this));
        }

        adLoader.loadData(ScreenHelper.getLoadParams(this));
    }


    Handler handler = new AdHandler(this);

    private boolean handleCloseIntent(Intent intent){
        if(intent!=null&&"close".equals(intent.getStringExtra("closebattery"))){
            BatteryChargeMainActivity.this.finish();
            return true;
        }
        return false;
    }

    private void registerBatteryReceiver(){
        progressReceiver = new ProgressReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
        intentFilter.addAction("battery_action_full_send");
        registerReceiver(progressReceiver, intentFilter);

    }

    private void bindViews(){
        statusView = (ProgressStatusView) findViewById(R.id.battery_charging);
        statusView.start();
        waveView = (ProgressView) findViewById(R.id.layout_battery_wave);
        waveView.initViews();
        background = (BackgroundBlur) findViewById(R.id.main_bg_blur);
        background.init();
        timeView = (BatteryChargeTimeView) findViewById(R.id.batterycharge_time_layout);
        timeView.refreshTime();

        settingView = (SettingView) findViewById(R.id.batterycharge_setting_layout);
        settingView.init();

        adCard = (BatteryLargeCard) findViewById(R.id.battery_ad_layout);


        BatterySaverManager.getInstance().addObserver(statusView);
        BatterySaverManager.getInstance().addObserver(waveView);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(handleCloseIntent(getIntent())){
            Olog.privateLog("screensaver", "close intent-------------------------->");
            return;
        }

        Olog.privateLog("screensaver", "on create-------------------------->");
        setContentView(R.layout.b_batterycharge_main_layout);

        registerBatteryReceiver();

        bindViews();

    }

    @Override
    protected void onDestroy() {
        if(adLoader!=null){
            adLoader.destroy();
        }
        Olog.privateLog("screensaver", "on destroy-------------------------->");
        if(timeView != null){
        	timeView.unregisterTimeReceiver();
        }
        if(progressReceiver != null){
        	unregisterReceiver(progressReceiver);
        }
        
        if(adLoader!=null){
            adLoader.destroy();
        }
        
        BatterySaverManager.getInstance().deleteObservers();
        BatteryTimeInfo.getInstance().deleteObservers();
        BatteryTextNotifier.getInstance().deleteObservers();
        super.onDestroy();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleCloseIntent(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        loadAd();
    }



}
