/*
 * Draws a loading face from an eye bitmap and an eyebrow bitmap whose offsets are driven by a
 * repeating animator. onFinishInflate decodes both bitmaps, builds the animator and starts it. On
 * each tick, the listener maps the current value from 0 to 80 to a pose and invalidates, so onDraw
 * paints both bitmaps at their new positions. stop cancels the loop when the view is hidden or
 * detached, and only start resumes it.
 */
package com.evrevio.videopaper.part.video.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.util.DensityUtil;

public class LoadingAnimView extends View {

    private ValueAnimator animator;
    private Bitmap eyesBitmap;
    private Bitmap eyebrowsBitmap;

    /**
     * These offsets form the rest pose, the same pose the listener sets for value 0 and for values
     * 69 to 80, so the first frame matches the loop.
     */
    private float eyesX = DensityUtil.dpToPx(13);
    private float eyesY = DensityUtil.dpToPx(25);
    private float eyebrowsX = DensityUtil.dpToPx(10.5f);
    private float eyebrowsY = DensityUtil.dpToPx(15.5f);

    public LoadingAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // onDraw needs the bitmaps that onFinishInflate decodes, and onFinishInflate runs only
        // when the view is inflated from a layout.
        canvas.drawBitmap(eyesBitmap, eyesX, eyesY, null);
        canvas.drawBitmap(eyebrowsBitmap, eyebrowsX, eyebrowsY, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadBitmaps();
        initAnimator();
        // The animation starts as soon as inflation finishes, without waiting for start.
        animator.start();
    }

    private void loadBitmaps() {
        eyesBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.v4_loading_eyes);
        eyebrowsBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.v4_loading_eyebrows);
    }

    public void start() {
        // start and stop check for null because the animator only exists after onFinishInflate.
        if (animator != null) {
            animator.start();
        }
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onVisibilityChanged(@androidx.annotation.NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only hiding stops the loop. Becoming visible again does not restart it, so callers must
        // call start.
        if (visibility != View.VISIBLE) {
            stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    private void initAnimator() {
        // A span of 80 units over 2666 ms gives about 33 ms per unit. The linear interpolator and
        // RESTART make each phase last in proportion to its value range, looping from 0.
        animator = ValueAnimator.ofInt(0, 80);
        animator.setDuration(2666);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();

                // Values 0 to 12 move the eyes up and to the left and raise the eyebrows. For
                // example, at value 6 percent is 0.5, which puts the eyes at (11, 24) and the
                // eyebrows at (10.5, 14.25) before dpToPx.
                if (value <= 12) {
                    float percent = (float) value / 12;
                    eyesX = DensityUtil.dpToPx(13 - 4 * percent);
                    eyesY = DensityUtil.dpToPx(25 - 2 * percent);
                    eyebrowsX = DensityUtil.dpToPx(10.5f);
                    eyebrowsY = DensityUtil.dpToPx(15.5f - 2.5f * percent);
                } else if (value <= 22) {
                    eyesX = DensityUtil.dpToPx(9);
                    eyesY = DensityUtil.dpToPx(23);
                    eyebrowsX = DensityUtil.dpToPx(10.5f);
                    eyebrowsY = DensityUtil.dpToPx(13);
                } else if (value <= 32) {
                    // Values 23 to 32 slide the eyes right from 9 to 17. The formula gives 9 at
                    // value 22, so the motion has no jump.
                    eyesX = DensityUtil.dpToPx(9 + 8 * ((float) (value - 22) / 10));
                    eyesY = DensityUtil.dpToPx(23);
                    eyebrowsX = DensityUtil.dpToPx(10.5f);
                    eyebrowsY = DensityUtil.dpToPx(13);
                } else if (value <= 40) {
                    eyesX = DensityUtil.dpToPx(17);
                    eyesY = DensityUtil.dpToPx(23);
                    eyebrowsX = DensityUtil.dpToPx(10.5f);
                    eyebrowsY = DensityUtil.dpToPx(13);
                } else if (value <= 50) {
                    float percent = (float) (value - 40) / 10;
                    eyesX = DensityUtil.dpToPx(17 - 4 * percent);
                    eyesY = DensityUtil.dpToPx(23 + 5 * percent);
                    eyebrowsX = DensityUtil.dpToPx(10.5f);
                    eyebrowsY = DensityUtil.dpToPx(13 + 2.5f * percent);
                } else if (value <= 58) {
                    eyesX = DensityUtil.dpToPx(13);
                    eyesY = DensityUtil.dpToPx(28);
                    eyebrowsX = DensityUtil.dpToPx(10.5f);
                    eyebrowsY = DensityUtil.dpToPx(15.5f);
                } else if (value <= 68) {
                    eyesX = DensityUtil.dpToPx(13);
                    // Values 59 to 68 lift the eyes from 28 to 25, ending in the rest pose that
                    // values 69 to 80 then hold.
                    eyesY = DensityUtil.dpToPx(28 - ((float)(value - 58) / 10) * 3);
                    eyebrowsX = DensityUtil.dpToPx(10.5f);
                    eyebrowsY = DensityUtil.dpToPx(15.5f);
                } else {
                    eyesX = DensityUtil.dpToPx(13);
                    eyesY = DensityUtil.dpToPx(25);
                    eyebrowsX = DensityUtil.dpToPx(10.5f);
                    eyebrowsY = DensityUtil.dpToPx(15.5f);
                }

                invalidate();
            }
        });
    }
}
