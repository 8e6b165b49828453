package com.evrevio.showhelper.block.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrevio.showhelper.block.BlockManager;

/**
 * Static key-value store over one private SharedPreferences file. While BlockManager has no
 * context, put does nothing and get returns null.
 */
public class PreferenceStore {

    private static SharedPreferences sharedPreferences = null;

    /**
     * Caches the preferences only once a context is available. A null context leaves the cache
     * empty, so a later call tries again.
     */
    private static SharedPreferences getPreferences() {
        if (sharedPreferences != null) {
            return sharedPreferences;
        } else {
            Context context = BlockManager.getInstance().getContext();
            if (context == null) {
                return null;
            }
            sharedPreferences =
                    context.getSharedPreferences("caller_block_sdk_file", Context.MODE_PRIVATE);
            return sharedPreferences;
        }
    }

    /**
     * 使用SharedPreferences保存key-value对
     */
    public static <T> void put(String key, T object) {

        // Only String, Boolean, Integer, Float and Long values are written. Any other type,
        // including null, is dropped without error. commit() writes synchronously on the calling
        // thread.
        SharedPreferences sp = getPreferences();
        if (sp == null) {
            return;
        }

        if (object instanceof String) {
            sp.edit().putString(key, String.valueOf(object)).commit();
        } else if (object instanceof Boolean) {
            sp.edit().putBoolean(key, (Boolean) object).commit();
        } else if (object instanceof Integer) {
            sp.edit().putInt(key, (Integer) object).commit();
        } else if (object instanceof Float) {
            sp.edit().putFloat(key, (Float) object).commit();
        } else if (object instanceof Long) {
            sp.edit().putLong(key, (Long) object).commit();
        }
    }

    /**
     * 获取SharedPreferences保存的数据
     */
    public static <T> T get(String key, T defaultObject) {

        // The type of defaultObject picks the getter, so a null or unsupported default returns
        // null rather than the stored value. Reading a key stored under a different type makes
        // SharedPreferences throw ClassCastException.
        SharedPreferences sp = getPreferences();
        if (sp == null) {
            return null;
        }

        if (defaultObject instanceof String) {
            return (T) sp.getString(key, String.valueOf(defaultObject));
        } else if (defaultObject instanceof Boolean) {
            return (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) defaultObject));
        } else if (defaultObject instanceof Integer) {
            return (T) Integer.valueOf(sp.getInt(key, (Integer) defaultObject));
        } else if (defaultObject instanceof Float) {
            return (T) Float.valueOf(sp.getFloat(key, (Float) defaultObject));
        } else if (defaultObject instanceof Long) {
            return (T) Long.valueOf(sp.getLong(key, (Long) defaultObject));
        }
        return null;

    }
}
