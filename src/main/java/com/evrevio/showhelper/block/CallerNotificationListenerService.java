package com.evrevio.showhelper.block;

import android.service.notification.NotificationListenerService;

import com.evrevio.showhelper.block.prefs.PreferenceStore;

/**
 * The notification listener whose component lets CallHelper reach the telecom media session. It
 * records whether it is connected under the flag ListenerState reads.
 */
public class CallerNotificationListenerService extends NotificationListenerService {

    private static final String RUNNING = "is_cc_callernotificationlistenerservice_running";

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        PreferenceStore.put(RUNNING, true);
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        PreferenceStore.put(RUNNING, false);
    }

    @Override
    public void onDestroy() {
        PreferenceStore.put(RUNNING, false);
        super.onDestroy();
    }
}
