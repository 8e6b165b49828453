/*
 * Builds the settings screen for the charging event with the same row-by-position scheme as the
 * call screen, plus an animation chooser row at position 4 that moves every later row down by one.
 * The adapter draws rows through inherited bind methods, and the click listener maps the same
 * positions to inherited click methods. onCreate passes the adapter, event index 5, the option
 * offset, the item count and a clear handler to the BaseSet setters. A "clear" message resets the
 * stored charging settings and empties the option files kept under the previous start value.
 */
package com.evrevio.videopaper.phoneshow.ui;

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
import com.evrevio.videopaper.phoneshow.util.AnimationLabels;
import com.evrevio.videopaper.phoneshow.util.ActionBarStyler;

public class CharingSet extends BaseSet {

    private ListView listView;
    private CharingSetAdapter adapter;
    private SharedPreferences sharedPrefs;
    /**
     * Reassigned on each loop pass in resetSettings; afterwards it refers to the last animation's
     * option file only.
     */
    private SharedPreferences itemSharedPrefs;
    /**
     * Start value read from "start5"; each option file name is this value followed by an animation
     * name.
     */
    private String prefix;
    /**
     * Index 5 selects the preference keys ending in 5 and AnimationLabels.getEventLabels(5, ...).
     */
    private final int modeIndex = 5;
    /**
     * Passed as the option offset; it is three below the first option row, which sits at 7 because
     * of the extra chooser row.
     */
    private final int stopPosition = 4;

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        setContentView(R.layout.activity_mssevent);

        ActionBarStyler.applyStyle(getActionBar(), getResources().getDrawable(R.drawable.ic_back));
        listView = (ListView) findViewById(R.id.list_mss);

        // Same file as the call screen; this screen reads and writes only the keys ending in 5.
        sharedPrefs = getSharedPreferences("date", MODE_PRIVATE);
        // With nothing stored, the prefix is the literal "error". resetSettings reads "start5"
        // again, defaulting to the first charging label as BaseSet does, before it overwrites it.
        prefix = sharedPrefs.getString("start5", "error");

