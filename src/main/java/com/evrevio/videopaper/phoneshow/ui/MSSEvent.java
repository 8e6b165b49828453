/*
 * Shows a seven-row list in which positions 0 and 6 are disabled spacer rows and positions 1–5 are
 * the desktop, lock-screen, call, SMS and charging events, each showing a state string and icon
 * read from the "date" preferences under "state1" to "state5". Tapping an event row opens its
 * settings screen; long-pressing offers either toggling the stored state or opening the settings.
 * The activity binds MSSService in onStart and unbinds it in onStop, and the service field filled
 * by the connection is used by the toggle and by a delayed handler message. onCreate also shows a
 * help tip until the user dismisses it for good, plus a one-time update-record dialog.
 */
package com.evrevio.videopaper.phoneshow.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.phoneshow.base.AppConfig;
import com.evrevio.videopaper.phoneshow.service.MSSService;
import com.evrevio.videopaper.phoneshow.util.VersionChecker;

public class MSSEvent extends Activity{
	
	private ListView listView;
	private EventAdapter adapter;
	/**
	 * Total row count including both spacer rows; isEnabled, getView and toEventType all assume
	 * positions 0 to 6, so changing this means changing them too.
	 */
	private final int count=7;
	/**
	 * datePrefs holds each event's state string, tipPrefs the "Help" dismissal flag, and
	 * userInfoPrefs the version-info entry.
	 */
	private SharedPreferences datePrefs,tipPrefs,userInfoPrefs;
	/**
	 * Null until onServiceConnected runs, which is why every use is guarded.
	 */
	private MSSService service;
	private ServiceConnection serviceConnection;
	private MessageHandler handler;
	private AlertDialog updateDialog=null;

	/**
	 * True from onCreate until onDestroy; being static, it is readable without an instance.
	 */
	public static boolean running = false;

	class MessageHandler extends Handler {
	    @Override
	    public void handleMessage(Message msg) {
	    	// What 0 fills the update dialog's text and what 3 refreshes the service; other codes
	    	// are ignored.
	    	if (msg.what==0) {
				// updateDialog is non-null here because message 0 is only posted right after the
				// dialog is built in onCreate.
				updateDialog.setMessage(Setting.getUpdateRecord(MSSEvent.this));
			}
	    	else if (msg.what==3) {//初始化通知状态
				// Message 3 arrives one second after onCreate; if binding has not finished by
				// then, the refresh is silently skipped.
				if (service!=null) {
					service.canclaNotify();
					service.loadEvent();
				}
	    	}
	    }
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		running = true;
		if (AppConfig.debug) {
			getWindow().setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		}
		
		setContentView(R.layout.activity_mssevent);
		
		listView = (ListView)findViewById(R.id.list_mss);
		handler = new MessageHandler();
		adapter = new EventAdapter();
		listView.setAdapter(adapter);
		datePrefs = getSharedPreferences("date", MODE_PRIVATE);
		tipPrefs = getSharedPreferences("tip", MODE_PRIVATE);
		userInfoPrefs = getSharedPreferences("userinfo", MODE_PRIVATE);
		
		syncSettings();
		
		Message msg = handler.obtainMessage();
		msg.what = 3;
		// The one-second delay gives the bindService call in onStart time to connect before the
		// service is used.
		handler.sendMessageDelayed(msg, 1000);
	
		
		{
			// Rewritten on every creation, so this key always holds "FreeVersion" once the
			// activity has started.
			userInfoPrefs.edit().putString("UserVersionInfo", "FreeVersion").commit();
		}

		
		
		// The flag is cleared after the dialog is shown, so the dialog appears once until
		// something sets the flag again.
		if (AppConfig.forceUpdate) {
			updateDialog = new AlertDialog.Builder(MSSEvent.this)
			.setTitle(R.string.action_updateRecord)
			.setMessage("").setNegativeButton(R.string.action_ok, null).show();			AppConfig.forceUpdate = false;
			
			Message msg1 = handler.obtainMessage();
			msg1.what = 0;
			// The dialog starts with an empty message; 500 ms later, message 0 replaces it with
			// Setting.getUpdateRecord.
			handler.sendMessageDelayed(msg1, 500);
		}
		

