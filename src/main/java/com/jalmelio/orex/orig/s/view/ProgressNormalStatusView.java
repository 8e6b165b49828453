/*
 * The normal-charging item: it sets the normal icons and description on the shared base layout and
 * binds its hint image. A touch hides the fast and slow hints, shows its own and reports the
 * normal-button action to BatteryTextNotifier, while the base class restarts the hide delay.
 */
package com.jalmelio.orex.orig.s.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jalmelio.orex.R;
import com.jalmelio.orex.gold.module.saver.BatteryTextNotifier;

/**
 * Description: 正常普通充电动画
 */
public class ProgressNormalStatusView extends ProgressBaseStatusView {

    private static String TAG = ProgressBaseStatusView.class.getName();
    /**
     * Static so the other items and refreshStatusMessage can reach it; the latest constructed
     * normal item overwrites it.
     */
    public static ImageView descImage; // 按住图标后的提示

    public ProgressNormalStatusView(Context context) {
        super(context);
    }

    public ProgressNormalStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 初始化控件
     */
    @Override
    public void initViews() {
        super.initViews();
        // Runs from the base constructor, after the shared views exist and before this class's
        // constructor body.
        this.initStatusIcons();
    }

    /**
     * The hint is found by the same id in every item, because all three inflate the same base
     * layout.
     */
    public void initStatusIcons() {
        // 初始化控件
        descImage = (ImageView) this.findViewById(R.id.iv_battery_fast_des);
        // 1.初始化正常的图标
        fastImage.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.b_battery_normal));
        // 2.初始化正常按住的图标
        baseRunImage.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.b_battery_normal_ing));
        // 3.初始化正常的文字描述
        descText.setText(getResources().getString(R.string.b_battery_status_normal_text));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base call only reschedules the hide task; returning true keeps the following events
        // of the gesture on this item.
        super.onTouchEvent(event);
        ProgressFastStatusView.descImage.setVisibility(View.INVISIBLE);
        ProgressSlowStatusView.descImage.setVisibility(View.INVISIBLE);
        descImage.setVisibility(View.VISIBLE);
        BatteryTextNotifier.getInstance().setAction(BatteryTextNotifier.BatteryActionType.BATTERY_NORMAL_BUTTON_ACTION);
        return true;
    }
}
