// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.gold.module.saver;

import java.util.Observable;

/** The battery's charge as the charging screen shows it; its observers are told each change. */
public class BatterySaverManager extends Observable {
    private static final BatterySaverManager INSTANCE = new BatterySaverManager();

    public enum BatteryPercentState { BATTERY_PERCENT_UNDER_80, BATTERY_PERCENT_UNDER_100, BATTERY_PERCENT_EQUAL_100 }

    private int level;
    private boolean full;

    public static BatterySaverManager getInstance() {
        return INSTANCE;
    }

    /** Level in percent; full once the battery says it is charged. */
    public void update(int level, boolean full) {
        this.level = level;
        this.full = full;
        setChanged();
        notifyObservers();
    }

    public int getLevel() {
        return level;
    }

    public boolean isFull() {
        return full;
    }

    public BatteryPercentState getPercentState() {
        if (level < 80) {
            return BatteryPercentState.BATTERY_PERCENT_UNDER_80;
        }
        return level < 100 ? BatteryPercentState.BATTERY_PERCENT_UNDER_100 : BatteryPercentState.BATTERY_PERCENT_EQUAL_100;
    }
}
