package com.evrevio.videopaper.phoneshow.animation.starshine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.evrevio.videopaper.phoneshow.animation.anim.Animation;

import java.util.ArrayList;

/**
 * Animation 1: twinkling stars spread over the upper screen and two shooting stars.
 */
public class StarShineAnimation extends Animation {

    private final ArrayList<Star> stars = new ArrayList<Star>();
    private final ArrayList<ShootingStar> shootingStars = new ArrayList<ShootingStar>();
    private final RectF rect = new RectF();

    public StarShineAnimation(Context context, int event) {
        super(context, event);
        for (int i = 0; i < 60; i++) {
            Star star = new Star();
            star.setType(101);
            star.loadBitmap(context, 1);
            star.rescale(0.5f);
            star.randomizePosition(0, screenwidth, screenheight);
            stars.add(star);
        }
        for (int i = 0; i < 2; i++) {
            ShootingStar shootingStar = new ShootingStar();
            shootingStar.setType(100 + i);
            shootingStar.loadBitmap(context, 3);
            shootingStar.rescale(1f);
            // the screen size is both its resting point and the area it respawns in
            shootingStar.setVelocity(screenwidth, screenheight);
            shootingStar.randomizePosition(100, screenwidth, screenheight);
            shootingStar.computeSpeed();
            shootingStars.add(shootingStar);
        }
    }

    @Override
    public int getAnimation() {
        return 1;
    }

    @Override
    public int getBackground() {
        return 0;
    }

    @Override
    public void count() {
        for (int i = 0; i < stars.size(); i++) {
            stars.get(i).twinkle();
        }
        for (int i = 0; i < shootingStars.size(); i++) {
            shootingStars.get(i).animate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (int i = 0; i < stars.size(); i++) {
            Star star = stars.get(i);
            // the drawn size follows the brightness around the star's centre
            rect.set(star.getLeft(), star.getTop(), 2 * star.getX() - star.getLeft(), 2 * star.getY() - star.getTop());
            paint.setAlpha((int) Math.min(255, star.getBrightness() * 255));
            canvas.drawBitmap(star.getBitmap(), null, rect, paint);
        }
        paint.setAlpha(255);
        for (int i = 0; i < shootingStars.size(); i++) {
            ShootingStar shootingStar = shootingStars.get(i);
            canvas.drawBitmap(shootingStar.getBitmap(), shootingStar.getX(), shootingStar.getY(), paint);
        }
    }
}
