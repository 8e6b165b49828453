package com.evrevio.videopaper.phoneshow.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.phoneshow.util.AnimationLabels;

import java.util.Arrays;

/**
 * Settings screen of one event (CallSet 1, LockScreenSet 3, CharingSet 5) over the "date"
 * preferences: "state", "animation" and "end" + event, and the chosen animation's options in the
 * file the animation reads (the event's start label + the animation's name). Rows: spacer, header,
 * title, reset, the animation rows up to the option offset, title, one row per option of the
 * animation, spacer. Option binders and click handlers come in variants, one for each animation
 * that has the option, in animation order; only the shown animation's variant acts.
 */
public class BaseSet extends Activity {

    private BaseAdapter settingsAdapter;
    private int eventType;
    private int optionOffset;
    private int itemCount;
    private Handler clearHandler;

    public void setSettingsAdapter(BaseAdapter adapter) {
        settingsAdapter = adapter;
    }

    public void setEventType(int event) {
        eventType = event;
    }

    public void setOptionOffset(int offset) {
        optionOffset = offset;
    }

    public void setItemCount(int count) {
        itemCount = count;
    }

    public int getItemCount() {
        return itemCount;
    }

    public int computeItemCount() {
        return optionOffset + 3 + options(currentAnimation()).length + 1;
    }

    public void setClearHandler(Handler handler) {
        clearHandler = handler;
    }

