package com.evrevio.videopaper.phoneshow.animation.snow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * One falling flake. Set bitmap, screenWidth and screenHeight before constructing one, because the
 * constructor and movement code read them.
 */
public class Snowflake
{

    // bitmap of this snowflake
    public static Bitmap           bitmap;

    public int                     x;
    public int                     y;
    private int                    ySpeed;
    /**
     * 1 falls straight and 2 sways. Any other value never moves.
     */
    private int                    state;
    private int                    width;
    private int                    height;
    private boolean                alive;
    private SnowSettings           settings;
    private long                   lastAlphaTime;
    private long                   lastRotateTime;
    private long                   lastScaleTime;
    private long                   lastSwayTime;
    private int                    rotation;
    Matrix                         matrix;
    Paint                          paint;
    private int                    alpha;
    private double                 swayPhase;
    private double                 swayBase;
    private double                 swayRange;
    private double                 swayFrequency;
    double                         seed;
    private int                    initialWidth;
    private int                    currentWidth;
    private int                    currentHeight;

    public static int              screenWidth;
    public static int              screenHeight;


    /**
     * Constructor for the Snowflake class
     * 
     * @param x x coordinate
     * @param y y coordinate
     * @param alive yes if the snowflake is alive
     * @param ySpeed speed in pixels per step
     */
    public Snowflake(int x, int y, boolean alive, int ySpeed, int state, SnowSettings settings)
    {
        // position
        this.x = x;
        this.y = y;
        this.ySpeed = ySpeed;
        this.state = state;

        // bitmap width and height
        width = bitmap.getWidth();
        height = bitmap.getHeight();

        // set alive
        this.alive = alive;

        // settings, and timestamps used to pace alpha, rotation, scale and sway
        this.settings = settings;
        lastAlphaTime = System.currentTimeMillis();
        lastRotateTime = System.currentTimeMillis();
        lastScaleTime = System.currentTimeMillis();
        lastSwayTime = System.currentTimeMillis();

        // already rotated rotation degrees
        rotation = 0;

        // used to position, rotate and scale
        matrix = new android.graphics.Matrix();
        paint = new Paint();

        // alpha value from 0-255
        alpha = 255;

        // the phase starts at 0
        swayPhase = 0;

        // base position for sway
        swayBase = 0;

        // pixel range of sway
        swayRange = 5;

        // how fast it sways back and forth
        swayFrequency = 2 * Math.PI;

        seed = Math.random();

        // random size up to the bitmap width
        initialWidth = (int) (width * Math.random());
        currentWidth = initialWidth;
        currentHeight = initialWidth;

        // A zero width skips the initial scale.
        if (initialWidth > 0)
        {
            matrix.postScale((float) initialWidth / width, (float) initialWidth
                    / height, x, y);
        }
    }


    /**
     * Draw the snowflake
     * 
     * @param canvas - The canvas to draw on
     */
    public void draw(Canvas canvas)
    {
        canvas.drawBitmap(bitmap, matrix, paint);
    }


    /**
     * Work out where to draw the snowflake and if it should still be living
     */
    public void update()
    {
        // A dead flake removes itself from the shared list that count() walks by index.
        if (alive)
        {
            step(state);
            rotate();
            fade(paint);
        }
        else
            SnowAnimation.flakes.remove(this);

    }


    /**
     * Moves snowflake vertically based on it's speed
     */
    public void fall()
    {
        y += ySpeed;

        // If y position is greater than device height plus height of snowflake
        // it's bitmap,
        // it's dead
        if (y > screenHeight + bitmap.getHeight())
        {
            // Dead once the top edge is more than one bitmap height below the screen.
            alive = false;
        }
    }


    /**
     * Makes the snowflake sway from side to side
     */
    public void sway()
    {
        // small flakes fall at half speed and drift sideways
        if (initialWidth < width
                - width / 2)
        {
            // Only flakes under about half the bitmap width sway. For width 31, width - width/2 is
            // 16, so widths 0 to 15 qualify. They fall at half speed.
            y += ySpeed / 2;

            if (y > screenHeight + bitmap.getHeight())
            {
                alive = false;
            }

            // At most every 20 ms, x shifts by 5*cos(2*pi*phase), truncated to int. Phase grows
            // 0.01 per tick, so one cycle takes 100 ticks, at least 2 s.
            if (System.currentTimeMillis() - lastSwayTime > 20L)
            {
                x += swayRange * Math.cos(swayFrequency * swayPhase);
                swayPhase += 0.01;
                lastSwayTime = System.currentTimeMillis();
            }

            return;
        }

        y += ySpeed;

        // If y position is greater than device height plus height of snowflake
        // it's
        // bitmap, it's dead
        if (y > screenHeight + bitmap.getHeight())
        {
            alive = false;
        }

    }


    public void step(int state)
    {
        switch (state)
        {
        case 1:
            fall();
            break;
        case 2:
            sway();
            break;
        }
    }


    /**
     * changes alpha values based on set drawing levels
     * 
     * @param paint - Paint object used to adjust alpha values
     */
    public void fade(Paint paint)
    {
        // Fading only happens in the bottom fifth, below 1536 px on a 1920 px screen.
        if (y > screenHeight - screenHeight / 5)
        {
            // changes alpha periodically
            if (System.currentTimeMillis()
                    - lastAlphaTime >= 10L)
            {
                // Starting at 255 in steps of 5, alpha reaches exactly 0 after 51 ticks, at least
                // 510 ms. Later negative values are not applied.
                alpha = alpha - 5;
                if (alpha >= 0)
                    paint.setAlpha(alpha);

                lastAlphaTime = System.currentTimeMillis();
            }
        }
    }


    /**
     * Rotates the snowflake
     */
    public void rotate()
    {
        if (System.currentTimeMillis()
                - lastRotateTime > 10)
        {
            rotation++;
            // The matrix is rebuilt each tick: translate, rotate about the flake's centre in
            // bitmap space, then scale about (x, y) in shrink().
            matrix.reset();
            matrix.setTranslate(x, y);
            matrix.preRotate(rotation, currentWidth / 2, currentHeight / 2);

            shrink();

            lastRotateTime = System.currentTimeMillis();

        }
    }


    /**
     * Shrinks the snowflake as it falls
     */
    public void shrink()
    {

        // also need to shrink the bitmap if flake is near the ground
        if (System.currentTimeMillis()
                - lastScaleTime > 100l
                && y > screenHeight / 5
                        * (seed * 4))
        {
            // Shrinking starts below a per-flake depth. screenHeight/5 is integer-divided and then
            // multiplied by seed*4, e.g. 384 * (0..4) on a 1920 px screen. Steps of 2 stop once
            // either side is 2 or less.
            if (currentWidth > 2
                    && currentHeight > 2)
            {
                currentWidth = currentWidth - 2;
                currentHeight = currentHeight - 2;
            }
            lastScaleTime = System.currentTimeMillis();
        }

        float sX = (float) currentWidth / width;
        float sY = (float) currentHeight / height;
        matrix.postScale(sX, sY, x, y);
    }
}
