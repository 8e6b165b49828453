/*
 * The fast-charging item: on top of the base layout it binds its hint image and sets its own idle
 * icon, pressed icon and description. A touch shows this item's hint, hides the other two items'
 * hints, reports the fast-button action to BatteryTextNotifier and, through the base class,
 * restarts the hide delay.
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
 * Description: 加速的动画
 */
public class ProgressFastStatusView extends ProgressBaseStatusView {

    private static String TAG = ProgressFastStatusView.class.getName();
    /**
     * Static so the other items and refreshStatusMessage can hide it; each construction overwrites
     * it, so it holds the hint from the most recently built fast item.
     */
    public static ImageView descImage;  // 按住图标后的提示


    private Context context;

    public ProgressFastStatusView(Context context) {
        super(context);
    }

    public ProgressFastStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Assigned only after super returns, so it is still null while initViews runs from the
        // base constructor.
        this.context = context;
    }

    /**
     * 初始化控件
     */
    @Override
    public void initViews() {
        super.initViews();
        // Runs from the base constructor after the shared views are bound, which initStatusIcons
        // depends on.
        this.initStatusIcons();
    }

    public void initStatusIcons() {
        // 初始化控件
        descImage = (ImageView) this.findViewById(R.id.iv_battery_fast_des);

        // 1.初始化加速的图标
        fastImage.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.b_battery_fast));
        // 2.初始化加速按住的图标
        baseRunImage.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.b_battery_fast_ing));
        // 3.初始化加速的文字描述
        descText.setText(getResources().getString(R.string.b_battery_status_fast_text));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Called only to reschedule the hide task; its result is ignored and true is returned so
        // this item keeps the whole gesture.
        super.onTouchEvent(event);
        ProgressNormalStatusView.descImage.setVisibility(View.INVISIBLE);
        ProgressSlowStatusView.descImage.setVisibility(View.INVISIBLE);
        descImage.setVisibility(View.VISIBLE);
        BatteryTextNotifier.getInstance().setAction(BatteryTextNotifier.BatteryActionType.BATTERY_FAST_BUTON_ACTION);
        return true;
    }


}
