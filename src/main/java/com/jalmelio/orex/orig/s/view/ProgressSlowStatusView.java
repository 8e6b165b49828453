/*
 * The slow-charging item, which becomes active once the battery reaches 100. It fills the shared
 * base layout with the slow icons and description and binds its hint image. A touch hides the
 * other two hints, shows this one and reports the slow-button action to BatteryTextNotifier, while
 * the base class restarts the hide delay.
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
 * Description: 慢慢充电动画
 */
public class ProgressSlowStatusView extends ProgressBaseStatusView {

    private static String TAG = ProgressBaseStatusView.class.getName();

    /**
     * Static so the other items and refreshStatusMessage can reach it; the latest constructed slow
     * item overwrites it.
     */
    public static ImageView descImage; // 按住图标后的提示

    public ProgressSlowStatusView(Context context) {
        super(context);
    }

    public ProgressSlowStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 初始化控件
    @Override
    public void initViews() {
        super.initViews();
        // Invoked from the base constructor, so it runs before any field of this subclass is
        // assigned.
        this.initStatusIcons();
    }

    public void initStatusIcons() {
        // 初始化控件
        descImage = (ImageView) this.findViewById(R.id.iv_battery_fast_des);

        // 1.初始化慢慢充的图标
        fastImage.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.b_battery_slow));

        // 2.初始化慢慢充按住的图标
        baseRunImage.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.b_battery_slow_ing));

        // 3.初始化慢慢充的文字描述
        descText.setText(getResources().getString(R.string.b_battery_status_slow_text));

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base call only reschedules the hide task; returning true keeps the following events
        // of the gesture on this item.
        super.onTouchEvent(event);
        ProgressNormalStatusView.descImage.setVisibility(View.INVISIBLE);
        ProgressFastStatusView.descImage.setVisibility(View.INVISIBLE);
        descImage.setVisibility(View.VISIBLE);
        BatteryTextNotifier.getInstance().setAction(BatteryTextNotifier.BatteryActionType.BATTERY_SLOW_BUTTON_ACTION);
        return true;
    }


}
