package com.evrevio.videopaper.part.home.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.evrevio.videopaper.R;

/**
 * 介绍：小浮窗，拖动改变位置，点击打开大浮窗
 */
public class FloatWindowSmallView extends LinearLayout {

    public int viewWidth;
    public int viewHeight;

    private WindowManager.LayoutParams mParams;
    private float downX, downY;
    private int startX, startY;
    private boolean moved;

    public FloatWindowSmallView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.float_window_small, this);
        View view = findViewById(R.id.small_window_layout);
        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;
    }

    /**
     * The params the window was added with; dragging moves the window by changing them.
     */
    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = mParams.x;
                startY = mParams.y;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (moved || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                    moved = true;
                    mParams.x = startX + (int) dx;
                    mParams.y = startY + (int) dy;
                    ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(this, mParams);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    TWindowManager.createBigWindow(getContext());
                }
                break;
        }
        return true;
    }
}
