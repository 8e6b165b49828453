// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.gold.module.saver;

import java.util.Observable;

/**
 * The line under the charging stages: a description, or what a touched stage does; its
 * observers are told each change.
 */
public class BatteryTextNotifier extends Observable {
    private static final BatteryTextNotifier INSTANCE = new BatteryTextNotifier();

    public enum BatteryDescType { BATTERY_DES_TEXT, BATTERY_ACTION_TEXT }

    /** A touched stage, with what it does. */
    public enum BatteryActionType {
        BATTERY_FAST_BUTON_ACTION("快速充电：快速充至80%"),
        BATTERY_NORMAL_BUTTON_ACTION("连续充电：充至100%"),
        BATTERY_SLOW_BUTTON_ACTION("涓流充电：充满后保养电池");

        final String text;

        BatteryActionType(String text) {
            this.text = text;
        }
    }

    private BatteryDescType descType = BatteryDescType.BATTERY_DES_TEXT;
    private String descText = "";
    private String actionText = "";

    public static BatteryTextNotifier getInstance() {
        return INSTANCE;
    }

    public void setDescText(String text) {
        descType = BatteryDescType.BATTERY_DES_TEXT;
        descText = text;
        setChanged();
        notifyObservers();
    }

    public void setAction(BatteryActionType action) {
        descType = BatteryDescType.BATTERY_ACTION_TEXT;
        actionText = action.text;
        setChanged();
        notifyObservers();
    }

    public BatteryDescType getDescType() {
        return descType;
    }

    public String getDescText() {
        return descText;
    }

    public String getActionText() {
        return actionText;
    }
}
