package com.evrevio.showhelper.phonecall.phonecallui;

import android.telecom.Call;
import android.telecom.InCallService;

/**
 * The in-call service the system binds while the app is the default dialer: it hands the current
 * call to CallController, whose answer and hang-up act on it.
 */
public class PhoneCallService extends InCallService {

    public enum CallType {
        CALL_IN,
        CALL_OUT
    }

    @Override
    public void onCallAdded(Call call) {
        super.onCallAdded(call);
        CallController.activeCall = call;
    }

    @Override
    public void onCallRemoved(Call call) {
        super.onCallRemoved(call);
        if (CallController.activeCall == call) {
            CallController.activeCall = null;
        }
    }
}
