/*
 * Full-screen incoming-call screen. onCreate reads the launch extras, binds the answer, hang-up
 * and close buttons, shows a caller display, and registers a receiver for the app's call-state
 * broadcasts. The display is chosen per caller: the number saved in preferences is looked up
 * through PhoneShowManager and DatabaseManager, and a matching contact's show type and path
 * override the global AppPrefs values. The "isvideo" type gets a ViewShowNewView and every other
 * type gets an AnimationView. clickListener answers through CallController when there is an active
 * call on API 23 and up and through CallHelper otherwise, and hang-up uses both. The close button,
 * the hang-up task and the broadcasts all end the screen through stopAnimation, which finishes the
 * activity.
 */
package com.evrevio.videopaper.phoneshow.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.evrevio.showhelper.block.BlockManager;
import com.evrevio.showhelper.lib.CallHelper;
import com.evrevio.showhelper.phonecall.phonecallui.CallController;
import com.evrevio.showhelper.phonecall.phonecallui.PhoneCallService;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.app.AppApplication;
import com.evrevio.videopaper.util.AppPrefs;
import com.evrevio.videopaper.util.IdPreferences;
import com.evrevio.videopaper.common.database.DatabaseManager;
import com.evrevio.videopaper.phoneshow.animation.anim.AnimationManage;
import com.evrevio.videopaper.phoneshow.animation.anim.AnimationView;
import com.evrevio.videopaper.phoneshow.animation.videoshow.ViewShowNewView;
import com.evrevio.videopaper.phoneshow.bean.ContactInfo;
import com.evrevio.videopaper.phoneshow.bean.NumberInfo;
import com.evrevio.videopaper.phoneshow.manager.PhoneShowManager;
import com.evrevio.videopaper.phoneshow.threadpool.TaskRunner;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PhoneShowActivity extends Activity implements View.OnClickListener {
	private CallController callManager;// 打电话管理类
	private PhoneCallService.CallType callType;

	private Context context = null;
	/**
	 * Starts at 1000 and is replaced by the "fromtype" extra in readIntentExtras, which becomes 0
	 * if that extra is missing.
	 */
	public int fromType = 1000;

	private int animType;
	int eventType;
	private BlockManager blockHelper;
	/**
	 * Key 1 is set to true in readIntentExtras, and CallStateReceiver only closes the screen on
	 * "call_start" while that key is true.
	 */
	private SparseBooleanArray flagSet;

	private View mainView;

	private RelativeLayout showContainer;

	private ImageView hangUpView;
	private ImageView pickUpView;
	private ImageView closeView;
	private TextView phoneNumberView;
	private TextView fromNameView;
	/**
	 * Increased by one each second on the UI thread by the timer that onClick starts, and reset to
	 * 0 by stopTimer.
	 */
	private int elapsedSeconds;// 通话时间
	private String contactName = "";
	/**
	 * Created once in readIntentExtras. A java.util.Timer cannot schedule new tasks after cancel,
	 * so the count runs at most once per activity.
	 */
	private Timer timer;

	private AnimationManage animationManager = null;
	private final String logTag = "PhoneShowActivity";
	/**
	 * Cap on animationList: once the list holds 5 entries, obtainAnimationView drops the oldest
	 * before adding a new one.
	 */
	private final int maxItems = 5;
	private ArrayList<AnimationInfo> animationList = null;
	private AnimationView animationView = null;
	private ViewShowNewView videoView = null;
	private NumberInfo numberInfo = null;
	private ContactInfo contactInfo = null;
	private CallStateReceiver callReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("double", "======PhoneShowActivity======onCreate=====");
		setContentView(R.layout.msscall_showactivity_call);
		context = this;
		mainView = findViewById(R.id.mainview);
		MobclickAgent.onEvent(this, "show_nolock_showactivity_time");
		readIntentExtras();
		initViews();
	}

	private void readIntentExtras() {
		// callManager stays null below API 23, so every later use of it checks the same SDK level
		// first.
		if(Build.VERSION.SDK_INT>=23){
			callManager = new CallController(this);// 打电话管理类
		}
		timer = new Timer();
		flagSet = new SparseBooleanArray();
		// Arms the "call_start" handling in CallStateReceiver.
		flagSet.put(1, true);

		animationList = new ArrayList<PhoneShowActivity.AnimationInfo>();
		blockHelper = BlockManager.getInstance();

		if (getIntent() != null) {
			animType = getIntent().getIntExtra("anim", 0);
			eventType = getIntent().getIntExtra("event", 0);
			fromType = getIntent().getIntExtra("fromtype", 0);
			callType = PhoneCallService.CallType.CALL_IN;
		}
	}

	private void initViews() {
		Log.i("startAnimation", "phoneCallView=============MMNNN=========");
		showContainer = (RelativeLayout) mainView.findViewById(R.id.mainshow_addview);
		hangUpView = (ImageView) mainView.findViewById(R.id.tv_phone_hang_up);
		pickUpView = (ImageView) mainView.findViewById(R.id.tv_phone_pick_up);
		closeView = (ImageView) mainView.findViewById(R.id.tv_close_video);
		hangUpView.setOnClickListener(clickListener);
		pickUpView.setOnClickListener(clickListener);
		closeView.setOnClickListener(clickListener);
		phoneNumberView = (TextView) mainView.findViewById(R.id.tv_phone_number);
		fromNameView = (TextView) mainView.findViewById(R.id.tv_phone_from_name);

		// Must run after the views above are bound, because the show methods write into
		// fromNameView, phoneNumberView and showContainer.
		showAnimation(animType, eventType);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.evrevio.phoneshow");
		callReceiver = new CallStateReceiver();
		// The receiver hears only the "com.evrevio.phoneshow" action and is unregistered in
		// onDestroy.
		registerReceiver(callReceiver, intentFilter);// 注册电话状态变化
	}

	/**
	 * loadContactInfo first sets numberInfo and contactName. The contact record is queried only
	 * for a known number, and its type and path win over the global AppPrefs values. For example,
	 * a contact whose type is "isvideo" gets a video even when the global type is "". The file
	 * path comes from these sources, not from the intent.
	 */
	public void showAnimation(int anim, int event) {
		Log.i("startAnimation", "NN===anim==startAnimation==mm==" + anim + "===event======" + event);

		loadContactInfo();
		if (numberInfo != null)
			contactInfo = DatabaseManager.getInstance(context).queryContact(numberInfo);
		else {
			Log.i("startAnimation",
					"startAnimation===anim==activity==startAnimation==mm===event======" + "comeNumberInfo===have===null==");
			contactInfo = null;
		}
		String showfiletype = "";
		String showfilepath = "";
		if (contactInfo != null) {
			showfiletype = contactInfo.showFileType;
			showfilepath = contactInfo.showFilePath;
		} else {
			showfiletype = AppPrefs.getCallContentType();
			showfilepath = AppPrefs.getCallImagePath();
		}
		// An empty type and any type other than "isvideo" both produce an AnimationView. equals is
		// called on the value itself, so the type must not be null.
		if (showfiletype.equals("")) {
			MobclickAgent.onEvent(context, "show_show_showwallpaper_time");
			Log.i("startAnimation", "NN===anim====" + anim + "===event======" + event);
			Log.i("startAnimation", "MM==animationView===anim====" + anim + "===event======" + event);
			showAnimationView(obtainAnimationView(anim, event, showfilepath));
		} else if (showfiletype.equals("isvideo")) {
			MobclickAgent.onEvent(context, "show_show_showvideo_time");
			// The video view is kept across calls. The first call builds it with anim, event and
			// path, and later calls only swap in the new path, so anim and event stay as they were
			// first built.
			if (videoView == null) {
				Log.i("startAnimation", "peiweiwei======NN===anim==startAnimation==nn==");
				videoView = new ViewShowNewView(context, anim, event, showfilepath);
			} else {
				Log.i("startAnimation", "peiweiwei======MM===anim==startAnimation==nn==");
				videoView.setmCurrentVideoPath(showfilepath);
			}
			showVideoView(videoView);
		} else {
			MobclickAgent.onEvent(context, "show_show_showwallpaper_time");
			Log.i("startAnimation", "NN===anim====" + anim + "===event======" + event);
			Log.i("startAnimation", "MM==animationView===anim====" + anim + "===event======" + event);
			showAnimationView(obtainAnimationView(anim, event, showfilepath));
		}
	}

	private void loadContactInfo() {
		// The current number is read from preferences. A failed lookup leaves numberInfo null, and
		// the name then falls back to a fixed placeholder.
		final String comeNumber = IdPreferences.getString(this.context, "currentPhoneNum", "");
		numberInfo = PhoneShowManager.getInstance().getNumberInfo(comeNumber);
		if (numberInfo != null) {
			contactName = numberInfo.name;
			PhoneShowManager.getInstance().loadPhoto(numberInfo.photoId);
		} else {
			contactName = "未知电话";
		}
	}

	private View showAnimationView(AnimationView mView) {
		animationView = mView;
		Log.i("startAnimation", "phoneCallView=============MMNNN=========");
		// A View can have only one parent and addView throws IllegalStateException otherwise, so
		// the view is detached from any earlier parent first.
		if (animationView.getParent() == null) {
			Log.i("startAnimation", "phoneCallView======getParent=======MMNNN=========null");
		} else {
			Log.i("startAnimation", "phoneCallView=======getParent======MMNNN=========nonull");
			((ViewGroup) animationView.getParent()).removeView(animationView);
		}
		hangUpView.setOnClickListener(clickListener);
		pickUpView.setOnClickListener(clickListener);
		// The number is read again from preferences rather than from numberInfo, so the raw number
		// is shown even when the lookup failed.
		final String comeNumber = IdPreferences.getString(this.context, "currentPhoneNum", "");
		fromNameView.setText(contactName);
		phoneNumberView.setText(comeNumber);
		// The container is cleared first so that only one display is shown at a time. The method
		// returns mainView, not the added view.
		showContainer.removeAllViews();
		showContainer.addView(animationView);
		playAnswerAnimation();

		return mainView;
	}

	private View showVideoView(ViewShowNewView mView) {
		videoView = mView;
		Log.i("startAnimation", "phoneCallView=============MMNNN=========");
		// The video view is reused between showAnimation calls, so it may still be attached from
		// an earlier show and must be detached before it is added again.
		if (videoView.getParent() == null) {
			Log.i("startAnimation", "phoneCallView======getParent=======MMNNN===video======null");
		} else {
			Log.i("startAnimation", "phoneCallView=======getParent======MMNNN===video======nonull");
			((ViewGroup) videoView.getParent()).removeView(videoView);
		}
		hangUpView.setOnClickListener(clickListener);
		pickUpView.setOnClickListener(clickListener);
		final String comeNumber = IdPreferences.getString(this.context, "currentPhoneNum", "");
		fromNameView.setText(contactName);
		phoneNumberView.setText(comeNumber);
		showContainer.removeAllViews();
		showContainer.addView(videoView);
		playAnswerAnimation();
		return mainView;
	}

	private void playAnswerAnimation() {
		// The animation is loaded with the application context and replayed on the answer button
		// each time a display is shown.
		Animation anim = AnimationUtils.loadAnimation(AppApplication.getInstance(), R.anim.answer_button_anim);
		pickUpView.startAnimation(anim);
	}

	public void stopAnimation() {
		Log.i("startAnimation", "NN===anim====stopAnimation===");
		// The type showAnimation showed: the contact's, else the global one.
		String showfiletype = contactInfo != null ? contactInfo.showFileType : AppPrefs.getCallContentType();
		if (showfiletype.equals("")) {
			Log.i("startAnimation", "==========stopAnimation======phoneCallView===");
			// Stopping also clears the reference, so a second stopAnimation call skips this step.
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
		// Every branch reaches finish(), so a call to this method always closes the screen.
		finish();
	}

	private AnimationView obtainAnimationView(int anim, int event, String mShowFilePath) {

		// The pair anim 2 with event 3 builds a view without recording it. Any other pair is
		// recorded in animationList.
		if (anim == 2 && event == 3) {

			AnimationView mItem = null;
			Log.i("startAnimation", "0==instanceAnimationView=====MM===anim====" + anim + "===event======" + event);
			AnimationInfo animInfo = createAnimationInfo(anim, event, mShowFilePath);
			mItem = animInfo.view;
			return mItem;
		} else {
			AnimationView mItem = null;

			Log.i("startAnimation", "1==instanceAnimationView=====MM===animList.size()====" + animationList.size()
					+ "===animLenght======" + maxItems);
			// With 5 entries, the first entry's view reference is cleared and removed before the
			// new one is appended, so the size stays at 5.
			if (animationList.size() >= maxItems) {
				animationList.get(0).view = null;
				animationList.remove(0);
			}

			Log.i("startAnimation", "2==instanceAnimationView=====MM===anim====" + anim + "===event======" + event);
			AnimationInfo animInfo = createAnimationInfo(anim, event, mShowFilePath);
			animationList.add(animInfo);

			// createAnimationInfo always sets view to a new AnimationView, so the null branch here
			// only logs.
			if (animInfo.view == null) {
				Log.i("startAnimation", "3====EVENT_LOCKSCREEN===MM===anim====" + anim + "===event======" + event);
			} else {
				Log.i("startAnimation", "4====EVENT_LOCKSCREEN===MM===anim====" + anim + "===event======" + event);
			}

			mItem = animInfo.view;
			return mItem;
		}
	}

	private AnimationInfo createAnimationInfo(int anim, int event, String mShowFilePath) {
		AnimationInfo animInfo = new AnimationInfo();
		animInfo.view = new AnimationView(this.context, anim, event, mShowFilePath);
		animInfo.anim = anim;
		animInfo.event = event;
		return animInfo;
	}

	/**
	 * Entry kept in animationList. The -1 and null values are defaults that createAnimationInfo
	 * overwrites.
	 */
	class AnimationInfo {
		public int event = -1;
		public int anim = -1;

		public AnimationView view = null;
	}

	/**
	 * This is the listener set on the three buttons in initViews and the show methods. The
	 * activity's own onClick is a separate method.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.tv_phone_hang_up:
				Log.i("double", "ListenerPhoneBtn=======mm======tv_phone_hang_up");
				try {
					// The background task ends the call through CallController on API 23 and up
					// and through CallHelper in all cases. If either throws, the task finishes at
					// once, and it still posts stopAnimation after 300 ms.
					TaskRunner.execute(new Runnable() {
						@Override
						public void run() {
							try {
								if(Build.VERSION.SDK_INT>=23){
									callManager.hangUp();// 挂电话
								}
								CallHelper.getInstance(context).endCall(context);
							} catch (final Exception e) {
								e.printStackTrace();
								Log.i("double", "Activity==ListenerPhoneBtn====mm===rejectCall======tv_phone_pick_up");
								finish();
							}
							TaskRunner.executeDelayed(300L, new Runnable() {
								@Override
								public void run() {
									com.sina.weibo.sdk.b.a.a("callflashDialog", "hangCall hideFloatView");
									stopAnimation();
								}
							});
						}
					});
				} catch (final Exception e) {
					// Reached only if posting the task itself fails; the call is then ended here
					// directly.
					e.printStackTrace();
					Log.i("double", "ListenerPhoneBtn====nn===rejectCall======tv_phone_pick_up");
					finish();
					if(Build.VERSION.SDK_INT>=23){
						callManager.hangUp();// 挂电话
					}
				}
				// The UI thread does not wait for the task: on API 23 and up it calls hangUp here
				// as well and finishes right away.
				if(Build.VERSION.SDK_INT>=23){
					callManager.hangUp();// 挂电话
				}
				finish();
				break;
			case R.id.tv_phone_pick_up:
				Log.i("double", "ListenerPhoneBtn=============tv_phone_pick_up");
				Toast.makeText(context, "接听电话", Toast.LENGTH_LONG).show();
				try {
					// The in-call service's call, when the app has one, is answered directly.
					if (Build.VERSION.SDK_INT >= 23 && CallController.activeCall != null) {
						callManager.answerCall();
					} else {
						CallHelper.getInstance(context).acceptCall(context);
					}
				} catch (final Exception e) {
					e.printStackTrace();
					Log.i("double", "ListenerPhoneBtn=======acceptCall===manage===tv_phone_pick_up==msg==" + e.getLocalizedMessage());
					finish();
				}
				// finish runs whether the answer succeeded or threw.
				finish();
				break;
			case R.id.tv_close_video:
				Log.i("double", "ListenerPhoneBtn=======stopAnimation======tv_phone_pick_up");
				// Close only removes the display and finishes the activity; the call itself is
				// left alone.
				stopAnimation();
				break;
			}
		}
	};

	/**
	 * Answering starts a timer with no delay and a 1000 ms period. Each tick posts an increment of
	 * elapsedSeconds to the UI thread, and hang-up cancels the timer.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.tv_phone_pick_up) {
			if(Build.VERSION.SDK_INT>=23){
				callManager.answerCall();// 应答电话
			}
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							++elapsedSeconds;
						}
					});
				}
			}, 0, 1000);
		} else if (view.getId() == R.id.tv_phone_hang_up) {
			if(Build.VERSION.SDK_INT>=23){
				callManager.hangUp();// 挂电话
			}
			stopTimer();
		}
	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
		}
		// The count resets even when there is no timer to cancel.
		elapsedSeconds = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(Build.VERSION.SDK_INT>=23){
			callManager.release();
		}
		// The null check covers an activity that never reached initViews, where the receiver is
		// registered.
		if (callReceiver != null) {
			unregisterReceiver(callReceiver);
		}
		stopTimer();
	}

	public static void launch(Context context, int anim, int event, int fromType, String mShowFilePath) {
		Log.i("double", "============call_ring=====EVENT_CALL====isScreenOn===mm==actionStartNoScreen=");
		Intent intent = new Intent(context, PhoneShowActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is needed because the caller may be a service or receiver rather
		// than an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("anim", anim);
		intent.putExtra("event", event);
		intent.putExtra("fromtype", fromType);
		// The extra keys must match the names that readIntentExtras reads.
		intent.putExtra("filepath", mShowFilePath);
		context.startActivity(intent);
	}

	/**
	 * "call_stop" always closes the screen, while "call_start" closes it only while flagSet key 1
	 * is true.
	 */
	class CallStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the "msg" extra matches neither branch and is ignored.
			if ("call_start".equals(intent.getStringExtra("msg"))) {
				Log.i("double", "ListenerPhoneBtn============call_start=======mm=====");
				if (flagSet.get(1)) {
					Log.i("double", "ListenerPhoneBtn============call_start=======stopAnimation=====");
					stopAnimation();
					finish();
				}
			} else if ("call_stop".equals(intent.getStringExtra("msg"))) {
				stopAnimation();
				finish();
			}
		}
	}
}
