/*
 * Shows a touchable image whose regions open five settings screens, along with start-up dialogs.
 * onCreate loads three preference files and marks the user as the free version. It may show an
 * update-record dialog whose text the message handler fills in 500 ms later, and it shows a help
 * tip until the user declines it. Each press is classified by hitZone, which splits the image with
 * two slanted lines into five zones, and on release the activity for the zone under the finger
 * starts.
 */
package com.evrevio.videopaper.phoneshow.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.phoneshow.base.AppConfig;

public class MssEventFragment extends Fragment implements View.OnTouchListener {

    private Activity activity;
    private RelativeLayout rootLayout = null;
    private ImageView eventImage = null;
    private AlertDialog updateDialog = null;

    private MessageHandler handler = null;
    private SharedPreferences userInfoPrefs;
    /**
     * True while no zone press is active. A press in zones 1 to 5 sets it false, and the following
     * up or cancel sets it back through showEventImage(0). A press outside every zone (-1) leaves
     * it unchanged.
     */
    private boolean pending = true;
    private SharedPreferences tipPrefs;
    private SharedPreferences datePrefs;


	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        datePrefs = getActivity().getSharedPreferences("date", Context.MODE_PRIVATE);
		tipPrefs=getActivity().getSharedPreferences("tip",Context.MODE_PRIVATE);
        userInfoPrefs=getActivity().getSharedPreferences("userinfo",Context.MODE_PRIVATE);
		// Created on the thread running onCreate, before showStartupDialogs, which may post to it.
		handler=new MessageHandler();
		activity = getActivity();
		showStartupDialogs();
		
	}
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_mssevent, container, false);
        eventImage = (ImageView) rootLayout.findViewById(R.id.img_mss);
        eventImage.setOnTouchListener(this);
        return rootLayout;
    }

	private void showStartupDialogs() {
    	userInfoPrefs.edit().putString("UserVersionInfo", "FreeVersion").commit();
    	// updateDialog is assigned before its message is sent, because the handler's what 0 case
    	// writes into it. Clearing forceUpdate keeps the dialog from appearing again while the
    	// flag stays false.
    	if (AppConfig.forceUpdate) {
        	updateDialog = new AlertDialog.Builder(getActivity())
        	    .setTitle(R.string.action_updateRecord)
        	    .setMessage("")
        	    .setNegativeButton(R.string.action_ok, null)
        	    .show();
        	Message msg=handler.obtainMessage();
    		msg.what=0;
    		handler.sendMessageDelayed(msg, 500);
        	AppConfig.forceUpdate = false;
    	}

    	// Shown on every creation until the negative button stores Help as true. The positive
    	// button opens Help but leaves the flag unset, so the tip returns next time.
    	if(!tipPrefs.getBoolean("Help", false)){
    	new AlertDialog.Builder(getActivity())
    	    .setTitle(R.string.tip)
    	    .setMessage(R.string.tip_msg_help)
    	    .setPositiveButton(R.string.action_look, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
	                intent.setClass(getActivity(), Help.class);
	                startActivity(intent);
				}
	        })
    	    .setNegativeButton(R.string.action_notip, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					tipPrefs.edit().putBoolean("Help", true).commit();
				}
     	    })
    	    .show();
    	}
    }

	@Override
	public boolean onTouch(View v, MotionEvent me) {
   	   if (v.getId() == R.id.img_mss) {
            switch (me.getAction()) {
            case MotionEvent.ACTION_DOWN:
                showEventImage(hitZone(me));
            	float x = me.getRawX();
            	break;
            case MotionEvent.ACTION_UP:
                // The zone is recomputed from the release position, so a press released in another
                // zone opens that zone's screen. A release outside every zone (-1) opens nothing.
                if (!pending) {
                    showEventImage(0);
                }
                switch (hitZone(me)) {
                case 1:
                    startActivity(new Intent().setClass(getActivity(), CallSet.class));
                    break;
                case 2:
                    startActivity(new Intent().setClass(getActivity(), DesktopSet.class));
                    break;
                case 3:
                    startActivity(new Intent().setClass(getActivity(), LockScreenSet.class));
                    break;
                case 4:
                    startActivity(new Intent().setClass(getActivity(), SMSSet.class));
                    break;
                case 5:
                    startActivity(new Intent().setClass(getActivity(), CharingSet.class));
                    break;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!pending) {
                    showEventImage(0);
                }
                break;
            }
        }
        // Returning true consumes the down event, which the view needs in order to receive the
        // later up or cancel.
        return true;
	}

    private void showEventImage(int zone) {
    	// Expects the image view's drawable to be a BitmapDrawable; the cast fails otherwise.
    	BitmapDrawable bitmapDrawable = (BitmapDrawable) eventImage.getDrawable();
		Bitmap bitmap = bitmapDrawable.getBitmap();
        switch (zone) {
        case 0:
            pending = true;
            recycleBitmap(bitmap);
            break;
        case 1:
        	pending = false;
        	recycleBitmap(bitmap);
            break;
        case 2:
        	pending = false;
        	recycleBitmap(bitmap);
            break;
        case 3:
        	pending = false;
        	recycleBitmap(bitmap);
            break;
        case 4:
        	pending = false;
        	recycleBitmap(bitmap);
            break;
        case 5:
        	pending = false;
        	recycleBitmap(bitmap);
            break;
        }
    }
    private void recycleBitmap(Bitmap bitmap) {
    	// A bitmap the image view still shows must stay valid, so it is never recycled here.
    	if(bitmap != null && !(eventImage.getDrawable() instanceof BitmapDrawable
    			&& ((BitmapDrawable) eventImage.getDrawable()).getBitmap() == bitmap)){
    		bitmap.recycle();
    	}
    }

    // Maps the touch position, relative to the image size, to one of five zones; -1 if none matches.
    private int hitZone(MotionEvent me) {
        float x = me.getX() / eventImage.getWidth();
        float y = me.getY() / eventImage.getHeight();
        // Checks run in order and the first match wins. For x 0.2, y 0.2, boundary(y, 0) is (764 -
        // 96.8) / 1080 ≈ 0.618, and y is below 0.43462896, giving zone 2 (DesktopSet).
        if (y < 0.43462896f && x < boundary(y, 0))
            return 2;
        if (y < 0.28563017f && x > boundary(y, 0))
            return 3;
        if (y > 0.43462896f && x < boundary(y, 0))
            return 1;
        // For x 0.9, y 0.9, boundary(y, 0) ≈ 0.304 and boundary(y, 1) = (1528.2 - 432) / 1266 ≈
        // 0.866, so zone 4 results. At the same y, x 0.6 lies between the two lines and reaches
        // zone 5.
        if (y > 0.28563017f && x > boundary(y, 0) && x > boundary(y, 1))
            return 4;
        if (x < boundary(y, 1) && x > boundary(y, 0))
            return 5;
        return -1;
    }

    // Relative x position of the dividing line between zones at the given relative y.
    private float boundary(float y, int side) {
        switch (side) {
        case 0:
            // Runs from about 0.707 of the width at y 0 to about 0.259 at y 1.
            return (764f - 484f * y) / 1080f;
        case 1:
            // Negative near the top, crosses 0 at y ≈ 0.254 and reaches exactly 1.0 at y 1.
            return (1698f * y - 432f) / 1266f;
        default:
            return 0f;
        }
    }
    /**
     * A non-static inner handler bound to the looper of the thread that built it; it reads the
     * fragment's updateDialog and getActivity().
     */
    class MessageHandler extends Handler {
    	
		@Override
		public void handleMessage( Message msg) {
			if(msg.what==0){
				updateDialog.setMessage(Setting.getUpdateRecord(getActivity()));
				
			} 
			else if (msg.what == 3) {
	            // Requires the host activity to be an MSS; when its eventManager is set,
	            // canclaNotify runs before loadEvent.
	            if (((MSS) getActivity()).eventManager != null) {
	                ((MSS) getActivity()).eventManager.canclaNotify();
	                ((MSS) getActivity()).eventManager.loadEvent();
	            }
	        }
		}
    	
    }
}
