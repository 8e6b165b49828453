/*
 * Holds one star particle: its bitmap, position, square size and a lifetime counter, with helpers
 * that randomize each of them. loadBitmap picks an image from the style and from the type set
 * earlier with setType. rescale then shrinks that image to a random square, and randomizePosition
 * places the particle in one of four horizontal bands of the screen. The constructor only
 * randomizes the lifetime; bitmap stays null until loadBitmap runs, so rescale must come after it.
 */
package com.evrevio.videopaper.phoneshow.animation.starshine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.evrevio.videopaper.R;

public class StarParticle {

	private Bitmap bitmap;
	private int lifetime;
	private float x;
	private float y;
	
	// 设定粒子的类型
	private int type;
	// 粒子的宽和高
	private int width;
	private int height;
	
	public void setType(int type) {
		this.type = type;
	}

	public Bitmap getBitmap() 
	{
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	public float getX() 
	{
		return x;
	}

	public void setX(float x) 
	{
		this.x = x;
	}

	public float getY()
	{
		return y;
	}

	public void setY(float y) 
	{
		this.y = y;
	}
	
	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getLifetime() 
	{
		return lifetime;
	}

	public void setLifetime(int lifetime) 
	{
		this.lifetime = lifetime;
	}

	public StarParticle() 
	{
		randomizeLifetime();
	}

	public void randomizePosition(int type,int width, int height) 
	{
		// Any type other than 0 to 4 leaves x and y unchanged.
		switch (type) 
		{
		case 1:
			this.x = (int) (width * Math.random());
			// Band 1 is the top quarter; with a height of 1600, y falls in [0, 400).
			this.y = (int) ((height / 4) * Math.random());
			break;
		case 2:
			this.x = (int) (width * Math.random());
			this.y = (int) ((height / 4) * Math.random()) + height / 4;
			break;
		case 3: 
			this.x = (int) (width * Math.random());
			this.y = (int) ((height / 4) * Math.random()) + height / 2;
			break;
		case 4: 
			this.x = (int) (width * Math.random());
			// Band 4 is reached only by an explicit type 4, because case 0 never picks it.
			this.y = (int) ((height / 4) * Math.random()) + (height / 4) * 3;
			break;
		// 随机生成
		case 0: 
			// k runs 0 to 9: values 0 to 5 (60%) pick band 1, 6 to 8 (30%) pick band 2 and 9 (10%)
			// picks band 3, so random stars crowd toward the top.
			int k = (int)(10 * Math.random());
			if(k<6)
			{
				randomizePosition(1,width,height);
			}
			else if(k<9&&k>=6)
			{
				randomizePosition(2,width,height);
			}
			else 
			{
				randomizePosition(3, width, height);
			}
			break;
		}
		
	}
	
	/**
	 * 
	 * @param widthFactor :
	 * 粒子的宽度因子，作用是产生随机的星星大小
	 */
	public void rescale(float widthFactor)
	{
		// The side is 1 plus a random share of widthFactor times the current width; for example, a
		// factor of 0.5 and a width of 40 give wf from 0 to 19 and a square of 1 to 20 pixels. The
		// +1 keeps createScaledBitmap from getting a size of zero.
		int wf = (int)(widthFactor * bitmap.getWidth() * Math.random());
		width = wf + 1;
		height = wf + 1;
		bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
	
	/**
	 * 随机生成一个生命周期
	 */
	public void randomizeLifetime()
	{
		// Gives a value from 100 to 249 inclusive.
		this.lifetime = (int)(Math.random()*150)+100;		
	}
	
	public void loadBitmap(Context context,int style)
	{
		// Type 100 and any unlisted type get a fixed image, and only type 101 gets a random pick.
		// A style outside 1 to 3 leaves bitmap as it was.
		switch(style)
		{
			// 流星
			case 3:
				if(this.type==100)
				{
					this.bitmap=((BitmapDrawable)context.getResources().getDrawable(
							R.drawable.starshine_meteor)).getBitmap();
				}
				else if(this.type==101)
				{
					this.bitmap=((BitmapDrawable)context.getResources().getDrawable(
							R.drawable.starshine_meteor_1)).getBitmap();
				}
				 else{
					this.bitmap=((BitmapDrawable)context.getResources().getDrawable(
							R.drawable.starshine_meteor)).getBitmap(); 
				 }
				break;
			// 小星星
			case 2:
				if(this.type==100)
				{
					this.bitmap=((BitmapDrawable)context.getResources().getDrawable(
							R.drawable.starshine)).getBitmap();
				}
				else if(this.type==101)
				{
					this.bitmap=this.pickSmallStarBitmap(context);
				}
				else{
					this.bitmap=((BitmapDrawable)context.getResources().getDrawable(
							R.drawable.starshine)).getBitmap();
				}
				break;
			// 繁星
			case 1:
				if(this.type==100)
				{
					this.bitmap=((BitmapDrawable)context.getResources().getDrawable(
							R.drawable.starshine)).getBitmap();
				}
				else if(this.type==101)
				{
					this.bitmap=this.randomStarBitmap(context);
				}
				else{
					this.bitmap=((BitmapDrawable)context.getResources().getDrawable(
							R.drawable.starshine)).getBitmap();
				}
				break;
		}
	}
	
	/**
	 * 
	 * 随机选取一张星星图片
	 */
	private Bitmap randomStarBitmap(Context context)
	{
		// i runs 0 to 7, and 0 falls to the default, so starshine_3 comes up for both 0 and 3, a 2
		// in 8 chance.
		int i = (int)(Math.random()*8);
		switch(i)
		{
		case 1:
			return ((BitmapDrawable)context.getResources().getDrawable(
					R.drawable.starshine_1)).getBitmap();
		case 2:
			return ((BitmapDrawable)context.getResources().getDrawable(
					R.drawable.starshine_2)).getBitmap();
		case 3:
			return ((BitmapDrawable)context.getResources().getDrawable(
					R.drawable.starshine_3)).getBitmap();
		case 4:
			return ((BitmapDrawable)context.getResources().getDrawable(
					R.drawable.starshine_4)).getBitmap();
		case 5:
			return ((BitmapDrawable)context.getResources().getDrawable(
					R.drawable.starshine_5)).getBitmap();
		case 6:
			return ((BitmapDrawable)context.getResources().getDrawable(
					R.drawable.starshine_6)).getBitmap();
		case 7:
			return ((BitmapDrawable)context.getResources().getDrawable(
					R.drawable.starshine_7)).getBitmap();
		default:
			return ((BitmapDrawable)context.getResources().getDrawable(
					R.drawable.starshine_3)).getBitmap();	
		}
	}
	
	private Bitmap pickSmallStarBitmap(Context context)
	{
		int i = (int)(Math.random()*10);
		// i runs 0 to 9, so starshine_1 has a 6 in 10 chance and starshine_2 a 4 in 10 chance.
		if(i<=5)
		{
			return ((BitmapDrawable)context.getResources().getDrawable(
				R.drawable.starshine_1)).getBitmap();      
		}
		else
		{
			return ((BitmapDrawable)context.getResources().getDrawable(
				R.drawable.starshine_2)).getBitmap();      
		}
	}

}
