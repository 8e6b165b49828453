/*
 * Holds the chosen snow style, opacity, fall-speed term and batch size as plain fields, with fixed
 * level constants that SnowAnimation maps preference strings onto.
 */
package com.evrevio.videopaper.phoneshow.animation.snow;

public class SnowSettings
{

    // setting levels
    public final int      levelOne    = 1;
    public final int      levelTwo    = 2;
    public final int      levelThree  = 3;
    public final int      levelFour   = 4;
    public final int      levelFive   = 5;

    /**
     * levelGeneral and levelLess repeat the values of levelFour and levelThree; they are used as
     * flake counts.
     */
    public final int      levelGeneral = 4;
    public final int      levelLess    = 3;
    // configurable settings
    private int           style;
    /**
     * A fraction from 0 to 1, later scaled to a 0 to 255 paint alpha.
     */
    private float         alpha;
    /**
     * Used in the fall-speed divisor, so higher values give slower flakes.
     */
    private int           speed;
    /**
     * The number of flakes added in each 300 ms batch.
     */
    private int           amount;


    public int getStyle()
    {
        return style;
    }


    public void setStyle(int style)
    {
        this.style = style;
    }


    public float getAlpha()
    {
        return alpha;
    }


    public void setAlpha(float alpha)
    {
        this.alpha = alpha;
    }


    public int getSpeed()
    {
        return speed;
    }


    public void setSpeed(int speed)
    {
        this.speed = speed;
    }


    public int getAmount()
    {
        return amount;
    }


    public void setAmount(int amount)
    {
        this.amount = amount;
    }

}
