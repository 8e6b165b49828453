/*
 * Supplies a rain effect to the Animation base class through the count and draw overrides. setUp
 * reads the saved settings into a RainConfig, pushes the screen size into RainDrop's static fields
 * and builds the drop list. After that, count moves every drop down one step, and draw paints
 * either a background bitmap or a cleared canvas before drawing each drop. Each RainDrop keeps its
 * own scaled bitmap and position, so the list is the whole animation state.
 */
package com.evrevio.videopaper.phoneshow.animation.rain;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.phoneshow.animation.anim.Animation;

import java.util.ArrayList;

public class RainAnimation extends Animation
{
	
	private Context context = null;
	private RainConfig config = null;
	private ArrayList<RainDrop> drops = null;
	
	public RainAnimation(Context context, int event)
	{
		super(context, event);
		this.context = context;
		setUp();
	}

	private void setUp()
	{
		config = loadConfig();
		drops = new ArrayList<RainDrop>();
		// These static sizes must be set before createDrops, because each RainDrop constructor
		// places itself using them.
		RainDrop.screenHeight = screenheight;
		RainDrop.screenWidth = screenwidth;
		// The saved alpha of 0.9 maps to (int) 229.5 = 229.
		paint.setAlpha((int)(config.getAlpha()*255));
		createDrops();
	}
	
	private RainConfig loadConfig()
	{
		// The field is assigned before the parse calls below, because parseAmount and parseStyle
		// read its constants through this field.
		config = new RainConfig();
		speed = 30;
		config.setAlpha(settingInfo.getFloat("alpha", 0.9f));
		config.setSpeed(settingInfo.getInt("speed",5));
		// With no saved value, the default label resolves to amountVeryMuch, which is 500 drops.
		config.setAmount(parseAmount(settingInfo.getString("amount",context.getString(R.string.rain_amount_very_munch))));
		config.setStyle(parseStyle(settingInfo.getString("style",context.getString(R.string.rain_style_1))));
		return config;
	}
	
	
	@Override
	public int getAnimation() 
	{
		return 3;
	}

	@Override
	public int getBackground()
	{
		return R.drawable.preview_rain_background;
	}

	@Override
	public void count() 
	{
		for(int i=0;i<drops.size();i++)
			drops.get(i).fall(context);	
	}
	
	public void createDrops()
	{
		for(int i=0;i<config.getAmount();i++)
		{
			RainDrop drop = new RainDrop(context, config);
			// Drop speed becomes the drop's own 5 plus five times the setting, so the default
			// setting of 5 gives 30 pixels per count call.
			drop.setSpeed(drop.getSpeed() + config.getSpeed() * 5);
			drops.add(drop);
		}
	}

	@Override
	public void draw(Canvas canvas)
	{
		// When event is 2 the stored background is drawn; otherwise the canvas is cleared to
		// transparent, so only the drops show.
		if (event == 2) 
			canvas.drawBitmap(background, 0, 0, backgroundPaint);
		else 
			canvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
		drawDrops(canvas);
		
	}
	
	public void drawDrops(Canvas canvas)
	{
		for(int i=0;i<drops.size();i++)
		{
			canvas.drawBitmap(drops.get(i).getBitmap(), drops.get(i).getX(), drops.get(i).getY(), paint);
		}
	}
	
	public int parseAmount(String amount)
	{
		// Compares the stored text with the current string resources; any text that does not match
		// falls back to amountGeneral (200).
		if(amount.equals(context.getString(R.string.rain_amount_less)))
			return config.amountLess;
		else if(amount.equals(context.getString(R.string.rain_amount_general)))
			return config.amountGeneral;
		else if(amount.equals(context.getString(R.string.rain_amount_munch)))
			return config.amountMunch;
		else if(amount.equals(context.getString(R.string.rain_amount_very_munch)))
			return config.amountVeryMuch;
		else 
			return config.amountGeneral;
	}
	
	public int parseStyle(String style)
	{
		// Unmatched text falls back to styleOne.
		if(style.equals(context.getString(R.string.rain_style_1)))
			return config.styleOne;
		else if(style.equals(context.getString(R.string.rain_style_2)))
			return config.styleTwo;
		else 
			return config.styleOne;
	}
	
}
