// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.gold;

/** The settings the ad service starts with. */
public class GoldConfig {
    boolean log;
    boolean multiProcess;
    String screenChargingPlaceid;

    public void setLog(boolean log) {
        this.log = log;
    }

    public void setMultiProcess(boolean multiProcess) {
        this.multiProcess = multiProcess;
    }

    public void setScreenChargingPlaceid(String screenChargingPlaceid) {
        this.screenChargingPlaceid = screenChargingPlaceid;
    }
}
