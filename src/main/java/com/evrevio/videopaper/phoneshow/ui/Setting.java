package com.evrevio.videopaper.phoneshow.ui;

import android.content.Context;

import com.evrevio.videopaper.R;

/**
 * The event screens' update record, shown in the update dialog after a forced update.
 */
public class Setting {

    public static CharSequence getUpdateRecord(Context context) {
        return context.getText(R.string.mss_update_record);
    }
}
