/*
 * Shows a clock and date inside a RelativeLayout that is kept current by two sources: a
 * TimeReceiver registered for time tick, time change and timezone change broadcasts, and the
 * BatteryTimeInfo singleton, which this view observes. The constructor does both registrations.
 * refreshTime binds the two child text views and fills them from BatteryTimeInfo's current values,
 * and update rewrites them whenever BatteryTimeInfo notifies. refreshTime has to run before the
 * first notification, because update writes to the views it looks up; unregisterTimeReceiver
 * undoes both registrations.
 */
package com.jalmelio.orex.orig.s.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmelio.orex.R;
import com.jalmelio.orex.gold.module.saver.BatteryTimeInfo;
import com.jalmelio.orex.orig.s.receiver.TimeReceiver;

import java.util.Observable;
import java.util.Observer;

/**
 * Description:
 * 充电时间 + 年月日的视图
 */
public class BatteryChargeTimeView extends RelativeLayout implements Observer {


    public static String TAG = BatteryChargeTimeView.class.getName();

    private TextView timeTextView; // 时间显示
    private TextView dateTextView; // 年月日显示

    private String timeText;
    private String dateText;

    private TimeReceiver timeReceiver;

    private Context context;

    public BatteryChargeTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        registerTimeReceiver();
        BatteryTimeInfo.getInstance().addObserver(this);
    }

    // 注册广播接收者
    private void registerTimeReceiver() {
        timeReceiver = new TimeReceiver();
        // 注册广播接收器,接收这几个动作
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // Registered on the context passed to the constructor rather than tied to the view's
        // attachment, so it stays registered until unregisterTimeReceiver is called.
        context.registerReceiver(timeReceiver, intentFilter);
    }

    public void refreshTime() {
        // 初始化控件
        timeTextView = (TextView) findViewById(R.id.time_textview);
        dateTextView = (TextView) findViewById(R.id.date_textview);
        dateTextView.setText(BatteryTimeInfo.getInstance().getCurrentDateText());
        timeTextView.setText(BatteryTimeInfo.getInstance().getCurrentTimeText(context));
    }

    /**
     * 取消注册广播
     */
    public void unregisterTimeReceiver() {
        // Both removals pair with the constructor's registrations; Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered, so this
        // should run once per view.
        context.unregisterReceiver(timeReceiver);
        BatteryTimeInfo.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // The cast holds because the constructor subscribes this observer only to BatteryTimeInfo.
        BatteryTimeInfo batteryTimeInfo = (BatteryTimeInfo) observable;
        timeText = batteryTimeInfo.getTimeText(getContext());
        dateText = batteryTimeInfo.getDateText();
        timeTextView.setText(timeText);
        dateTextView.setText(dateText);
    }
}
