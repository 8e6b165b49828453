/*
 * Base for the three charging-stage items. The two-argument constructor inflates a shared layout
 * into the item, binds its images and text, and prepares an endless rotation that marks the active
 * stage. Subclasses override initViews to set their own icons and text after the shared binding;
 * because it runs from this constructor, those overrides execute before the subclass's own field
 * initializers and constructor body. setViewStatus toggles the rotating frame and the text colour,
 * showComplete swaps the icon for the completed one, and each touch restarts a 4 second delay
 * before the shared hideRunnable runs.
 */
package com.jalmelio.orex.orig.s.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmelio.orex.R;
import com.jalmelio.orex.gold.module.saver.BatteryRotateInterpolator;
import com.jalmelio.orex.gold.module.saver.BatterySaverManager;
import com.jalmelio.orex.gold.module.saver.BatteryTextNotifier;
import com.orex.c.o.Olog;

/**
 * Description: 充电状态事件每个item的基类,方便它们子类的实现
 */
public class ProgressBaseStatusView extends RelativeLayout {

    private static String TAG = ProgressBaseStatusView.class.getName();

    // 触摸后延时执行
    public static Runnable hideRunnable = new StatusHideRunnable();

    public View contentView; //视图

    public ImageView rotateImage; // 边框旋转
    public ImageView fastImage; // 图标
    public ImageView baseRunImage; // 图标跑动
    public ImageView completeImage; // 充电完成后的图标
    public TextView descText; // 文字描述

    private RotateAnimation rotateAnimation; // 旋转动画

    /**
     * Bound to the looper of the thread that constructs the view, so the delayed hide task runs on
     * that thread.
     */
    public Handler handler = new Handler();

    public ProgressBaseStatusView(Context context) {
        // This path skips inflation, so every view field stays null; only the two-argument path,
        // used when inflating from XML, sets the item up.
        super(context);
    }

    public ProgressBaseStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
        this.initRotateAnimation();
    }

    public static void refreshStatusMessage() {
        // Requires all three subclasses to have been built, because their static descImage fields
        // are dereferenced directly.
        ProgressNormalStatusView.descImage.setVisibility(View.INVISIBLE);
        ProgressSlowStatusView.descImage.setVisibility(View.INVISIBLE);
        ProgressFastStatusView.descImage.setVisibility(View.INVISIBLE);

        // A null state, before ProgressStatusView has received any battery update, leaves the
        // description text unchanged; the two below-100 states share one message.
        if (ProgressStatusView.batteryState != null) {
            if (ProgressStatusView.batteryState == BatterySaverManager.BatteryPercentState.BATTERY_PERCENT_UNDER_80) {
                BatteryTextNotifier.getInstance().setDescText("正在充电中....");
            } else if (ProgressStatusView.batteryState == BatterySaverManager.BatteryPercentState.BATTERY_PERCENT_UNDER_100) {
                BatteryTextNotifier.getInstance().setDescText("正在充电中....");
            } else if (ProgressStatusView.batteryState == BatterySaverManager.BatteryPercentState.BATTERY_PERCENT_EQUAL_100) {
                BatteryTextNotifier.getInstance().setDescText("已充满，电池涓流保养中");
            }
        }
    }

    /**
     * 充电状态item旋转动画
     */
    private void initRotateAnimation() {
        // One turn from 0 to 359 degrees around the image centre every 1800 ms, repeating until
        // setBatteryRotate(false) cancels it.
        rotateAnimation = new RotateAnimation(0, 359,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setInterpolator(new BatteryRotateInterpolator());
        rotateAnimation.setDuration(1800);
        rotateAnimation.setRepeatCount(Animation.INFINITE);

    }

    /**
     * 初始化子类的视图
     */
    public void initViews() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.battery_status_base_view, this);
        rotateImage = (ImageView) contentView.findViewById(R.id.iv_battery_fast_rotate);
        fastImage = (ImageView) contentView.findViewById(R.id.iv_battery_fast);
        completeImage = (ImageView) contentView.findViewById(R.id.battery_base_view_complete);
        baseRunImage = (ImageView) contentView.findViewById(R.id.iv_battery_base_run_view);
        descText = (TextView) contentView.findViewById(R.id.tv_battery_base);
    }

    public void showComplete() {
        completeImage.setVisibility(VISIBLE);
        fastImage.setVisibility(INVISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        Olog.privateLog("batterycharge", "progress base status view----->on touch event");
        // Removing the callback first means repeated touches restart the 4 second countdown
        // instead of queueing several runs; this only clears tasks posted through this item's own
        // handler.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 4000);
        return super.onTouchEvent(event);
    }

    /**
     * 设置battery当前的Rotate旋转效果
     */
    public void setBatteryRotate(boolean isRotate) {

        Olog.privateLog("batterycharge", "progress base status view----->set battery rotate");
        //  取消旋转
        if (!isRotate) {
            // 清除旋转
            rotateImage.clearAnimation();
            // Stopping needs both steps, clearing the animation from the view and cancelling the
            // RotateAnimation itself, before the frame is hidden and the text switches to the
            // inactive colour.
            rotateImage.setVisibility(View.GONE);
            rotateAnimation.cancel();
            descText.setTextColor(this.getResources().getColor(R.color.b_v2_setting_item_title_des));

            //  开始旋转
        } else {
            // 显示旋转图片
            rotateImage.setVisibility(View.VISIBLE);

            // 开启旋转动画
            rotateImage.startAnimation(rotateAnimation);
            descText.setTextColor(this.getResources().getColor(R.color.b_white));
        }
    }


    /**
     * 设置item的旋转状态
     */
    public void setViewStatus(boolean isRotate) {
        // ProgressStatusView calls this to mark one stage active (true) or inactive (false).
        this.setBatteryRotate(isRotate);
    }

}
