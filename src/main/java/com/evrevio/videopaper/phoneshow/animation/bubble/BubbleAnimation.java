package com.evrevio.videopaper.phoneshow.animation.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import com.evrevio.videopaper.phoneshow.animation.anim.Animation;

import java.util.Random;

/**
 * Animation 0: bubbles rising from the bottom of the screen, swaying a little.
 */
public class BubbleAnimation extends Animation {

    private static final int COUNT = 30;
    private final Random random = new Random();
    private final float[] x = new float[COUNT];
    private final float[] y = new float[COUNT];
    private final float[] radius = new float[COUNT];
    private final float[] rise = new float[COUNT];
    private int frame = 0;

    public BubbleAnimation(Context context, int event) {
        super(context, event);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.argb(200, 255, 255, 255));
        for (int i = 0; i < COUNT; i++) {
            place(i);
            y[i] = random.nextFloat() * screenheight;
        }
    }

    private void place(int i) {
        radius[i] = 10 + random.nextFloat() * screenwidth / 15f;
        x[i] = random.nextFloat() * screenwidth;
        y[i] = screenheight + radius[i];
        rise[i] = 2 + random.nextFloat() * 6;
    }

    @Override
    public int getAnimation() {
        return 0;
    }

    @Override
    public int getBackground() {
        return 0;
    }

    @Override
    public void count() {
        frame++;
        for (int i = 0; i < COUNT; i++) {
            y[i] -= rise[i];
            x[i] += (float) Math.sin((frame + i * 7) / 10.0) * 1.5f;
            if (y[i] < -radius[i]) {
                place(i);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (int i = 0; i < COUNT; i++) {
            canvas.drawCircle(x[i], y[i], radius[i], paint);
        }
    }
}
