/*
 * Queries a remote update endpoint and decides when to show the upgrade dialog. Automatic checks
 * are throttled to one per 12 hours unless flagged as background, and their result is only cached
 * as JSON in the "tm_upgrade_info" preferences. dialogIfNecessary and isForce3 later read that
 * cache, so they report nothing until an automatic check has stored data. Manual checks bypass the
 * cache and show the dialog straight from the response, or a toast on failure. All instance
 * methods run on one lazily created instance held by SingletonHolder.
 */
package com.evrevio.videopaper.update.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.evrevio.alc.sdk.srv.AlcDeviceInfo;
import com.evrevio.videopaper.common.net.NetUtils;
import com.evrevio.videopaper.common.net.api.ApiException;
import com.evrevio.videopaper.common.net.api.GetApiUseCase;
import com.evrevio.videopaper.update.pojo.UpgradePOJO;
import com.evrevio.videopaper.update.view.UpgradeDialogManager;
import com.evrevio.videopaper.util.MXToast;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.Subject;

import java.util.HashMap;
import java.util.Map;

public class UpgradeManager {

    /**
     * Twelve hours in milliseconds: 1000 × 60 × 60 × 12 = 43,200,000, which fits in an int.
     */
    public static final int MIN_TIME_INTERVAL = 1000 * 60 * 60 * 12;
    public static final String SPK_DATA = "data";
    public static final String SPK_LAST_CHECK_TIME = "lastCheckTime";

    /**
     * With background true, the 12-hour throttle is skipped and the last-check time is not
     * updated.
     */
    public static void autoCheck(final Context context, boolean background) {
        Log.v("upgrade", "autoCheck update");
        SingletonHolder.instance.auto(context,background);
    }

    /**
     * 手动查询更新
     * @param context
     */
    public static void manualCheck(final Context context) {
        Log.v("upgrade", "manual update");
        SingletonHolder.instance.manual(context);
    }

    /**
     * 如本地缓存有更新信息且版本更新，则弹出升级对话框
     * @param context
     * @return 是否弹出了对话框
     */
    public static boolean dialogIfNecessary(final Context context) {
        return SingletonHolder.instance.showDialogMain(context);
    }

    /**
     * Reads the same preference file and key as the instance methods without touching the
     * singleton or the cache; returns false when nothing is cached or the JSON parses to null.
     */
    public static boolean isForce3(final Context context) {
        SharedPreferences mSP= context.getSharedPreferences("tm_upgrade_info", Context.MODE_PRIVATE);
        if (mSP==null)return false;
        String json = mSP.getString(SPK_DATA, null);
        if (TextUtils.isEmpty(json)){
            return false;
        }else {
            UpgradePOJO data = new Gson().fromJson(json, UpgradePOJO.class);
            if (data == null) {
                return false;
            }
            return  data.isForce3();
        }
    }

