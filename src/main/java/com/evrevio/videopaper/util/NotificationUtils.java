package com.evrevio.videopaper.util;

import android.app.PendingIntent;
import android.content.Context;

/**
 * The older name of {@link ProgressNotifier}, kept for its caller.
 */
public class NotificationUtils extends ProgressNotifier {
    public NotificationUtils(Context context) {
        super(context);
    }

    public void sendNotificationProgress(String title, String content, int progress, PendingIntent pendingIntent, Boolean cancel) {
        showNotification(title, content, progress, pendingIntent, cancel);
    }
}
