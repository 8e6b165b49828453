package com.evrevio.videopaper.phoneshow.util;

import android.content.Context;
import android.widget.Toast;

/**
 * @Description: show toast
 */

public class ToastUtil {
    private static Toast toast;

    /**
     * One Toast from the first caller's application context is reused, so each call replaces the text rather
     * than queuing toasts.
     */
    public static void show(Context context, String toastText) {
        try {
            if (toast == null) {
                toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
            }
            toast.setText(toastText);
            toast.show();
        } catch (Exception e) {
            com.sina.weibo.sdk.b.a.c("ccooler", "showToast exception: " + e.getMessage());
        }
    }
}
