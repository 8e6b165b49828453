/*
 * Asks the update endpoint whether a newer build exists, either on demand or on a throttled
 * background schedule, and sends any reply on to the install dialog. The public static entry
 * points forward to one instance held by a nested holder class. A manual check shows the dialog at
 * once and shows a toast on failure. An automatic check only stores the JSON reply in a private
 * preferences file, which also holds the last automatic check time; a later hasCachedUpgrade call
 * reads the reply back, compares version codes and shows the dialog.
 */
package com.evrevio.videopaper.update.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.evrevio.device.info.DeviceInfo;
import com.evrevio.videopaper.common.net.NetworkUtils;
import com.evrevio.videopaper.common.net.api.ApiException;
import com.evrevio.videopaper.common.net.api.ApiRequests;
import com.evrevio.videopaper.update.install.UpdateInstaller;
import com.evrevio.videopaper.update.pojo.UpgradePOJO;
import com.evrevio.videopaper.util.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * desc: 负责具体版本更新介绍的接口请求，包括手动更新和自动更新
 */

public class UpdateChecker {

    public static void checkManually(final Context context) {
        Log.v("UpdateChecker", "manual update");
        SingletonHolder.INSTANCE.fetchManually(context);
    }

    /**
     * When reset is true, the twelve-hour throttle and the network check are skipped and a request
     * is always sent.
     */
    public static void checkAutomatically(final Context context,boolean reset) {
        Log.v("UpdateChecker", "autoCheck update");
        SingletonHolder.INSTANCE.fetchAutomatically(context,reset);
    }

    /**
     * Returns true only when a cached reply names a higher version code than the installed one and
     * the dialog was shown.
     */
    public static boolean hasCachedUpgrade(final Context context) {
        return SingletonHolder.INSTANCE.applyCachedUpgrade(context);
    }

    /**
     * The holder class is initialised on first access, so the JVM creates the instance lazily and
     * only once.
     */
    private static class SingletonHolder {
        static final UpdateChecker INSTANCE = new UpdateChecker();
    }

    private void fetchManually(final Context context) {
        //no rate control on manual update
       Map<String,String> params = buildParams(context,false);
        Consumer<UpgradePOJO> onSuccess = new Consumer<UpgradePOJO>() {
            @Override
            public void accept(UpgradePOJO data) throws Exception {
                Log.i("double","=========manual=====UpgradePOJO======");
                promptUpgrade(context,data);
            }
        };

        Consumer<Throwable> onFailure = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // An ApiException with code 304 gets the "already the latest version" toast; every
                // other error, including network failures, gets the generic check-failed toast.
                if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == 304) {//304
                    ToastUtil.showShort(context,"已经是最新版本");
                } else {
                    ToastUtil.showShort(context,"检查更新失败");
                }
            }
        };
        ApiRequests.requestDataWithParams("https://soft.example/json.php?do=Update",params,UpgradePOJO.class)
                .subscribe(onSuccess,onFailure);
    }

    private void fetchAutomatically(final Context context, Boolean reset) {
        // Unless reset is true, shouldAutoCheck decides, and it also records the check time when
        // it allows the request.
        if (!reset && !shouldAutoCheck(context)) {
            return;
        }
        Map<String,String> params = buildParams(context,true);
        ApiRequests.requestDataWithParams("https://soft.example/json.php?do=Update",params,UpgradePOJO.class)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onNext(Object o) {
                        onUpgrade((UpgradePOJO) o);
                    }

                    public void onUpgrade(UpgradePOJO data) {
                        // The reply is only stored here; the dialog appears later, when
                        // applyCachedUpgrade runs.
                        cacheUpgrade(context,data);
                    }
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }
                });
    }

    private boolean shouldAutoCheck(Context context) {
        final SharedPreferences preferences = preferences(context);
        long lastCheckTime = preferences.getLong("lastCheckTime", 0L);
        long interval = System.currentTimeMillis() - lastCheckTime;
        // Parsed as (a previous check exists and less than 12*60*60*1000 = 43,200,000 ms, twelve
        // hours, has passed) or there is no network. Example: the last check was seven hours ago
        // and the network is up, so the result is false; a stored 0 means no earlier check and
        // always passes the time test.
        if (lastCheckTime != 0 && interval < 12*60*60*1000 || !NetworkUtils.isNetworkAvailable(context)){
            return false;
        }else{
            // The timestamp is written before the request is sent, so a request that then fails
            // still waits out the next twelve hours.
            preferences.edit().putLong("lastCheckTime",System.currentTimeMillis()).apply();
            return true;
        }
    }

    private boolean applyCachedUpgrade(Context context) {
        final SharedPreferences preferences = preferences(context);

        if (preferences == null) {
            return false;
        }

        String dataStr = preferences.getString("data", null);

        if (TextUtils.isEmpty(dataStr)) {
            return false;
        }

        UpgradePOJO data = new Gson().fromJson(dataStr, UpgradePOJO.class);

        if (data == null) {

            return false;
        }

        // A non-forced reply is removed right after it is read, so it prompts at most once; a
        // forced one stays cached and prompts on each call until the installed version catches up.
        boolean ensured = data.isForce2() || data.isForce3();
        if (! ensured) {//keep the cached data only if it is forcing upgrade
            preferences.edit().remove("data").apply();
        }

        // Example: cached version_code 120 with 118 installed shows the dialog and returns true;
        // with 120 or later installed, the entry is dropped and false is returned.
        if (data.version_code > DeviceInfo.getInstance(context).getVersionCode()) {
            promptUpgrade(context,data);
            return true;
        } else {
            preferences.edit().remove("data").apply();
            return false;
        }
    }

    private void promptUpgrade(Context context, UpgradePOJO pojo) {
        UpdateInstaller.showUpdateDialog(context,pojo);
    }

    private void cacheUpgrade(Context context, UpgradePOJO data) {
        final SharedPreferences preferences = preferences(context);
        if (preferences == null) return;
        preferences.edit().putString("data", new Gson().toJson(data)).apply();
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("tm_upgrade_info", Context.MODE_PRIVATE);
    }

    /**
     * Double-brace initialisation: an anonymous HashMap subclass whose instance initializer fills
     * the query parameters, with numbers and the flag sent as decimal or "true"/"false" strings.
     */
    private Map<String,String> buildParams(final Context context,final boolean autoUpdate) {
        return new HashMap<String,String>(){
            {
                put("version_code", String.valueOf(DeviceInfo.getInstance(context).getVersionCode()));
                put("auto_update",String.valueOf(autoUpdate));
                put("packagename",context.getPackageName());
                put("sys_ver_code", String.valueOf(android.os.Build.VERSION.SDK_INT));
                put("imei",String.valueOf(DeviceInfo.getInstance(context).getImei()));
            }
        };
    }

}
