/*
 * Draws rain drops directly on a transparent SurfaceView with its own timing. When the surface is
 * created, one timer moves the drops every 30 ms and another redraws them, and both work by
 * posting messages to handlers. The handlers are created in the constructor, so drop updates and
 * drawing run on the constructing thread's looper rather than on the timer threads. The screen
 * size comes from the userinfo preferences, not from the view's size.
 */
package com.evrevio.videopaper.phoneshow.animation.rain;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evrevio.videopaper.phoneshow.base.AppConfig;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RainView extends SurfaceView implements SurfaceHolder.Callback
{	
	private Timer updateTimer;
	private Timer drawTimer;
	private Context context;
	private Canvas canvas;
	private SurfaceHolder holder = null;
	private Paint paint;
	private ArrayList<RainDrop> drops = null;
	private UpdateHandler updateHandler;
	private DrawHandler drawHandler;
	private RainConfig config;
	
	public RainView(Context context)
	{	
		// Builds only the SurfaceView: it creates no drops, paint or handlers and does not
		// register the holder callback, so no timers start.
		super(context);
	}

	public RainView(Context context2, RainConfig config)
	{	
		super(context2);
		this.context = context2;
		paint = new Paint();
		this.config = config;
		drops = new ArrayList<RainDrop>();
		updateHandler = new UpdateHandler();
		drawHandler = new DrawHandler();
		SharedPreferences sharePref = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		RainDrop.screenHeight = sharePref.getInt("screenheight", 0);
		RainDrop.screenWidth = sharePref.getInt("screenwidth", 0);
		paint.setAlpha((int) (config.getAlpha()*255));
	    getHolder().setFormat(PixelFormat.TRANSPARENT);
	    holder = getHolder();
	    this.setFocusable(true);
	    this.initDrops();
	    // The callback is added last, after the drops exist, because surfaceCreated starts the
	    // timers that read them.
	    holder.addCallback(this);
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3)
	{
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0)
	{
		TimerTask updateTask = new TimerTask()
		{
			public void run()
			{
				Message message = updateHandler.obtainMessage();
				updateHandler.sendMessage(message);
			}
		};
		updateTimer = new Timer();
		updateTimer.schedule(updateTask, 0 , 30);
		
		TimerTask drawTask = new TimerTask()
		{

			@Override
			public void run()
			{
				Message message = drawHandler.obtainMessage();
				drawHandler.sendMessage(message);
			}			
		};
		drawTimer = new Timer();
		// The period is 1000 / cacheSeconds ms using integer division; for example, a value of 25
		// would give 40 ms.
		drawTimer.schedule(drawTask, 0,1000/AppConfig.cacheSeconds);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0)
	{
		// A cancelled Timer cannot be scheduled again, so surfaceCreated builds new ones each
		// time.
		drawTimer.cancel();
		updateTimer.cancel();
	}
	
	
	
	public void drawFrame()
	{
		if(holder==null)
			return;
		canvas = holder.lockCanvas();
		// lockCanvas returns null when the surface is unavailable; the frame is then skipped
		// without unlocking.
		if(canvas == null)
			return;
		canvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
		drawDrops(canvas);
		holder.unlockCanvasAndPost(canvas);
	}
	
	public void drawDrops(Canvas canvas)
	{
		for(int i=0;i<drops.size();i++)
		{
			canvas.drawBitmap(drops.get(i).getBitmap(), drops.get(i).getX(), drops.get(i).getY(), paint);
		}
	}
	
	public void initDrops()
	{
		for(int i=0;i<config.getAmount();i++)
		{
			RainDrop drop = new RainDrop(context, config);
			drop.setSpeed(drop.getSpeed() + config.getSpeed() * 5);
			drops.add(drop);
		}
	}
	
	class DrawHandler extends Handler
	{
		public void handleMessage(Message msg)
		{
			drawFrame();
			// Discards any draw messages still queued, so a slow frame does not build up a backlog
			// of redraws.
			this.removeCallbacksAndMessages(null);
		}
	}
	
	class UpdateHandler extends Handler
	{
		public void handleMessage(Message msg)
		{
			for(int i=0;i<drops.size();i++)
			{
				drops.get(i).fall(context);
			}
			this.removeCallbacksAndMessages(null);
		}
	}

}
