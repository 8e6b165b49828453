package com.evrevio.videopaper.util;

import android.content.Context;

/**
 * The older name of {@link ToastUtil}, kept for its callers.
 */
public class MXToast {
    public static void toast(String msg) {
        ToastUtil.showToast(msg);
    }

    public static void shortToast(Context context, String msg) {
        ToastUtil.showShort(context, msg);
    }

    public static void longToast(Context context, String msg) {
        ToastUtil.showLong(context, msg);
    }
}
