/*
 * Wraps a reward module built from the activity, the request id and the caller's listener inside a
 * RewardListenerProxy. loadAd, showAd and onDestroy forward to the module's load, show and
 * destroy.
 */
package com.jalmelio.orex.open;

import android.app.Activity;

import com.jalmelio.orex.gold.RewardListenerProxy;
import com.jalmelio.orex.gold.module.reward.RewardModule;

public class GoldReward {
    RewardModule rewardModule;

    public GoldReward(Activity activity, String reqId, RewardActionListener listener) {
        rewardModule = new RewardModule(activity, reqId, new RewardListenerProxy(listener));
    }

    public void loadAd() {
        if (rewardModule != null)
            rewardModule.load();
    }

    public void showAd() {
        if (rewardModule != null)
            rewardModule.show();
    }

    public void onDestroy(){
        if (rewardModule != null)
            rewardModule.destroy();
    }
}
