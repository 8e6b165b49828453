package com.evrevio.videopaper.phoneshow.animation.anim;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.evrevio.videopaper.phoneshow.util.AnimationLabels;

/**
 * One animation drawn by AnimationView: count() advances it every speed ms, draw paints a frame.
 * Its options are in the preferences file named by the event's start label ("start" + event in
 * "date") joined with the animation's name, e.g. "来电" + "幻灯片".
 */
public abstract class Animation {
    protected int event;
    protected int screenwidth;
    protected int screenheight;
    /** Update interval in ms. */
    protected int speed = 40;
    protected Paint paint = new Paint();
    protected Paint backgroundPaint = new Paint();
    protected Bitmap background;
    protected SharedPreferences settingInfo;

    public Animation(Context context, int event) {
        this.event = event;
        SharedPreferences userInfo = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        screenwidth = userInfo.getInt("screenwidth", context.getResources().getDisplayMetrics().widthPixels);
        screenheight = userInfo.getInt("screenheight", context.getResources().getDisplayMetrics().heightPixels);
        String start = context.getSharedPreferences("date", Context.MODE_PRIVATE)
                .getString("start" + event, AnimationLabels.getEventLabels(event, context)[0]);
        settingInfo = context.getSharedPreferences(start + AnimationLabels.getAnimationNames(context)[getAnimation()], Context.MODE_PRIVATE);
        if (getBackground() != 0) {
            background = BitmapFactory.decodeResource(context.getResources(), getBackground());
        }
    }

    /** The animation's number (0 bubble, 1 star shine, 2 picture wall, 3 rain, 4 snow). */
    public abstract int getAnimation();

    /** The drawable painted behind the animation in event 2, or 0. */
    public abstract int getBackground();

    public abstract void count();

    public abstract void draw(Canvas canvas);
}