    private void auto(final Context context,boolean background){
        // Short-circuit: checkTimeInterval, which records the check time as a side effect, runs
        // only when background is false.
        if (background || checkTimeInterval(context)){
            final Context mContext = context;
            GetApiUseCase.get("https://soft.update.example/json.php?do=Update", getParams(context,true), UpgradePOJO.class)
                    .subscribe(new Subject<UpgradePOJO>() {
                        @Override
                        protected void subscribeActual(Observer<? super UpgradePOJO> observer) {

                        }

                        @Override
                        public boolean hasObservers() {
                            return false;
                        }

                        @Override
                        public boolean hasThrowable() {
                            return false;
                        }

                        @Override
                        public boolean hasComplete() {
                            return false;
                        }

                        @Override
                        public Throwable getThrowable() {
                            return null;
                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(UpgradePOJO value) {
                            saveToLocal(mContext,value);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    private boolean checkTimeInterval(Context context) {
        SharedPreferences sharedPreferences = getPreferences(context);
        long lasetCheckDate = sharedPreferences.getLong(SPK_LAST_CHECK_TIME, 0); // 上一次检查时间
        // A stored 0 means no check has happened yet. Example: a last check 10 hours ago gives
        // 36,000,000 ms, below 43,200,000, so the request is skipped.
        if (lasetCheckDate != 0 && System.currentTimeMillis() - lasetCheckDate < MIN_TIME_INTERVAL) { // 距上次检查不足12小时
            return false;
        } else if (!NetUtils.isOnline(context)) { // 是否有网络
            return false;
        }else{
            // The time is saved before the request is made, so a request that then fails still
            // counts toward the 12-hour window.
            sharedPreferences.edit().putLong(SPK_LAST_CHECK_TIME,System.currentTimeMillis()).apply();
            return true;
        }
    }

    private boolean showDialogMain(Context context){
        SharedPreferences sharedPreferences = getPreferences(context);
        if (sharedPreferences==null) return false;
        String json = sharedPreferences.getString(SPK_DATA, null);
        if (TextUtils.isEmpty(json)){
            return false;
        }else {
            UpgradePOJO data = new Gson().fromJson(json, UpgradePOJO.class);
            if (data==null) return false;
            // show is set to false only by the version comparison below; the force branch leaves
            // it true.
            boolean show = true;
            // A force2 or force3 entry stays cached, so the dialog is offered again on every call
            // until the installed version catches up. Any other entry is dropped here, so it shows
            // only once.
            boolean force = data.isForce2() || data.isForce3();
            if (force){
                show =true;
            }else {
                sharedPreferences.edit().remove(SPK_DATA).apply();//非强制更新时清除本地缓存的更新信息
            }
            // Example: cached version_code 12 with 11 installed opens the dialog and returns true.
            // With 12 installed, the cache is cleared and false is returned, whatever the force
            // flags.
            if (data.version_code>AlcDeviceInfo.getInstance(context).getVersionCode()){
                showDialog(context,data);
            }else{
                show = false;
                sharedPreferences.edit().remove(SPK_DATA).apply();
            }
            return show;
        }
    }

    /**
     * Unlike auto, this ignores the throttle, sends auto_update=false, never writes the cache, and
     * shows the dialog for any successful response without comparing versions.
     */
    private void manual(final Context context){
        Map<String, String> params = getParams(context,false);
        final Context mContext = context;
        Consumer<UpgradePOJO> onSuccess = new Consumer<UpgradePOJO>() {
            public void accept(UpgradePOJO upgrade) throws Exception {
                Log.i("double", "=========manual=====UpgradePOJO======");
                showDialog(mContext,upgrade);
            }
        };
        Consumer<Throwable> onError = new Consumer<Throwable>() {
            public void accept(Throwable throwable) throws Exception {
                // An ApiException with code 304 is treated as "already up to date"; every other
                // error gets the generic failure toast.
                if (throwable instanceof ApiException
                        && ((ApiException) throwable).getCode() == 304) {
                    MXToast.shortToast(mContext, "已经是最新版本");
                } else {
                    MXToast.shortToast(mContext, "检查更新失败");
                }
            }
        };
        GetApiUseCase.get(
                "https://soft.update.example/json.php?do=Update",
                params, UpgradePOJO.class).subscribe(onSuccess,onError);
    }

    private void saveToLocal(Context context, UpgradePOJO data){
        SharedPreferences sharedPreferences = getPreferences(context);
        if (sharedPreferences==null) return;
        String json = new Gson().toJson(data);
        sharedPreferences.edit().putString(SPK_DATA, json).apply();
    }

    private void showDialog(final Context context, final UpgradePOJO data){
        UpgradeDialogManager.dialog(context, data);
    }

    /**
     * Double-brace initialization builds an anonymous HashMap subclass filled in its instance
     * initializer. The version code and device identifier come from AlcDeviceInfo, and
     * sys_ver_code is the platform API level.
     */
    private Map<String, String> getParams(final Context context, final boolean autoUpdate) {
        return new HashMap<String, String>() {
            {
                put("version_code", String.valueOf(AlcDeviceInfo.getInstance(context).getVersionCode()));
                put("auto_update", String.valueOf(autoUpdate));
                put("packagename", context.getPackageName());
                put("sys_ver_code", String.valueOf(Build.VERSION.SDK_INT));
                put("imei", AlcDeviceInfo.getInstance(context).getImei());
            }
        };
    }

    /**
     * Must use the same file name as isForce3, or the forced flag and the cached data would be
     * read from different stores.
     */
    private SharedPreferences getPreferences(Context context){
        return context.getSharedPreferences("tm_upgrade_info", Context.MODE_PRIVATE);
    }

    /**
     * Holder idiom: the JVM creates instance on first access to SingletonHolder, which happens on
     * the first call to autoCheck, manualCheck or dialogIfNecessary.
     */
    private static class SingletonHolder {
        static final UpgradeManager instance = new UpgradeManager();
    }

}
