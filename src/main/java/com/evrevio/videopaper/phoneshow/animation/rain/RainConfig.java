/*
 * Holds the rain settings that RainAnimation reads, plus fixed choices: four drop counts and four
 * style codes that the settings text is mapped onto.
 */
package com.evrevio.videopaper.phoneshow.animation.rain;

public class RainConfig
{
	private float alpha;
	private int speed;
	private int amount;
	private int style;
	
	/**
	 * The chosen count is the number of RainDrop objects created.
	 */
	public final int amountVeryMuch = 500;
	public final int amountMunch = 350;
	public final int amountGeneral = 200;
	public final int amountLess = 100;
	
	public final int styleOne = 1;
	public final int styleTwo = 2;
	public final int styleThree = 3;
	public final int styleFour = 4;
	
	
	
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
