package com.evrevio.videopaper.common.util;

import android.content.Context;

import com.evrevio.videopaper.part.enter.bean.ChannelBean;

/**
 * The older name of {@link Preferences}, kept for its callers.
 */
public class SharedUtil {
    private final Preferences preferences;

    private SharedUtil(Context context) {
        preferences = Preferences.getInstance(context);
    }

    public static SharedUtil getInstance(Context context) {
        return new SharedUtil(context);
    }

    public ChannelBean getChannel() {
        return preferences.getChannel();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void updateDownloadNumber() {
        preferences.incrementDownloadCount();
    }

    public boolean isShouldShowShareDialog() {
        return preferences.isShareRequired();
    }
}