    public void onSettingsCleared() {
        Toast.makeText(this, R.string.setting_cleared, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private SharedPreferences datePrefs() {
        return getSharedPreferences("date", MODE_PRIVATE);
    }

    /** The event's animation number; unset, the picture wall (2), as MSSService shows it. */
    private int currentAnimation() {
        int anim = Arrays.asList(AnimationLabels.getAnimationNames(this)).indexOf(datePrefs().getString("animation" + eventType, ""));
        return anim < 0 ? 2 : anim;
    }

    private SharedPreferences optionPrefs() {
        String start = datePrefs().getString("start" + eventType, AnimationLabels.getEventLabels(eventType, this)[0]);
        return getSharedPreferences(start + AnimationLabels.getAnimationNames(this)[currentAnimation()], MODE_PRIVATE);
    }

    private static void bindRow(View v, CharSequence title, CharSequence value) {
        ((TextView) v.findViewById(R.id.tv_set_title)).setText(title);
        ((TextView) v.findViewById(R.id.tv_set_value)).setText(value);
    }

    private void refresh() {
        setItemCount(computeItemCount());
        settingsAdapter.notifyDataSetChanged();
    }

    private void choose(int title, String[] items, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setTitle(title).setItems(items, listener).show();
    }

    public void bindHeaderItem(View v, String text) {
        bindRow(v, text, datePrefs().getString("state" + eventType, ""));
    }

    public void bindStopItem(View v, String text) {
        bindRow(v, text, "");
    }

    public void bindAnimationSettingItem(View v, String text) {
        bindRow(v, text, AnimationLabels.getAnimationNames(this)[currentAnimation()]);
    }

    public void bindAnimationChooserItem(View v) {
        bindRow(v, getString(R.string.setting_end), datePrefs().getString("end" + eventType, ""));
    }

    /** Asks, then hands "clear" to the screen's handler, which restores the defaults. */
    public void onStopItemClick() {
        new AlertDialog.Builder(this).setMessage(R.string.setting_clear_ask)
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearHandler.sendMessage(Message.obtain(clearHandler, 0, "clear"));
                    }
                }).setNegativeButton(R.string.action_cancel, null).show();
    }

    public void onAnimationSettingClick() {
        final String[] names = AnimationLabels.getAnimationNames(this);
        choose(R.string.setting_animation, names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                datePrefs().edit().putString("animation" + eventType, names[which]).apply();
                refresh();
            }
        });
    }

    /** The end action: one of the event's labels after its start label. */
    public void onAnimationChooserClick() {
        String[] labels = AnimationLabels.getEventLabels(eventType, this);
        final String[] ends = Arrays.copyOfRange(labels, 1, labels.length);
        choose(R.string.setting_end, ends, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                datePrefs().edit().putString("end" + eventType, ends[which]).apply();
                refresh();
            }
        });
    }

    /** One option of an animation: its key in the options file, the choices shown and the values stored. */
    private static class Option {
        final String key;
        final String title;
        final String[] labels;
        final Object[] values;
        /** The value the animation uses while none is stored. */
        final int standard;

        Option(String key, String title, String[] labels, Object[] values, int standard) {
            this.key = key;
            this.title = title;
            this.labels = labels;
            this.values = values;
            this.standard = standard;
        }
    }

    private Option[] options(int animation) {
        String[] speeds = {"慢", "中", "快"};
        Object[] speedValues = {2, 5, 8};
        String[] alphas = {"90%", "60%", "30%"};
        Object[] alphaValues = {0.9f, 0.6f, 0.3f};
        switch (animation) {
            case 2:
                return new Option[]{
                        new Option("bitmap_type", "播放顺序", new String[]{"顺序", "随机"}, new Object[]{"顺序", "随机"}, 0),
                        new Option("period", "每张停留", new String[]{"3秒", "4.8秒", "8秒"}, new Object[]{3f, 4.8f, 8f}, 1),
                        new Option("alpha", "透明度", new String[]{"100%", "80%", "50%"}, new Object[]{1f, 0.8f, 0.5f}, 0),
                        new Option("zoomin", "缩放", new String[]{"放大", "不放大"}, new Object[]{1, 0}, 0)};
            case 3:
                String[] rainAmounts = {getString(R.string.rain_amount_less), getString(R.string.rain_amount_general),
                        getString(R.string.rain_amount_munch), getString(R.string.rain_amount_very_munch)};
                String[] rainStyles = {getString(R.string.rain_style_1), getString(R.string.rain_style_2)};
                return new Option[]{
                        new Option("amount", "雨量", rainAmounts, rainAmounts, 3),
                        new Option("style", "样式", rainStyles, rainStyles, 0),
                        new Option("speed", "速度", speeds, speedValues, 1),
                        new Option("alpha", "透明度", alphas, alphaValues, 0)};
            case 4:
                String[] snowAmounts = {getString(R.string.snow_amount_less), getString(R.string.snow_amount_general),
                        getString(R.string.snow_amount_munch)};
                String[] snowStyles = {getString(R.string.snow_style_1), getString(R.string.snow_style_2),
                        getString(R.string.snow_style_3), getString(R.string.snow_style_4)};
                return new Option[]{
                        new Option("amount", "雪量", snowAmounts, snowAmounts, 1),
                        new Option("style", "样式", snowStyles, snowStyles, 0),
                        new Option("speed", "速度", speeds, speedValues, 1),
                        new Option("alpha", "透明度", alphas, alphaValues, 0)};
            default:
                return new Option[0];
        }
    }

    /** The animation whose option row this variant stands for, or -1. */
    private int variantAnimation(int row, int variant) {
        for (int anim = 0; anim < AnimationLabels.getAnimationNames(this).length; anim++) {
            if (options(anim).length > row && variant-- == 0) {
                return anim;
            }
        }
        return -1;
    }

    private Option shownOption(int row, int variant) {
        int anim = currentAnimation();
        return variantAnimation(row, variant) == anim ? options(anim)[row] : null;
    }

    private void bindOption(View v, int row, int variant) {
        Option option = shownOption(row, variant);
        if (option == null) {
            return;
        }
        Object standard = option.values[option.standard];
        SharedPreferences prefs = optionPrefs();
        Object stored = standard instanceof String ? prefs.getString(option.key, (String) standard)
                : standard instanceof Float ? (Object) prefs.getFloat(option.key, (Float) standard)
                : (Object) prefs.getInt(option.key, (Integer) standard);
        int index = Arrays.asList(option.values).indexOf(stored);
        bindRow(v, option.title, index < 0 ? String.valueOf(stored) : option.labels[index]);
    }

    private void chooseOption(int row, int variant) {
        final Option option = shownOption(row, variant);
        if (option == null) {
            return;
        }
        new AlertDialog.Builder(this).setTitle(option.title).setItems(option.labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Object value = option.values[which];
                SharedPreferences.Editor editor = optionPrefs().edit();
                if (value instanceof String) {
                    editor.putString(option.key, (String) value);
                } else if (value instanceof Float) {
                    editor.putFloat(option.key, (Float) value);
                } else {
                    editor.putInt(option.key, (Integer) value);
                }
                editor.apply();
                refresh();
            }
        }).show();
    }

    public void bindFirstOptionTitle(View v) { bindOption(v, 0, 0); }
    public void bindFirstOptionSummary(View v) { bindOption(v, 0, 1); }
    public void bindFirstOptionToggle(View v) { bindOption(v, 0, 2); }
    public void bindFirstOptionDetail(View v) { bindOption(v, 0, 3); }
    public void bindFirstOptionExtra(View v) { bindOption(v, 0, 4); }
    public void bindSecondOptionTitle(View v) { bindOption(v, 1, 0); }
    public void bindSecondOptionSummary(View v) { bindOption(v, 1, 1); }
    public void bindSecondOptionToggle(View v) { bindOption(v, 1, 2); }
    public void bindSecondOptionDetail(View v) { bindOption(v, 1, 3); }
    public void bindSecondOptionExtra(View v) { bindOption(v, 1, 4); }
    public void bindThirdOptionTitle(View v) { bindOption(v, 2, 0); }
    public void bindThirdOptionSummary(View v) { bindOption(v, 2, 1); }
    public void bindThirdOptionToggle(View v) { bindOption(v, 2, 2); }
    public void bindThirdOptionDetail(View v) { bindOption(v, 2, 3); }
    public void bindThirdOptionExtra(View v) { bindOption(v, 2, 4); }
    public void bindFourthOptionTitle(View v) { bindOption(v, 3, 0); }
    public void bindFourthOptionSummary(View v) { bindOption(v, 3, 1); }
    public void bindFourthOptionToggle(View v) { bindOption(v, 3, 2); }
    public void bindFourthOptionDetail(View v) { bindOption(v, 3, 3); }
    public void bindFourthOptionExtra(View v) { bindOption(v, 3, 4); }
    public void bindFifthOptionTitle(View v) { bindOption(v, 4, 0); }
    public void bindFifthOptionSummary(View v) { bindOption(v, 4, 1); }
    public void bindSixthOptionTitle(View v) { bindOption(v, 5, 0); }
    public void bindSixthOptionSummary(View v) { bindOption(v, 5, 1); }

    public void onFirstOptionPrimaryClick() { chooseOption(0, 0); }
    public void onFirstOptionSecondaryClick() { chooseOption(0, 1); }
    public void onFirstOptionTertiaryClick() { chooseOption(0, 2); }
    public void onSecondOptionPrimaryClick() { chooseOption(1, 0); }
    public void onSecondOptionSecondaryClick() { chooseOption(1, 1); }
    public void onSecondOptionTertiaryClick() { chooseOption(1, 2); }
    public void onSecondOptionQuaternaryClick() { chooseOption(1, 3); }
    public void onThirdOptionPrimaryClick() { chooseOption(2, 0); }
    public void onThirdOptionSecondaryClick() { chooseOption(2, 1); }
    public void onThirdOptionTertiaryClick() { chooseOption(2, 2); }
    public void onFourthOptionPrimaryClick() { chooseOption(3, 0); }
}
