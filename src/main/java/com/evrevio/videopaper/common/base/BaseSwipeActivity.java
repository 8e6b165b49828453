package com.evrevio.videopaper.common.base;

import android.app.Activity;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity that a swipe to the right from its left edge closes, and the stack of the open ones.
 */
public class BaseSwipeActivity extends AppCompatActivity {
    private static final List<Activity> activityStack = new ArrayList<>();

    private boolean swipeBackEnable = true;
    private int edgeSize = -1;
    private float downX = -1;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityStack.add(this);
    }

    @Override
    protected void onDestroy() {
        activityStack.remove(this);
        super.onDestroy();
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    /**
     * The width in pixels of the left strip where a swipe back may start.
     */
    public void setEdgeSize(int size) {
        edgeSize = size;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackEnable) {
            int width = getWindow().getDecorView().getWidth();
            int edge = edgeSize >= 0 ? edgeSize : width / 10;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX() <= edge ? ev.getX() : -1;
                    break;
                case MotionEvent.ACTION_UP:
                    // A swipe from the edge over a third of the width closes the screen.
                    if (downX >= 0 && ev.getX() - downX > width / 3f) {
                        downX = -1;
                        finish();
                        return true;
                    }
                    downX = -1;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    downX = -1;
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Finishes every open activity of this kind.
     */
    public static void clearActivityStack() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
    }
}
