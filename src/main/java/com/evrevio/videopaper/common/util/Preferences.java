package com.evrevio.videopaper.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.evrevio.videopaper.part.enter.bean.ChannelBean;
import com.evrevio.videopaper.part.enter.bean.MainEntity;
import com.evrevio.videopaper.part.enter.bean.SearchApiBean;

/**
 * The app's settings file: wallpaper state, switches, the saved Main config and the download count.
 */
public class Preferences {
    private static final String FILE_NAME = "videopaper_config";
    private static final String KEY_MAIN_ENTITY = "main_entity";
    private static final String KEY_DOWNLOAD_COUNT = "download_count";
    /** Downloads after which the user is asked to share before the next one. */
    private static final int SHARE_AFTER_DOWNLOADS = 5;

    private final SharedPreferences prefs;

    private Preferences(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A view of the settings file of the context's application (the platform keeps one instance of
     * the file).
     */
    public static Preferences getInstance(Context context) {
        return new Preferences(context);
    }

    public static Preferences of(Context context) {
        return getInstance(context);
    }

    public static Preferences get(Context context) {
        return getInstance(context);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** "" when the key is unset: callers test the length straight away. */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public int getIntOrDefault(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void saveMainEntity(MainEntity mainEntity) {
        putString(KEY_MAIN_ENTITY, new Gson().toJson(mainEntity));
    }

    private MainEntity getMainEntity() {
        String json = getString(KEY_MAIN_ENTITY);
        return json.isEmpty() ? null : new Gson().fromJson(json, MainEntity.class);
    }

    /** Null until the Main config has been saved. */
    public ChannelBean getChannel() {
        MainEntity mainEntity = getMainEntity();
        return mainEntity == null ? null : mainEntity.channel;
    }

    /** Null until the Main config has been saved. */
    public SearchApiBean getSearch() {
        MainEntity mainEntity = getMainEntity();
        return mainEntity == null ? null : mainEntity.search;
    }

    public void incrementDownloadCount() {
        putInt(KEY_DOWNLOAD_COUNT, getIntOrDefault(KEY_DOWNLOAD_COUNT, 0) + 1);
    }

    public void resetDownloadCount() {
        putInt(KEY_DOWNLOAD_COUNT, 0);
    }

    public boolean isShareRequired() {
        return getIntOrDefault(KEY_DOWNLOAD_COUNT, 0) >= SHARE_AFTER_DOWNLOADS;
    }
}
