package com.jalmelio.orex.orig.s;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.orex.c.o.Olog;

public class StaticActivity2 extends Activity{

    private static final String className = StaticActivity2.class.getName();
    private BroadcastReceiver closeReceiver = new Static2CloseReceiver(this);
    
    private void finishIfScreenOn(){
    	PowerManager pm = (PowerManager) getSystemService(Activity.POWER_SERVICE);
		boolean screenOn = pm.isScreenOn();		
		if(screenOn){
			finish();
		}
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Olog.privateLog("screensaver", "one pixel another activity ---------> oncreate");
        // shrink the window to a single pixel in the top-left corner
        Window wind = this.getWindow();
        wind.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = wind.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        wind.setAttributes(params);
        this.registerReceiver(closeReceiver, new IntentFilter("com.jalmelio.orex.daemon.CLOSE_FRONT_ACTIVITY"));
        this.finishIfScreenOn();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	Olog.privateLog("screensaver", "one pixel another activity ---------> ondestroy");
    	this.unregisterReceiver(closeReceiver);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		this.finishIfScreenOn();
	}
    
}
