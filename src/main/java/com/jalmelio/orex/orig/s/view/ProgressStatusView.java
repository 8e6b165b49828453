/*
 * Coordinates the charging screen's progress bar and its three stage items. start subscribes to
 * BatteryTextNotifier, binds the children and starts the progress wave unless charging is already
 * full. A BatterySaverManager report advances the stages: below 80 the fast item spins, below 100
 * fast is complete and normal spins, at 100 fast and normal are complete and slow spins, and a
 * full report completes all three and stops slow. A BatteryTextNotifier report is copied into the
 * description text. Battery updates need start to have run first, because they use the views it
 * binds.
 */
package com.jalmelio.orex.orig.s.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmelio.orex.R;
import com.jalmelio.orex.gold.module.saver.BatterySaverManager;
import com.jalmelio.orex.gold.module.saver.BatteryTextNotifier;
import com.orex.c.o.Olog;

import java.util.Observable;
import java.util.Observer;

/**
 * Description: 三个item的状态的管理者
 */
public class ProgressStatusView extends RelativeLayout implements Observer {

    public static String TAG = ProgressStatusView.class.getName();

    // 内部成员
    public static BatterySaverManager.BatteryPercentState batteryState; // 电量百分比

    private ProgressFastStatusView fastStatusView; // 快速充电
    private ProgressNormalStatusView normalStatusView; // 正常普通充电
    private ProgressSlowStatusView slowStatusView; // 慢慢充
    private ProgressView progressView; // 进度条 0-100

    // 描述
    private TextView descText;

    // 是否满了
    private boolean full;

    public ProgressStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews() {
        descText = (TextView) ProgressStatusView.this.findViewById(R.id.tv_battery_des);
        progressView = (ProgressView) this.findViewById(R.id.layout_battery_wave);
        // Has to run before any setProgress or startMove call on the bar, because those use the
        // views and widths it prepares.
        progressView.initViews();
        fastStatusView = (ProgressFastStatusView) this.findViewById(R.id.battery_progress_base_layout_fast);
        normalStatusView = (ProgressNormalStatusView) this.findViewById(R.id.battery_progress_base_layout_normal);
        slowStatusView = (ProgressSlowStatusView) this.findViewById(R.id.battery_progress_base_layout_slow);
    }

    public void start() {
        BatteryTextNotifier.getInstance().addObserver(this);
        this.initViews();
        if (!full) {
            progressView.startMove();
        }
    }

    /**
     * 充电状态的观察者
     */
    @Override
    public void update(Observable arg0, Object arg1) {
        // 电量状态更新
        if (arg0 instanceof BatterySaverManager) {
            BatterySaverManager ss = (BatterySaverManager) arg0;
            batteryState = ss.getPercentState();

            // Each branch only changes the items of the stages it moves between, and no branch
            // resets the items of later stages. Going from under 80 to under 100, for example,
            // stops the fast frame, marks fast complete and starts the normal frame, while a drop
            // back to a lower state leaves the later items as they were.
            if (batteryState == BatterySaverManager.BatteryPercentState.BATTERY_PERCENT_UNDER_80) {
                // 小于80%
                fastStatusView.setViewStatus(true);
                Olog.privateLog("batterycharge", "process status view----->小于80");
                BatteryTextNotifier.getInstance().setDescText(getResources().getString(R.string.b_battery_time_des_none));

            } else if (batteryState == BatterySaverManager.BatteryPercentState.BATTERY_PERCENT_UNDER_100) {
                // 小于100%,快速完成
                fastStatusView.setViewStatus(false);
                fastStatusView.showComplete();
                normalStatusView.setViewStatus(true);
                Olog.privateLog("batterycharge", "process status view----->小于100");

                BatteryTextNotifier.getInstance().setDescText(getResources().getString(R.string.b_battery_time_des_none));

            } else if (batteryState == BatterySaverManager.BatteryPercentState.BATTERY_PERCENT_EQUAL_100) {
                // 等于100%
                fastStatusView.showComplete();
                normalStatusView.showComplete();
                // 关闭旋转框
                normalStatusView.setViewStatus(false);
                slowStatusView.setViewStatus(true);

                Olog.privateLog("batterycharge", "process status view----->充满");
                // 设置文本信息
                BatteryTextNotifier.getInstance().setDescText(ProgressStatusView.this.getResources().getString(R.string.b_battery_time_des_slow));
            }

            // Checked after the stage branch, so the full message replaces the one that branch
            // just set.
            full = ss.isFull();
            // 满了灭掉动画
            if (full) {
                // 已充满,文字提示
                BatteryTextNotifier.getInstance().setDescText(ProgressStatusView.this.getResources().getString(R.string.b_battery_time_des_full));
                // 3.关闭旋转框
                slowStatusView.setViewStatus(false);
                slowStatusView.showComplete();
                fastStatusView.showComplete();
                normalStatusView.showComplete();
            }

            // 更新描述文案
        } else if (arg0 instanceof BatteryTextNotifier) {
            Olog.privateLog("batterycharge", "process status view----->");
            BatteryTextNotifier bt = (BatteryTextNotifier) arg0;
            // BATTERY_DES_TEXT shows the text set through setDescText; any other description type
            // shows the notifier's action text instead.
            if (bt.getDescType() == BatteryTextNotifier.BatteryDescType.BATTERY_DES_TEXT) {
                descText.setText(bt.getDescText());
            } else {
                descText.setText(bt.getActionText());
            }
        }
    }


}
