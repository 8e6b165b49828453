/*
 * Builds the expanded floating-window panel, which offers shortcuts to settings, the app's launch
 * screen and a voice toggle. The constructor inflates the layout, registers this view as the click
 * listener for five children and restores the checkbox from the "open_voice" preference, which
 * defaults to true. Clicks go through onClick, which sends an analytics event and then runs the
 * action for the button. The checkbox change updates its label, saves the preference and, only
 * when the live wallpaper is active, sends the new state to the wallpaper service.
 */
package com.evrevio.videopaper.part.home.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.util.Preferences;
import com.evrevio.videopaper.common.util.WallpaperUtils;
import com.evrevio.videopaper.part.home.service.MovieLiveWallpaperService;
import com.evrevio.videopaper.setting.activity.SettingActivity;

import java.util.HashMap;

public class FloatWindowBigView extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView voiceText;

    public FloatWindowBigView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.float_window_big, this);
        // The two container layouts get listeners but have no case in onClick. A tap on the panel
        // background is therefore taken by this view and does nothing.
        View view = findViewById(R.id.big_window_layout);
        view.setOnClickListener(this);
        view = findViewById(R.id.big_content_layout);
        view.setOnClickListener(this);
        view = findViewById(R.id.close_setting);
        view.setOnClickListener(this);

        view = findViewById(R.id.float_home);
        view.setOnClickListener(this);
        view = findViewById(R.id.close_xd_wallpaper);
        view.setOnClickListener(this);

        CheckBox voiceCb = (CheckBox) findViewById(R.id.float_big_voice_cb);
        boolean isOpen = Preferences.getInstance(getContext()).getBoolean("open_voice", true);
        voiceCb.setChecked(isOpen);
        voiceText = (TextView) findViewById(R.id.float_big_voice_text);
        // The label names the action the next tap performs. A checked box, meaning voice is on,
        // shows the close-voice text.
        if (voiceCb.isChecked()) {
            voiceText.setText(getResources().getString(R.string.close_voice));
        } else {
            voiceText.setText(getResources().getString(R.string.open_voice));
        }
        voiceCb.setOnCheckedChangeListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_xd_wallpaper:
                MobclickAgent.onEvent(getContext(), "close_wallpaper_infloat_101");

                // Closing the wallpaper from here only stores false under "flow_close". Whatever
                // reads that key decides what happens next.
                Preferences.getInstance(getContext().getApplicationContext()).putBoolean("flow_close", false);
                break;
            case R.id.close_setting:
                MobclickAgent.onEvent(getContext(), "open_set_infloat_101");
                Intent setting = new Intent(getContext(), SettingActivity.class);
                setting.putExtra("from", 1);
                // NEW_TASK is needed because this view's context may not be an Activity, and
                // without the flag startActivity from a non-Activity context fails.
                setting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(setting);
                break;
            case R.id.float_home:
                MobclickAgent.onEvent(getContext(), "open_xd_infloat_101");// 打开应用

                PackageManager pm = getContext().getPackageManager();
                Intent intent = pm
                        .getLaunchIntentForPackage(getContext().getPackageName());
                // CLEAR_TOP with RESET_TASK_IF_NEEDED brings an existing app task to the front
                // with its launch screen on top, rather than stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                getContext().startActivity(intent);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { //开启或者关闭语音
        HashMap<String, String> map = new HashMap<String, String>();
        // Analytics gets the state as "1" for on and "0" for off.
        String open = isChecked?"1":"0";
        map.put("isOpen", open);
        MobclickAgent.onEvent(getContext(), "close_voice_in_float_101", map);

        if (isChecked) {
            voiceText.setText(getResources().getString(R.string.close_voice));
        } else {
            voiceText.setText(getResources().getString(R.string.open_voice));
        }
        Preferences.getInstance(getContext()).putBoolean("open_voice", isChecked);
        // The preference is saved first, so the choice persists even when no live wallpaper is set
        // and the service is not contacted.
        if(!WallpaperUtils.isLiveWallpaperSet(getContext()))return;
        //wallpaper open
        Intent toConfigWallpaper = new Intent(getContext(), MovieLiveWallpaperService.class);
        // The service receives wallpaper_set as 1 to turn voice on and 2 to turn it off.
        toConfigWallpaper.putExtra("wallpaper_set", isChecked ? 1 : 2);
        getContext().startService(toConfigWallpaper);
    }
}
