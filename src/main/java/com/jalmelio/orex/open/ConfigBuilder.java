/*
 * Collects SDK settings through chained calls on a single GoldConfig. Each setter changes that
 * same object and returns the builder. build() is visible only in this package and returns that
 * object itself.
 */
package com.jalmelio.orex.open;

import com.jalmelio.orex.gold.GoldConfig;

public class ConfigBuilder {
    GoldConfig mConfig = new GoldConfig();

    public ConfigBuilder withLog(boolean isLog) {
        mConfig.setLog(isLog);
        return this;
    }

    public ConfigBuilder enableMultiProcess(boolean isEnable) {
        mConfig.setMultiProcess(isEnable);
        return this;
    }

    public ConfigBuilder setScreenChargingPlaceid(String screenChargingPlaceid) {
        mConfig.setScreenChargingPlaceid(screenChargingPlaceid);
        return this;
    }

    protected GoldConfig build() {
        return mConfig;
    }
}
