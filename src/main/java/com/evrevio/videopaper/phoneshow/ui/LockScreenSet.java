/*
 * Builds a settings screen for event type 3 as a ListView whose rows are laid out, bound and
 * clicked by position through BaseSet helpers. onCreate hands the adapter, event type, option
 * offset, row count and a ResetHandler to BaseSet. When that handler gets a message whose object
 * reads "clear", resetSettings rewrites "start3", "state3", "animation3" and "end3" in the "date"
 * preferences, empties the per-animation slot files, flags one slot "onlyone" and refreshes the
 * list.
 */
package com.evrevio.videopaper.phoneshow.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.phoneshow.callback.ItemSelectable;
import com.evrevio.videopaper.phoneshow.util.ActionBarStyler;
import com.evrevio.videopaper.phoneshow.util.AnimationLabels;

public class LockScreenSet extends BaseSet {
	private String startDate;
	private final int itemCount = 3;
	private final int groupCount = 3;
	private SharedPreferences slotPrefs;
	private SharedPreferences datePrefs;
	private SettingsAdapter settingsAdapter;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mssevent);
		ActionBarStyler.applyStyle(getActionBar(), getResources().getDrawable(R.drawable.ic_back));
		listView = (ListView) findViewById(R.id.list_mss);
		datePrefs = getSharedPreferences("date", Context.MODE_PRIVATE);
		// Read here and again at the start of each reset, there defaulting to the first lock label
		// as BaseSet does. resetSettings clears the slot files named from that value, not from the
		// new "start3" it writes.
		startDate = datePrefs.getString("start" + 3, "error");
		settingsAdapter = new SettingsAdapter();
		listView.setAdapter(settingsAdapter);
		setSettingsAdapter(settingsAdapter);
		setEventType(3);
		setOptionOffset(3);
		setItemCount(computeItemCount());
		setClearHandler(new ResetHandler());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long id) {
				// Positions match getView: 3 is the stop row, 4 the animation setting and 6 to 9
				// the option rows; rows 1, 10 and 11 and the disabled spacer and title rows have
				// no case, so tapping them does nothing here.
				switch (pos) {
				case 3:
					onStopItemClick();
					break;
				case 4:
					onAnimationSettingClick();
					break;
				case 6:
					onFirstOptionPrimaryClick();
					onFirstOptionSecondaryClick();
					break;
				case 7:
					onSecondOptionPrimaryClick();
					onSecondOptionSecondaryClick();
					onSecondOptionTertiaryClick();
					onSecondOptionQuaternaryClick();
					break;
				case 8:
					onThirdOptionPrimaryClick();
					onThirdOptionSecondaryClick();
					onThirdOptionTertiaryClick();
					break;
				case 9:
					onFourthOptionPrimaryClick();
					break;
				}
			}

		});

	}

	private void resetSettings() {
		startDate = datePrefs.getString("start" + 3, AnimationLabels.getEventLabels(3, this)[0]);
		datePrefs.edit()
				.putString("start3", AnimationLabels.getEventLabels(3, this)[0])
				.apply();
		// Written with commit, so this entry is stored synchronously, while the other entries use
		// apply and are queued.
		datePrefs.edit().putString("state3", getString(R.string.action_started))
				.commit();
		datePrefs
				.edit()
				.putString("animation3",
						AnimationLabels.getAnimationNames(this)[2]).apply();
		datePrefs.edit().putString("end3", AnimationLabels.getEventLabels(3, this)[1]).apply();
		// Empties the slot file named by the previous start value plus each animation name; if
		// "start3" was never stored, that prefix is the first event label.
		for (int i = 0; i < AnimationLabels.getAnimationNames(this).length; i++) {
			slotPrefs = getSharedPreferences(startDate
					+ AnimationLabels.getAnimationNames(this)[i],
					Context.MODE_PRIVATE);
			slotPrefs.edit().clear().apply();
		}
		// Reopens the slot for the new start label and the third animation name, the same pair
		// just stored as "start3" and "animation3", and marks it with "onlyone".
		slotPrefs = getSharedPreferences( AnimationLabels.getEventLabels(3, this)[0]
				+ AnimationLabels.getAnimationNames(this)[2],
				Context.MODE_PRIVATE);
		slotPrefs.edit()
				.putBoolean("onlyone", true)
				.apply();
		// The row count is recomputed and the adapter notified so the list redraws with the reset
		// values.
		setItemCount(computeItemCount());
		settingsAdapter.notifyDataSetChanged();
	}

	class ResetHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages whose object reads anything other than "clear" are ignored; the reset
			// finishes before onSettingsCleared is called.
			if (msg.obj.toString().equals("clear")) {
				resetSettings();
				onSettingsCleared();
			}
		}
	}

	class SettingsAdapter extends BaseAdapter implements ItemSelectable {

		@Override
		public int getCount() {
			// The row count lives in BaseSet and is set by setItemCount in onCreate and again
			// after each reset.
			return getItemCount();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every call inflates a new row rather than reusing convertView.
			View view = null;
			LayoutInflater inflater = LayoutInflater
					.from(LockScreenSet.this);
			// The first and last positions are bare list_alpha spacer rows with no title; with 13
			// rows, position 12 gets this layout, and with 11 rows position 10 would too, because
			// this test runs before case 10.
			if (position == 0 || position == (getItemCount() - 1)) {
				view = inflater.inflate(R.layout.list_alpha, parent, false);
			} else if (position == 2 || position == 5) {
				view = inflater.inflate(R.layout.list_alpha, parent, false);
				TextView title = (TextView) view
						.findViewById(R.id.tv_alpha_title);
				switch (position) {
				
				case 2:
					title.setText(R.string.title_base);
					break;
				
				case 5:
					title.setText(R.string.title_anomation);
					break;
				}
			} else {
				view = inflater.inflate(R.layout.list_msseventset, parent, false);
				switch (position) {
				// Row 1 shows the event name followed by the animation string and has no click
				// case.
				case 1:
					bindHeaderItem(view, getString(R.string.event_lockScreen)
							+ getString(R.string.animation));
					break;
				
				
				case 3:
					bindStopItem(view, getString(R.string.setting_stop));
					break;
				case 4:
					bindAnimationSettingItem(view, getString(R.string.setting_animation));
					break;
				case 6:
					bindFirstOptionTitle(view);
					bindFirstOptionSummary(view);
					bindFirstOptionToggle(view);
					bindFirstOptionDetail(view);
					bindFirstOptionExtra(view);
					break;
				case 7:
					bindSecondOptionTitle(view);
					bindSecondOptionSummary(view);
					bindSecondOptionToggle(view);
					bindSecondOptionDetail(view);
					bindSecondOptionExtra(view);
					break;
				case 8:
					bindThirdOptionTitle(view);
					bindThirdOptionSummary(view);
					bindThirdOptionToggle(view);
					bindThirdOptionDetail(view);
					bindThirdOptionExtra(view);
					break;
				case 9:
					bindFourthOptionTitle(view);
					bindFourthOptionSummary(view);
					bindFourthOptionToggle(view);
					bindFourthOptionDetail(view);
					bindFourthOptionExtra(view);
					break;
				// Positions 10 and 11 bind only a title and summary, with no toggle, detail or
				// extra.
				case 10:
					bindFifthOptionTitle(view);
					bindFifthOptionSummary(view);
					break;
				case 11:
					bindSixthOptionTitle(view);
					bindSixthOptionSummary(view);
					break;
				}
			}

			return view;
		}

		// First, last and the two section title rows are not clickable
		@Override
		public boolean isEnabled(int position) {
			// Checks the same positions as the list_alpha branches in getView, so the two checks
			// must change together.
			if (position == 0 || position == (getItemCount() - 1)
					|| position == 2 || position == 5) {
				return false;
			} else {
				return true;
			}
		}

	}

}
