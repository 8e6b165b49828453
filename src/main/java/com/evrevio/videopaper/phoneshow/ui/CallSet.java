/*
 * Builds a settings screen for the call event as a ListView whose rows are fixed by position:
 * spacers at both ends, two section titles, a header, a stop row, an animation-setting row and up
 * to six option rows. The inner adapter draws each row through inherited bind methods, and the
 * click listener maps the same positions to inherited click methods, so the two switches must be
 * changed together. onCreate hands the adapter, event index 1, the option offset, the item count
 * and a clear handler to the BaseSet setters. A "clear" message to that handler resets the stored
 * call settings and empties the per-animation option files kept under the previous start value.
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

public class CallSet extends BaseSet {


    private ListView listView;
    private CallSetAdapter adapter;
    private SharedPreferences sharedPrefs;
    /**
     * Reassigned on every pass of the loop in resetSettings, so afterwards it holds only the last
     * animation's option file.
     */
    private SharedPreferences itemSharedPrefs;
    /**
     * Start value read from "start1"; option files are named by this value followed by an
     * animation name.
     */
    private String prefix;
    /**
     * Index 1 ties this screen to the preference keys ending in 1 and to
     * AnimationLabels.getEventLabels(1, ...).
     */
    private final int modeIndex = 1;
    /**
     * Passed as the option offset; it equals the stop row's position and sits three below the
     * first option row at 6.
     */
    private final int stopPosition = 3;
    
    @Override
    protected void onCreate(Bundle bundle) {
        
        super.onCreate(bundle);
        setContentView(R.layout.activity_mssevent);
        
        ActionBarStyler.applyStyle(getActionBar(), getResources().getDrawable(R.drawable.ic_back));
        listView = (ListView) findViewById(R.id.list_mss);
        
        // This file holds the start, state, animation and end values under keys ending in 1; the
        // charging screen uses the same file with keys ending in 5.
        sharedPrefs = getSharedPreferences("date", MODE_PRIVATE);
        // With nothing stored, the prefix is the literal "error". resetSettings reads "start1" again,
        // defaulting to the first call label as BaseSet does, and clears option files under it.
        prefix = sharedPrefs.getString("start1", "error");
        adapter = new CallSetAdapter();
        listView.setAdapter(adapter);
        setSettingsAdapter(adapter);
        setEventType(modeIndex);
        setOptionOffset(stopPosition);
        // getCount returns this stored count, so the list length is fixed here and set again after
        // each reset.
        setItemCount(computeItemCount());
        setClearHandler(new CallSetClearHandler());
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {
                // Positions follow getView: 3 is stop, 4 is animation setting, 6 to 9 are option
                // rows; rows 10 and 11 are drawn but fall to default, and rows that isEnabled
                // rejects never deliver a click.
                switch (i) {
                    case 3:
                        onStopItemClick();
                        break;
                    case 4:
                        onAnimationSettingClick();
                        break;
                    case 6:
                        // Each option row fires several inherited handlers in a fixed order rather
                        // than a single one.
                        onFirstOptionPrimaryClick();
                        onFirstOptionSecondaryClick();
                        onFirstOptionTertiaryClick();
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
                        break;
                    case 9:
                        onFourthOptionPrimaryClick();
                        break;

                    default:
                        break;
                }

            }

        });
    }
    
    private void resetSettings(){
        // Read before the writes below, so prefix keeps the old start value and the loop clears
        // that value's option files; with nothing stored it falls back to the first call label.
        prefix = sharedPrefs.getString("start1", AnimationLabels.getEventLabels(1, this)[0]);
        // Defaults written: start is call label 0, state is action_started, animation is animation
        // name 1, end is call label 1. Each apply updates memory at once and writes to disk in the
        // background.
        sharedPrefs.edit().putString("start1", AnimationLabels.getEventLabels(1, this)[0]).apply();
        sharedPrefs.edit().putString("state1", getString(R.string.action_started)).apply();
        sharedPrefs.edit().putString("animation1", AnimationLabels.getAnimationNames(this)[1]).apply();
        sharedPrefs.edit().putString("end1", AnimationLabels.getEventLabels(1, this)[1]).apply();
        
        // clear the stored options of every animation for the current start value
        for (int j = 0; j < AnimationLabels.getAnimationNames(this).length; j++) {
            itemSharedPrefs = getSharedPreferences(prefix + AnimationLabels.getAnimationNames(this)[j], MODE_PRIVATE);
            itemSharedPrefs.edit().clear().apply();
        }
        // Recounted and then redrawn so the list matches the reset values.
        setItemCount(computeItemCount());
        adapter.notifyDataSetChanged();
    }
    
    
    /**
     * Rows carry no data objects, so getItem returns null and getItemId returns 0, and everything
     * is keyed by position.
     */
    class CallSetAdapter extends BaseAdapter implements ItemSelectable {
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
            // The recycled view argument is not used; every call inflates a new row.
            LayoutInflater li = LayoutInflater.from(CallSet.this);
            View v = null;
            // first and last rows are empty spacers
            if (i == 0 || i == getItemCount() - 1  ) {
                v = li.inflate(R.layout.list_alpha, viewGroup, false);
            }else if(i == 2 || i == 5){
                // section title rows
                v = li.inflate(R.layout.list_alpha, viewGroup, false);
                TextView title = (TextView)v.findViewById(R.id.tv_alpha_title);
                switch (i) {
                    case 2:
                        title.setText(R.string.title_base);
                        break;
                    case 5:
                        title.setText(R.string.title_anomation);
                        break;
                }
                
            }
                    else {

                            v = li.inflate(R.layout.list_msseventset, viewGroup, false);
                            switch (i) {
                                case 1:
                                    // The header text joins the call event name with the animation
                                    // string.
                                    bindHeaderItem(v, getString(R.string.event_call) + getString(R.string.animation));
                                    break;
                                case 3:
                                    bindStopItem(v, getString(R.string.setting_stop));
                                    break;
                                case 4:
                                    bindAnimationSettingItem(v, getString(R.string.setting_animation));

                                    break;

                                case 6:
                                    bindFirstOptionTitle(v);
                                    bindFirstOptionSummary(v);
                                    bindFirstOptionToggle(v);
                                    bindFirstOptionDetail(v);
                                    bindFirstOptionExtra(v);
                                    break;
                                case 7:

                                    bindSecondOptionTitle(v);
                                    bindSecondOptionSummary(v);
                                    bindSecondOptionToggle(v);
                                    bindSecondOptionDetail(v);
                                    bindSecondOptionExtra(v);
                                    break;

                                case 8:
                                    bindThirdOptionTitle(v);
                                    bindThirdOptionSummary(v);
                                    bindThirdOptionToggle(v);
                                    bindThirdOptionDetail(v);
                                    bindThirdOptionExtra(v);
                                    break;
                                case 9:
                                    bindFourthOptionTitle(v);
                                    bindFourthOptionSummary(v);
                                    bindFourthOptionToggle(v);
                                    bindFourthOptionDetail(v);
                                    bindFourthOptionExtra(v);
                                    break;
                                case 10:
                                    bindFifthOptionTitle(v);
                                    bindFifthOptionSummary(v);
                                    break;
                                case 11:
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
           // Spacers and section titles are not selectable: positions 0, 2 and 5, and whichever
           // position is last.
           switch(position){
               case 0: return false;
               case 2: return false;
               case 5: return false;
               default: return ( position) != getItemCount() - 1;
           }
        }
    }
    
    class CallSetClearHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only a message whose obj prints as "clear" acts; resetSettings runs first, so
            // onSettingsCleared is called after the preferences and item count are reset.
            if(msg.obj.toString().equals("clear")){
                resetSettings();
                onSettingsCleared();
            }
        }
        
    }
}
