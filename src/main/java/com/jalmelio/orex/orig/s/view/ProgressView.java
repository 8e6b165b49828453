/*
 * Draws the charge bar: a fill image whose width tracks the battery level, a percentage label that
 * becomes a completion icon at 100, and a wave image that sweeps along the filled part while
 * fading out. initViews must run first, since it binds the children and measures the sizes every
 * later call uses; ProgressStatusView calls it and then startMove. Each BatterySaverManager
 * notification stores the level, resizes the fill and stops the wave once charging is full.
 */
package com.jalmelio.orex.orig.s.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmelio.orex.R;
import com.jalmelio.orex.gold.module.saver.BatterySaverManager;
import com.orex.c.o.Olog;

import java.util.Observable;
import java.util.Observer;

/**
 * Description: 进度条
 */
public class ProgressView extends RelativeLayout implements Observer {

    public static String TAG = ProgressView.class.getName();

    private ImageView progressImage; // 进度条实际大小
    private ImageView moveImage; // 移动的按钮
    private ImageView completeImage; // 完成时候的图标
    private TextView percentText; // 百分比
    private TextView percentSignText; // 百分号
    private boolean full;


    /**
     * Pixel width of a 100 percent fill: 112 dp converted with the display density, for example
     * 336 px at density 3.
     */
    private int maxWidth;
    /**
     * Natural width of the wave image, used to start its sweep one image width left of the bar.
     */
    private int moveWidth;

    private LinearLayout progressLayout; // 进度条加百分比的layout

    /**
     * Last level received in update, 0 until the first one; startMove scales both the sweep
     * distance and the duration by it.
     */
    private int level;

    /**
     * True while the wave is meant to run; startMove sets it and stopMove clears it.
     */
    boolean moving;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void measureSizes() {
        // Unspecified specs let the image report its natural size before any layout pass has
        // happened.
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        moveImage.measure(w, h);
        moveWidth = moveImage.getMeasuredWidth();

        maxWidth = (int) (112.0f  * getContext().getResources().getDisplayMetrics().density);
    }

    public void initViews() {
        progressImage = (ImageView) this.findViewById(R.id.iv_battery_view_progress);
        moveImage = (ImageView) this.findViewById(R.id.iv_battery_view_move);
        completeImage = (ImageView) this.findViewById(R.id.iv_battery_view_complete);
        percentText = (TextView) this.findViewById(R.id.tv_battery_view_progress);
        percentSignText = (TextView) this.findViewById(R.id.tv_battery_view_baifenhao);
        progressLayout = (LinearLayout) this.findViewById(R.id.layout_battery_view_progress);

        this.measureSizes();
    }

    // 设置进度
    public void setProgress(int p) {
        if (p >= 100) {
            progressLayout.setVisibility(View.GONE);
            completeImage.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.VISIBLE);
            percentText.setText(p + "");
            percentSignText.setVisibility(View.VISIBLE);
            completeImage.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressImage.getLayoutParams();
        // The fill is proportional to p: at 45 percent on a 336 px bar it is 151 px (0.45 * 336 =
        // 151.2, truncated).
        layoutParams.width = (int) (maxWidth * (p / 100.0F));
        // Editing the existing params object does not trigger a layout by itself, so one is
        // requested explicitly.
        progressImage.requestLayout();
    }

    // 波纹移动的动画
    public void startMove() {
        moving = true;
        moveImage.clearAnimation();
        // The animation starts one image width left of the origin, so the image enters from outside the bar.
        moveImage.setTranslationX(0);
        moveImage.setAlpha(1.0F);
        moveImage.setVisibility(View.VISIBLE);

        AnimationSet set = new AnimationSet(true);
        // Sweeps from one image width left of the bar to the current fill edge; at level 60 on a
        // 336 px bar the end point is 201 px (201.6 truncated).
        TranslateAnimation translation = new TranslateAnimation(-moveWidth, (int) (maxWidth * (level / 100.0F)), 0,
                0);
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        set.addAnimation(translation);
        set.addAnimation(alpha);

        // The duration scales with the level: level 60 gives 1800 ms and level 0 gives 0 ms.
        set.setDuration((long) (3000 * (level / 100.0F)));
        set.setInterpolator(new LinearInterpolator());
        set.setAnimationListener(new MoveAnimationListener(this));
        // Each sweep waits 800 ms before it begins.
        set.setStartOffset(800);
        moveImage.startAnimation(set);
    }

    // 停止移动
    public void stopMove() {
        Olog.privateLog("batterycharge", "progress view stop move----->");
        moving = false;
        // Cancels any property animation on the image as well as the Animation set by startMove,
        // then hides the image so it is not left visible partway through a sweep.
        moveImage.animate().cancel();
        moveImage.clearAnimation();
        moveImage.setVisibility(View.GONE);
    }

    @Override
    public void update(Observable observable, Object data) {
        Olog.privateLog("batterycharge", "progress view update----->");
        BatterySaverManager batterySaver = (BatterySaverManager) observable;
        level = batterySaver.getLevel();
        this.setProgress(level);

        // 满了灭掉动画
        full = batterySaver.isFull();
        // Only stops the wave; a later update that is not full does not restart it here.
        if (full) {
            this.stopMove();
        }
    }

}
