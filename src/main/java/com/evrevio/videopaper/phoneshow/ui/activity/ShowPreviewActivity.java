/*
 * Call-screen preview that shows the caller layout with a fixed sample name and number and does no
 * call handling. onCreate makes the system bars translucent on API 19 and up, reads the fromtype
 * extra, binds the buttons and plays the answer-button animation. Only the close button reacts to
 * taps: it goes through stopAnimation, which finishes the activity. launch starts the screen for a
 * result with request code 1004, so the caller must be an Activity.
 */
package com.evrevio.videopaper.phoneshow.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.app.AppApplication;
import com.evrevio.videopaper.util.AppPrefs;
import com.evrevio.videopaper.util.IdPreferences;
import com.evrevio.videopaper.phoneshow.animation.anim.AnimationView;
import com.evrevio.videopaper.phoneshow.animation.videoshow.ViewShowNewView;

import java.util.ArrayList;

public class ShowPreviewActivity extends Activity implements View.OnClickListener {

	private Context context = null;
	/**
	 * Starts at 1000 and becomes the "fromtype" extra, or 0 when that extra is missing.
	 */
	public int fromType = 1000;

	int eventType;

	private View mainView;

	private ImageView hangUpView;
	private ImageView pickUpView;
	private ImageView closeView;
	private TextView phoneNumberView;
	private TextView fromNameView;
	/**
	 * Fixed sample name shown in place of a real contact.
	 */
	private String contactName = "张三";

	private final String logTag = "ShowPreviewActivity";
	private final int maxItems = 5;
	private ArrayList<Object> items = null;
	private AnimationView animationView = null;
	private ViewShowNewView videoView = null;
	private int animType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent status and navigation flags exist from API 19, hence the version check.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		Log.i("startAnimation", "phoneCallView=============PhoneShowActivity=========");
		setContentView(R.layout.show_showpreview_activity);
		context = this;
		mainView = findViewById(R.id.mainview);
		MobclickAgent.onEvent(this, "show_showpreview_time");
		readIntentExtras();
		initViews();
	}

	private void readIntentExtras() {
		fromType = getIntent().getIntExtra("fromtype", 0);
	}

	private void initViews() {
		Log.i("startAnimation", "phoneCallView=============MMNNN=========");
		hangUpView = (ImageView) mainView.findViewById(R.id.tv_phone_hang_up);
		pickUpView = (ImageView) mainView.findViewById(R.id.tv_phone_pick_up);
		closeView = (ImageView) mainView.findViewById(R.id.tv_close_video);
		hangUpView.setOnClickListener(clickListener);
		pickUpView.setOnClickListener(clickListener);
		closeView.setOnClickListener(clickListener);
		phoneNumberView = (TextView) mainView.findViewById(R.id.tv_phone_number);
		fromNameView = (TextView) mainView.findViewById(R.id.tv_phone_from_name);

		refreshContent();
	}

	/**
	 * The preference value read here is not used; the screen shows only the fixed sample name and
	 * number.
	 */
	private View refreshContent() {
		hangUpView.setOnClickListener(clickListener);
		pickUpView.setOnClickListener(clickListener);
		IdPreferences.getString(context, "currentPhoneNum", "");
		fromNameView.setText(contactName);
		phoneNumberView.setText("138XXXX8888");
		playAnswerAnimation();
		return mainView;
	}

	private void playAnswerAnimation() {
		Animation anim = AnimationUtils.loadAnimation(AppApplication.getInstance(), R.anim.answer_button_anim);
		pickUpView.startAnimation(anim);
	}

	public void stopAnimation() {
		Log.i("startAnimation", "NN===anim====stopAnimation===");
		// Only the global AppPrefs type is checked, since this screen has no contact record.
		String showfiletype = AppPrefs.getCallContentType();
		if (showfiletype.equals("")) {
			Log.i("startAnimation", "==========stopAnimation======phoneCallView===");
			if (mainView != null) {
				if (animationView != null) {
					animationView.stopAnimation();
					animationView = null;
				}
			}
		} else if (showfiletype.equals("isvideo")) {
			// the video view is left as it is
		} else {
			Log.i("startAnimation", "==========stopAnimation======phoneCallView===");
			if (mainView != null) {
				if (animationView != null) {
					animationView.stopAnimation();
					animationView = null;
				}
			}
		}
		// Every branch reaches finish(), so the close button always ends the preview and returns
		// to the launching activity.
		finish();
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only tv_close_video has a case, so taps on the answer and hang-up buttons fall
			// through and do nothing.
			switch (v.getId()) {
			case R.id.tv_close_video:
				Log.i("double", "ListenerPhoneBtn=======stopAnimation======tv_phone_pick_up");
				stopAnimation();
				break;
			}
		}
	};

	@Override
	public void onClick(View view) {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public static void launch(Context context, int fromType) {
		Log.i("double", "============call_ring=====EVENT_CALL====isScreenOn===mm==actionStartNoScreen=");
		Intent intent = new Intent(context, ShowPreviewActivity.class);
		intent.putExtra("fromtype", fromType);
		((Activity) context).startActivityForResult(intent, 1004);
	}
}
