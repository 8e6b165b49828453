package com.evrevio.videopaper.common.configure;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.evrevio.videopaper.part.enter.bean.ChannelItemBean;
import com.evrevio.videopaper.common.configure.pojo.ConfigurePOJO;
import com.evrevio.videopaper.util.FeedbackAttachment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 配置管理类
 */
public class ConfigureManager {

    /**
     * 1天
     */
    public final static long INTERVALTIME = 1 * 24 * 3600 * 1000;

    private ConfigurePOJO mConfigure;

    /**
     * The holder class is loaded on the first getInstance call. Class initialization then
     * guarantees a single instance across threads.
     */
    private static class SingletonHolder {
        static final ConfigureManager instance = new ConfigureManager();
    }

    /**
     * 获取配置管理类的单例
     */
    public static ConfigureManager getInstance() {
        return ConfigureManager.SingletonHolder.instance;
    }

    public void init(Context context) {
    }

    public void getConfigure(final Context context, final boolean force) {
    }

    /**
     * 保存配置信息到本地
     */
    private void saveToLocal(Context context, ConfigurePOJO configurePOJO) {
        SharedPreferences sp = getPreferences(context);
        if (sp == null) {
            return;
        }

        SharedPreferences.Editor edit = sp.edit();
        // commit below writes synchronously. md5, timestamp and every data entry share the
        // "cunchu" file with UPTIME.
        edit.putString("md5", configurePOJO.md5);
        edit.putLong("timestamp", configurePOJO.timestamp);
        // Each data value is stored as its toString() under its own key. getJson later parses that
        // string back as a JSON array.
        Set<Map.Entry<String, JsonElement>> set = configurePOJO.data.entrySet();
        Iterator<Map.Entry<String, JsonElement>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, JsonElement> next = iterator.next();
            edit.putString(next.getKey(), next.getValue().toString());
        }

        edit.commit();
    }

    /**
     * 更新配置信息时间
     */
    private void saveUpTime(Context context) {
        SharedPreferences sp = getPreferences(context);
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong("UPTIME", System.currentTimeMillis());
        edit.commit();
    }

    /**
     * Every read and write in this class goes through this one private preferences file.
     */
    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("cunchu", Context.MODE_PRIVATE);
    }

    /**
     * 从本地读取配置信息，读取失败时使用assets内的配置
     */
    private JSONArray getJson(Context context, String key) {
        // Prefers the locally saved value. It falls back to the "Configure.json" asset when that
        // value is missing, unparsable or an empty array.
        String json = getJsonToLocal(context, key);

        try {
            JSONArray jsonArray = new JSONArray(json);
            if (jsonArray == null || jsonArray.length() <= 0) {
                return getJsonArray(getJsonToAsset(context), key);
            } else {
                return jsonArray;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getJsonArray(getJsonToAsset(context), key);
    }

    /**
     * Returns null for empty input, unparsable JSON, or a key that is absent or not an array.
     */
    private JSONArray getJsonArray(String json, String key) {
        if (TextUtils.isEmpty(json))
            return null;

        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.getJSONArray(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private String getJsonToAsset(Context context) {
        return FeedbackAttachment.readAssets(context, "Configure.json");
    }

    private String getJsonToLocal(Context context, String key) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null)
            return null;

        return preferences.getString(key, null);
    }

    private long getTime(Context context, String key) {
        SharedPreferences preferences = getPreferences(context);

        return preferences.getLong(key, 0);
    }

    /**
     * 距上次更新超过一天时同步配置信息
     */
    public void sync(Context context) {
        long time = getTime(context, "UPTIME");
        long currentTimeMillis = System.currentTimeMillis();
        // INTERVALTIME is 1*24*3600*1000 = 86,400,000 ms. With no saved UPTIME the time is 0, so
        // the first sync always fetches.
        if (currentTimeMillis - time > INTERVALTIME) {
            getConfigure(context, false);
        }
    }

    /**
     * 获取配置信息内的list
     */
    public List<ChannelItemBean> getListChannel(Context context, String key) {
        List<ChannelItemBean> result = new ArrayList<>();
        try {
            // An empty key gives null. Otherwise a list is returned, empty if no array is found or
            // Gson rejects an element before any are added.
            if (TextUtils.isEmpty(key))
                return null;

            JSONArray json = getJson(context, key);
            if (json == null)
                return result;
            Gson gson = new Gson();
            // Elements are converted with Gson in array order. A JsonSyntaxException stops the
            // loop and returns those added so far.
            for (int i = 0; i < json.length(); i++) {
                JSONObject jo = json.optJSONObject(i);
                ChannelItemBean cp = gson.fromJson(jo.toString(), ChannelItemBean.class);
                result.add(cp);
            }
            return result;

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return result;
    }
}
