// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.gold.module.saver;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;
import java.util.Observable;

/** The clock of the charging screen; its observers are told when the time changes. */
public class BatteryTimeInfo extends Observable {
    private static final BatteryTimeInfo INSTANCE = new BatteryTimeInfo();

    public static BatteryTimeInfo getInstance() {
        return INSTANCE;
    }

    public void timeChanged() {
        setChanged();
        notifyObservers();
    }

    /** Hours and minutes, in the device's 12 or 24 hour form. */
    public String getCurrentTimeText(Context context) {
        return DateFormat.getTimeFormat(context).format(new Date());
    }

    public String getCurrentDateText() {
        return DateFormat.format("yyyy-MM-dd EEEE", new Date()).toString();
    }

    public String getTimeText(Context context) {
        return getCurrentTimeText(context);
    }

    public String getDateText() {
        return getCurrentDateText();
    }
}
