/*
 * Models one falling raindrop. The constructor picks a random scale, scales the shared source
 * image and places the drop at a random column above the top edge. fall moves it down by speed and
 * respawns it above the screen once it passes the bottom. screenWidth and screenHeight are static
 * and must be set before any drop is built.
 */
package com.evrevio.videopaper.phoneshow.animation.rain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evrevio.videopaper.R;

public class RainDrop
{
	private Bitmap bitmap = null;
	private int x = -1;
	private int y = -1;
	private int speed = -1;
	/**
	 * Shared by all drops, and each loadBitmap call replaces it; every drop keeps its own scaled
	 * copy in bitmap.
	 */
	private static Bitmap sourceBitmap;
	private float scale = 1.0f;
	private int kind = -1;
	public static int screenWidth ;
	public static int screenHeight;
	private RainConfig config;
	

	public RainDrop(Context context, RainConfig config)
	{	
		loadBitmap(context, config);
		this.config = config;
		this.bitmap = sourceBitmap;
		speed = 1;		
		scale = randomScale();
		speed = 5;
		kind = 1;
		bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth()*scale), (int)(bitmap.getHeight()*scale), true);
		// Subtracting half the width centres the drop on a random column, so a drop may hang over
		// either edge. y starts up to two screen heights above the top, which spreads out the
		// first wave.
		this.x = (int)(screenWidth * Math.random()) - bitmap.getWidth()/2;
		this.y = 0-bitmap.getHeight() - (int)(2*screenHeight*Math.random());
	}

	public int getY()
	{
		return y;
	}

	public int getSpeed()
	{
		return speed;
	}

	public void setSpeed(int speed)
	{
		this.speed = speed;
	}

	public int getX()
	{
		return x;
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}
	
	public void fall(Context context)
	{
		y += speed;
		if(y>screenHeight)
		{
			scale = randomScale();
			// Style one keeps the image already loaded; any other style reloads it, and style two
			// then picks a new random image.
			if(config.getStyle() != config.styleOne)
				loadBitmap(context, config);			
			bitmap = sourceBitmap;
			bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth()*scale), (int)(bitmap.getHeight()*scale), true);
			x = (int)(screenWidth * Math.random()) - bitmap.getWidth()/2;
			y = 0 - bitmap.getHeight()-(int)(screenHeight*Math.random());
		}
			
	}
	
	public float randomScale()
	{
		float value = (float) Math.random();
		// Draws again until the value lies within [0.2, 0.8].
		if(value<0.2 || value>0.8)
			return randomScale();
		else
			return value;
	}
	
	public void loadBitmap(Context context, RainConfig config)
	{
		if(config.getStyle() == config.styleOne)
			sourceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.rain_1);
		else if(config.getStyle() == config.styleTwo)
		{
			float v = (float) Math.random();
			// About 30% of drops get rain_3, 30% get rain_4 and 40% get rain_2.
			if(v<0.3)
				sourceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.rain_3);
			else if(v>=0.3 && v<0.6)
				sourceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.rain_4);
			else 
				sourceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.rain_2);
		}
		else
			sourceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.rain_1);
	}
	
	
	
	
}
