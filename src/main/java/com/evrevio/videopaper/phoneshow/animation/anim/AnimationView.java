package com.evrevio.videopaper.phoneshow.animation.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evrevio.videopaper.phoneshow.animation.bubble.BubbleAnimation;
import com.evrevio.videopaper.phoneshow.animation.picturewall.PictureWallAnimation;
import com.evrevio.videopaper.phoneshow.animation.rain.RainAnimation;
import com.evrevio.videopaper.phoneshow.animation.snow.SnowAnimation;
import com.evrevio.videopaper.phoneshow.animation.starshine.StarShineAnimation;

/**
 * Surface that runs one Animation, chosen by number, while the surface exists: an update thread
 * calls count() every speed ms and a draw thread paints up to fps frames a second.
 */
public class AnimationView extends SurfaceView implements SurfaceHolder.Callback {

    private final Animation animation;
    private final int fps = 30;
    private volatile boolean running = false;
    private Thread drawThread = null;
    private Thread updateThread = null;

    public AnimationView(Context context, int anim, int event, String path) {
        super(context);
        animation = createAnimation(context, anim, event, path);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        getHolder().addCallback(this);
    }

    /** 0 bubble, 1 star shine, 3 rain, 4 snow; any other number the picture wall of path. */
    static Animation createAnimation(Context context, int anim, int event, String path) {
        switch (anim) {
            case 0:
                return new BubbleAnimation(context, event);
            case 1:
                return new StarShineAnimation(context, event);
            case 3:
                return new RainAnimation(context, event);
            case 4:
                return new SnowAnimation(context, event);
            default:
                return new PictureWallAnimation(context, event, path);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        running = true;
        updateThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    long prev = System.currentTimeMillis();
                    synchronized (animation) {
                        animation.count();
                    }
                    pause(animation.speed - (System.currentTimeMillis() - prev));
                }
            }
        });
        drawThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    long prev = System.currentTimeMillis();
                    Canvas canvas = getHolder().lockCanvas();
                    if (canvas != null) {
                        try {
                            synchronized (animation) {
                                animation.draw(canvas);
                            }
                        } finally {
                            getHolder().unlockCanvasAndPost(canvas);
                        }
                    }
                    pause(1000 / fps - (System.currentTimeMillis() - prev));
                }
            }
        });
        updateThread.start();
        drawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopAnimation();
    }

    /** Ends both threads; the draw thread is waited for, as the surface may be going. */
    public void stopAnimation() {
        running = false;
        if (drawThread != null) {
            try {
                drawThread.join(500);
            } catch (InterruptedException e) {
                // the thread ends on its own once it sees running false
            }
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(Math.max(1, millis));
        } catch (InterruptedException e) {
            // the loop checks running again
        }
    }
}