		// The tip reappears on every creation until the user picks the no-tip button; choosing to
		// look at help does not set the flag.
		if (!tipPrefs.getBoolean("Help", false)) {//帮助
			new AlertDialog.Builder(MSSEvent.this)
					.setTitle(R.string.tip).setMessage(R.string.tip_msg_help)
					.setPositiveButton(R.string.action_look, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setClass(MSSEvent.this, Help.class);
							startActivity(intent);
						}
					})
					.setNegativeButton(R.string.action_notip, new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int which) {
									tipPrefs.edit().putBoolean("Help", true).commit();
								}
							}).show();
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Spacer positions map to 0 and fall through to default, although isEnabled
				// already keeps them from being clicked.
				int eventType = toEventType(position);
				switch (eventType) {
				case 1:
					startActivity(new Intent().setClass(MSSEvent.this, CallSet.class));
					break;
				case 2:
					startActivity(new Intent().setClass(MSSEvent.this, DesktopSet.class));
					break;
				case 3:
					startActivity(new Intent().setClass(MSSEvent.this, LockScreenSet.class));
					break;
				case 4:
					startActivity(new Intent().setClass(MSSEvent.this, SMSSet.class));
					break;
				case 5:
					startActivity(new Intent().setClass(MSSEvent.this, CharingSet.class));
					break;
				default:
					break;
				}
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				final String[] options = new String[2];
				// Offers "start" only when the stored state equals the stopped text; an empty or
				// any other value offers "stop". For example, with nothing stored yet, "" does not
				// match, so options[0] is the stop label.
				if (datePrefs.getString("state"+toEventType(position), "").equals(getResources().getString(R.string.action_stoped))) {
					options[0] = getResources().getString(R.string.action_start);
				}
				else {
					options[0] = getResources().getString(R.string.action_stop);
				}
				options[1] = getResources().getString(R.string.action_Setting);
				new AlertDialog.Builder(MSSEvent.this)
				.setTitle(R.string.action_ChoosePlease)
				.setItems(options, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// Stores the action_alread text joined to the chosen label; getView
							// shows the open icon only when this stored text equals
							// action_started, and any other text shows the closed icon.
							datePrefs.edit().putString("state"+toEventType(position), getResources().getString(R.string.action_alread)+options[0]).commit();
							if (service!=null) {
								// Lets the service reload events so it sees the state just
								// written.
								service.loadEvent();
							}
							// Redraws the rows so the new state text and icon appear immediately.
							adapter.notifyDataSetChanged();
							break;
							
						case 1:
							int eventType = toEventType(position);
							switch (eventType) {
							case 1:
								startActivity(new Intent().setClass(MSSEvent.this, CallSet.class));
								break;
							case 2:
								startActivity(new Intent().setClass(MSSEvent.this, DesktopSet.class));
								break;
							case 3:
								startActivity(new Intent().setClass(MSSEvent.this, LockScreenSet.class));
								break;
							case 4:
								startActivity(new Intent().setClass(MSSEvent.this, SMSSet.class));
								break;
							case 5:
								startActivity(new Intent().setClass(MSSEvent.this, CharingSet.class));
								break;
							default:
								break;
							}
							break;
						}
					}
				}).show();
				return true;
			}
		});
		serviceConnection = new ServiceConnection() {
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// The cast requires MSSService to return its MSSSBinder from onBind.
				MSSService.MSSSBinder mssBinder = (MSSService.MSSSBinder) binder;
				service=mssBinder.getMSSService();
				
			}
		};
	}
	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(this, MSSService.class);
        // Binding through the application context means onStop must unbind through the same
        // context, which it does.
        getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	@Override
	protected void onStop() {
		super.onStop();
		getApplicationContext().unbindService(serviceConnection);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		running = false;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return super.onMenuItemSelected(featureId, item);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (AppConfig.debug) {
			// In debug mode the title goes on the parent activity's action bar, so getParent must
			// be non-null there; only this branch refreshes the rows on resume.
			getParent().getActionBar().setTitle(R.string.app_name);
			adapter.notifyDataSetChanged();
		}else {
			// Without debug mode the title is set on this activity itself and the list is not
			// refreshed here.
			setTitle(R.string.app_name);
		}
	};
	
	class EventAdapter extends BaseAdapter{
		
		
		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public boolean isEnabled(int position) {
			// The spacer rows are not selectable, so they ignore both click and long-click.
			if (position==0 ||position==6) {
				return false;
			}else {
				return true;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View v;
			// A new view is inflated on every call and convertView is never reused.
			LayoutInflater inflater = LayoutInflater.from(MSSEvent.this);
			if (position==0 ||position==6) {
				v = inflater.inflate(R.layout.list_alpha, parent, false);
			}else {
				v = inflater.inflate(R.layout.list_mssevent, parent, false);
				
				TextView tv_event = (TextView)v.findViewById(R.id.tv_mssevent);
				TextView tv_state = (TextView)v.findViewById(R.id.tv_mssevent_oc);
				ImageView iv_event = (ImageView)v.findViewById(R.id.iv_mssevent);
				ImageView iv_state = (ImageView)v.findViewById(R.id.iv_mssevent_oc);
				// Row order differs from event numbering: position 1 reads state2, position 3
				// reads state1, matching toEventType.
				switch (position) {
				case 1:
					tv_event.setText(R.string.event_desktop);
					iv_event.setImageResource(R.drawable.mss_screen);
					// With no stored state, the layout's default text and icon stay as they are.
					if (!datePrefs.getString("state2", "").equals("")) {
						tv_state.setText(datePrefs.getString("state2", ""));
						if (datePrefs.getString("state2", "").equals(getResources().getString(R.string.action_started)) ) {
							iv_state.setImageResource(R.drawable.list_mss_open);
						}else {
							iv_state.setImageResource(R.drawable.list_mss_close);
						}
					}
					break;
				case 2:
					tv_event.setText(R.string.event_lockScreen);
					iv_event.setImageResource(R.drawable.mss_lockscreen);
					if (!datePrefs.getString("state3", "").equals("")) {
						tv_state.setText(datePrefs.getString("state3", ""));
						if (datePrefs.getString("state3", "").equals(getResources().getString(R.string.action_started))) {
							iv_state.setImageResource(R.drawable.list_mss_open);
						}else {
							iv_state.setImageResource(R.drawable.list_mss_close);
						}
					}
					break;
				case 3:
					tv_event.setText(R.string.event_call);
					iv_event.setImageResource(R.drawable.mss_call);
					if (!datePrefs.getString("state1", "").equals("")) {
						tv_state.setText(datePrefs.getString("state1", ""));
						if (datePrefs.getString("state1", "").equals(getResources().getString(R.string.action_started)) ) {
							iv_state.setImageResource(R.drawable.list_mss_open);
						}else {
							iv_state.setImageResource(R.drawable.list_mss_close);
						}
					}
					break;
				case 4:
					tv_event.setText(R.string.event_sms);
					iv_event.setImageResource(R.drawable.mss_sms);
					if (!datePrefs.getString("state4", "").equals("")) {
						tv_state.setText(datePrefs.getString("state4", ""));
						if (datePrefs.getString("state4", "").equals(getResources().getString(R.string.action_started)) ) {
							iv_state.setImageResource(R.drawable.list_mss_open);
						}else {
							iv_state.setImageResource(R.drawable.list_mss_close);
						}
					}
					break;
				case 5:
					tv_event.setText(R.string.event_charing);
					iv_event.setImageResource(R.drawable.mss_charging);
					if (!datePrefs.getString("state5", "").equals("")) {
						tv_state.setText(datePrefs.getString("state5", ""));
						if (datePrefs.getString("state5", "").equals(getResources().getString(R.string.action_started)) ) {
							iv_state.setImageResource(R.drawable.list_mss_open);
						}else {
							iv_state.setImageResource(R.drawable.list_mss_close);
						}
					}
					break;
					
				default:
					break;
				}
			}
			return v;
		}

	}
	private void syncSettings() {
		VersionChecker versionChecker = new VersionChecker(this);
		// Syncs only when the checker is initialized and the saved version differs from the
		// current one.
		if (versionChecker.isInitialized()&&!versionChecker.getSavedVersion().equals(versionChecker.getVersion())) {
			versionChecker.sync();
		}
	}
	
	// Maps a list position to its event type (1 call, 2 desktop, 3 lock screen, 4 SMS, 5 charging)
	private int toEventType(int itemPosition) {
		// For example, position 3 returns 1, so the call row reads and writes the key "state1";
		// the spacer positions 0 and 6 return 0.
		switch (itemPosition) {
		case 1:
			return 2;
		case 2:
			return 3;
		case 3:
			return 1;
		case 4:
			return 4;
		case 5:
			return 5;
		default:
			return 0;
		}
	}
}
