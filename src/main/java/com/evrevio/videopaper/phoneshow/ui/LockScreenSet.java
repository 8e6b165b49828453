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

/**
 * Settings list for the entries kept under the "…3" keys of the "date" preferences. Row positions
 * are fixed, so getView, isEnabled and the click switch must agree.
 */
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
		// Read once here. resetSettings clears the slot files named from this value, not from the
		// new "start3" it writes.
		startDate = datePrefs.getString("start" + 3, "error");
		settingsAdapter = new SettingsAdapter();
		listView.setAdapter(settingsAdapter);
		bindAdapter(settingsAdapter);
		bindMode(3);
		bindStyle(3);
		applyState(loadState());
		setMessageHandler(new ResetHandler());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long id) {
				// Positions follow the rows built in getView. Rows 1, 10 and 11 are enabled but
				// have no click action.
				switch (pos) {
				case 3:
					openEventPage();
					break;
				case 4:
					openAnimationPage();
					break;
				case 6:
					openPageSix();
					openPageSixB();
					break;
				case 7:
					openPageSeven();
					openPageSevenB();
					openPageTenB();
					openPageSevenC();
					break;
				case 8:
					openPageEight();
					openPageEightB();
					openPageEightC();
					break;
				case 9:
					openPageNine();
					break;
				}
			}

		});

	}

	private void resetSettings() {
		datePrefs.edit()
				.putString("start3", AnimationLabels.getDateRange(3, this)[0])
				.apply();
		// Unlike the neighbouring writes, this one uses commit(), so it is written synchronously.
		datePrefs.edit().putString("state3", getString(R.string.action_started))
				.commit();
		datePrefs
				.edit()
				.putString("animation3",
						AnimationLabels.getAnimationNames(this)[2]).apply();
		datePrefs.edit().putString("end3", AnimationLabels.getDateRange(3, this)[1]).apply();
		for (int i = 0; i < AnimationLabels.getAnimationNames(this).length; i++) {
			// One file per animation name, keyed as start date plus name. clear() empties each
			// file but does not delete it.
			slotPrefs = getSharedPreferences(startDate
					+ AnimationLabels.getAnimationNames(this)[i],
					Context.MODE_PRIVATE);
			slotPrefs.edit().clear().apply();
		}
		// The new slot file is named from the new start date plus the third animation name, the
		// same name stored as "animation3".
		slotPrefs = getSharedPreferences( AnimationLabels.getDateRange(3, this)[0]
				+ AnimationLabels.getAnimationNames(this)[2],
				Context.MODE_PRIVATE);
		slotPrefs.edit()
				.putBoolean("onlyone", true)
				.apply();
		// Reload only after all the writes above, so the state and the list show the reset values.
		applyState(loadState());
		settingsAdapter.notifyDataSetChanged();
	}

	class ResetHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj must be non-null. Any message other than "clear" is ignored.
			if (msg.obj.toString().equals("clear")) {
				resetSettings();
				onSettingsCleared();
			}
		}
	}

	class SettingsAdapter extends BaseAdapter implements ItemSelectable {

		@Override
		public int getCount() {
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
			View view = null;
			LayoutInflater inflater = LayoutInflater
					.from(LockScreenSet.this);
			// The first and last rows are untitled spacers. Rows 2 and 5 use the same layout with
			// a section title.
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
				case 1:
					bindEventRow(view, getString(R.string.event_lockScreen)
							+ getString(R.string.animation));
					break;
				
				
				case 3:
					bindStopRow(view, getString(R.string.setting_stop));
					break;
				case 4:
					bindAnimationRow(view, getString(R.string.setting_animation));
					break;
				case 6:
					bindPanelSix(view);
					bindPanelSixB(view);
					bindPanelSixC(view);
					bindPanelSixD(view);
					bindPanelSixE(view);
					break;
				case 7:
					bindPanelSeven(view);
					bindPanelSevenB(view);
					bindPanelSevenC(view);
					bindPanelSevenD(view);
					bindPanelSevenE(view);
					break;
				case 8:
					bindPanelEight(view);
					bindPanelEightB(view);
					bindPanelEightC(view);
					bindPanelEightD(view);
					bindPanelEightE(view);
					break;
				case 9:
					bindPanelNine(view);
					bindPanelNineB(view);
					bindPanelNineC(view);
					bindPanelNineD(view);
					bindPanelNineE(view);
					break;
				case 10:
					bindPanelTen(view);
					bindPanelTenB(view);
					break;
				case 11:
					bindPanelEleven(view);
					bindPanelElevenB(view);
					break;
				}
			}

			return view;
		}

		// First, last and the two section title rows are not clickable
		@Override
		public boolean isEnabled(int position) {
			if (position == 0 || position == (getItemCount() - 1)
					|| position == 2 || position == 5) {
				return false;
			} else {
				return true;
			}
		}

	}

}
