package com.evrevio.videopaper.phoneshow.animation.picturewall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;

import com.evrevio.videopaper.phoneshow.animation.anim.Animation;

/**
 * Animation 2: the picture wall of the call image (or of the given file). Each picture fades in,
 * zooms and fades out as its scroll crosses the span. Options, as AppPrefs.saveBitmapConfig writes
 * them: bitmap_type ("顺序" in order, otherwise random), period (seconds a picture stays), alpha,
 * zoomin (1 zooms).
 */
public class PictureWallAnimation extends Animation {

    private static final int SPAN = 1000;
    private final PictureWall wall;
    private final int alpha;

    public PictureWallAnimation(Context context, int event, String path) {
        super(context, event);
        int mode = "顺序".equals(settingInfo.getString("bitmap_type", "顺序")) ? 200 : 201;
        float scale = settingInfo.getInt("zoomin", 1) == 1 ? 1.002f : 1f;
        int frames = (int) (settingInfo.getFloat("period", 4.8f) * 1000 / speed);
        int baseSlide = Math.max(1, SPAN / Math.max(1, frames));
        wall = TextUtils.isEmpty(path) ? new PictureWall(screenwidth, screenheight, SPAN, baseSlide, mode, scale)
                : new PictureWall(screenwidth, screenheight, SPAN, baseSlide, mode, scale, path);
        // a divisor below 1 speeds the slide up in the edge zone, so a picture leaves quickly
        wall.setSlideDivisor(0.8f);
        alpha = (int) (settingInfo.getFloat("alpha", 1f) * 255);
    }

    @Override
    public int getAnimation() {
        return 2;
    }

    @Override
    public int getBackground() {
        return 0;
    }

    @Override
    public void count() {
        wall.rescaleBitmaps();
        if (wall.isFirstActive()) {
            wall.setFirstScroll(wall.getFirstScroll() + wall.updateFirstSlide());
        }
        if (wall.isSecondActive()) {
            wall.setSecondScroll(wall.getSecondScroll() + wall.updateSecondSlide());
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (wall.isSecondActive() && wall.getSecondBitmap() != null) {
            drawPicture(canvas, wall.getSecondBitmap(), wall.centerSecondX(), wall.centerSecondY(), wall.getSecondScroll());
        }
        if (wall.isFirstActive() && wall.getFirstBitmap() != null) {
            drawPicture(canvas, wall.getFirstBitmap(), wall.centerFirstX(), wall.centerFirstY(), wall.getFirstScroll());
        }
    }

    private void drawPicture(Canvas canvas, Bitmap bitmap, float x, float y, int scroll) {
        // opaque in the middle of the span, fading over its first and last fifth
        float edge = wall.getSpan() / 5f;
        float fade = Math.max(0f, Math.min(1f, Math.min(scroll, wall.getSpan() - scroll) / edge));
        paint.setAlpha((int) (alpha * fade));
        canvas.drawBitmap(bitmap, x, y, paint);
    }
}