        adapter = new CharingSetAdapter();
        listView.setAdapter(adapter);
        setSettingsAdapter(adapter);
        setEventType(modeIndex);
        setOptionOffset(stopPosition);
        // getCount returns this stored count, set here and again after every reset.
        setItemCount(computeItemCount());
        setClearHandler(new CharingSetClearHandler());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {
                // Positions follow getView: 3 is stop, 4 is the chooser, 5 is animation setting, 7
                // to 10 are option rows; rows 11 and 12 are drawn but fall to default.
                switch (i) {
                    case 3:
                        onStopItemClick();
                        break;
                    case 4:
                        onAnimationChooserClick();
                        break;
                    case 5:
                        onAnimationSettingClick();
                        break;

                    case 7:
                        // The first option row fires three inherited handlers in this order.
                        onFirstOptionPrimaryClick();
                        onFirstOptionSecondaryClick();
                        onFirstOptionTertiaryClick();
                        break;

                    case 8:
                        onSecondOptionPrimaryClick();
                        onSecondOptionSecondaryClick();
                        onSecondOptionTertiaryClick();
                        onSecondOptionQuaternaryClick();
                        break;

                    case 9:
                        onThirdOptionPrimaryClick();
                        onThirdOptionSecondaryClick();
                        break;
                    case 10:
                        onFourthOptionPrimaryClick();
                        break;

                    default:
                        break;
                }

            }

        });
    }


    private void resetSettings() {
        // Read before the writes below, so prefix keeps the previous start value and the loop
        // empties that value's option files; with nothing stored it falls back to charging label
        // 0.
        prefix = sharedPrefs.getString("start5", AnimationLabels.getEventLabels(5, this)[0]);
        sharedPrefs.edit().putString("start5", AnimationLabels.getEventLabels(5, this)[0]).apply();
        // Unlike the call screen, the state resets to action_stoped and the end value to charging
        // label 2, not 1.
        sharedPrefs.edit().putString("state5", getString(R.string.action_stoped)).apply();
        sharedPrefs.edit().putString("animation5", AnimationLabels.getAnimationNames(this)[1]).apply();
        sharedPrefs.edit().putString("end5", AnimationLabels.getEventLabels(5, this)[2]).apply();
        
        // clear the stored options of every animation for the current start value
        for (int j = 0; j < AnimationLabels.getAnimationNames(this).length; j++) {
            itemSharedPrefs = getSharedPreferences(prefix + AnimationLabels.getAnimationNames(this)[j], MODE_PRIVATE);
            itemSharedPrefs.edit().clear().apply();
        }
        // Recounted and redrawn after the reset so the rows show the new values.
        setItemCount(computeItemCount());
        adapter.notifyDataSetChanged();
    }
    
    

    /**
     * getItem returns null and getItemId 0; rows are identified only by position.
     */
    class CharingSetAdapter extends BaseAdapter implements ItemSelectable {
        @Override
        public int getCount() {
            return getItemCount();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on each call, whether or not a recycled view is passed.
            LayoutInflater li = LayoutInflater.from(CharingSet.this);
            View v = null;
            // first and last rows are empty spacers
            if (i == 0 || i == getItemCount() - 1  ) {
                v = li.inflate(R.layout.list_alpha, viewGroup, false);
            }else if(i == 2 || i == 6){
                // section title rows
                v = li.inflate(R.layout.list_alpha, viewGroup, false);
                TextView title = (TextView)v.findViewById(R.id.tv_alpha_title);
                switch (i) {
                    case 2:
                        title.setText(R.string.title_base);
                        break;
                    case 6:
                        title.setText(R.string.title_anomation);
                        break;
                }
            }
                    else {
                            v = li.inflate(R.layout.list_msseventset, viewGroup, false);
                            switch (i) {
                                case 1:
                                    // The header text joins the charging event name with the
                                    // animation string.
                                    bindHeaderItem(v, getString(R.string.event_charing)
                                            + getString(R.string.animation));
                                    break;

                                case 3:
                                    bindStopItem(v, getString(R.string.setting_stop));
                                    break;
                                case 4:
                                    bindAnimationChooserItem(v);

                                    break;
                                case 5:
                                    bindAnimationSettingItem(v, getString(R.string.setting_animation));
                                    break;

                                case 7:
                                    bindFirstOptionTitle(v);
                                    bindFirstOptionSummary(v);
                                    bindFirstOptionToggle(v);
                                    bindFirstOptionDetail(v);
                                    bindFirstOptionExtra(v);
                                    break;
                                case 8:
                                    bindSecondOptionTitle(v);
                                    bindSecondOptionSummary(v);
                                    bindSecondOptionToggle(v);
                                    bindSecondOptionDetail(v);
                                    bindSecondOptionExtra(v);
                                    break;

                                case 9:
                                    bindThirdOptionTitle(v);
                                    bindThirdOptionSummary(v);
                                    bindThirdOptionToggle(v);
                                    bindThirdOptionDetail(v);
                                    bindThirdOptionExtra(v);
                                    break;
                                case 10:
                                    bindFourthOptionTitle(v);
                                    bindFourthOptionSummary(v);
                                    bindFourthOptionToggle(v);
                                    bindFourthOptionDetail(v);
                                    bindFourthOptionExtra(v);
                                    break;
                                case 11:
                                    bindFifthOptionTitle(v);
                                    bindFifthOptionSummary(v);
                                    break;
                                case 12:
                                    bindSixthOptionTitle(v);
                                    break;

                                default:
                                    break;
                            }

                    }
            return v;
        }
        @Override
        public boolean isEnabled(int position) {
           // Positions 0, 2 and 6 and the last position are spacers or titles, so they are not
           // selectable and send no clicks.
           switch(position){
               case 0: return false;
               case 2: return false;
               case 6: return false;
               default: return ( position) != getItemCount() - 1;
           }
        }
    }
    
    class CharingSetClearHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Acts only when obj prints as "clear"; this handler does not call super.handleMessage
            // first, and resetSettings runs before onSettingsCleared.
            if(msg.obj.toString().equals("clear")){
                resetSettings();
                onSettingsCleared();
            }
        }
    }
}
