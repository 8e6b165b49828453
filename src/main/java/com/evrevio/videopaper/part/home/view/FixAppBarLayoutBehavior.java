/*
 * Stops a fling (a non-touch nested scroll, type 1) as soon as the app bar reaches either end of
 * its range. Each nested-scroll callback first lets the base behavior move the bar. It then hands
 * the vertical delta to fixEdgeOverScroll, which compares the bar's new offset with its limits. At
 * a limit it ends the scrolling child's non-touch nested scroll.
 */
package com.evrevio.videopaper.part.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 这个行为在惯性滑动使AppBarLayout到达边界时，停止子view的嵌套滑动
 ***/
public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {
    public FixAppBarLayoutBehavior() {
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Runs after super so that getTopAndBottomOffset already holds the offset the base
        // behavior has just applied.
        fixEdgeOverScroll(dyUnconsumed, child, target, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        fixEdgeOverScroll(dy, child, target, type);
    }

    /**
     * 惯性滑动到达边界时停止嵌套滑动
     *
     * @param dyUnconsumed 用户滑动的增量
     * @param child        AppBarLayout
     * @param target       滑动的子View
     * @param type         滑动的类型
     */
    private void fixEdgeOverScroll(int dyUnconsumed, AppBarLayout child, View target, int type) {
        if (type == 1) {//自动滑动（非触摸），到达滑动边界时需要停下来
            // The offset runs from -getTotalScrollRange() when fully collapsed to 0 when fully
            // expanded, e.g. -300 to 0 for a 300 px range.
            int currentOffset = getTopAndBottomOffset();
            // A negative delta is heading toward expansion, so only offset 0 counts as the edge; a
            // positive delta is heading toward collapse. A zero delta stops nothing.
            if (dyUnconsumed < 0) {
                if (currentOffset == 0) {//通知停止
                    // Only the non-touch nested scroll on target is ended, so a later touch scroll
                    // still starts normally.
                    ViewCompat.stopNestedScroll(target, 1);
                }
            } else if (dyUnconsumed > 0) {
                if (currentOffset == -child.getTotalScrollRange()) {//通知停止
                    ViewCompat.stopNestedScroll(target, 1);
                }
            }
        }
    }
}
