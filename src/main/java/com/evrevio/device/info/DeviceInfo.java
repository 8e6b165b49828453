/*
 * Gathers one snapshot of device and app details (phone ids, app version, model, OS release,
 * screen size and channel meta-data) into an InfoData and turns it into JSON. One shared instance
 * is created lazily, and getInstance must run first so that appContext is set before any loader
 * uses it. Each getter loads its value on first use and caches it in a field, and getDeviceInfo
 * caches the whole InfoData, so later changes on the device are not picked up. The device id comes
 * from a chain: the telephony id, then the Wi-Fi MAC, then a stored value, then a new random id.
 */
package com.evrevio.device.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrevio.device.info.util.RandomIdSource;
import com.evrevio.videopaper.util.IdPreferences;

import java.util.Random;

public class DeviceInfo {

    /**
     * Built once by getDeviceInfo and returned unchanged after that.
     */
    private InfoData info;
    private String deviceId;
    private String subscriberId;
    private Context appContext;
    private String appVersionName;
    private int appVersionCode;
    private String model = Build.MODEL;
    private String release = Build.VERSION.RELEASE;
    /**
     * Shared by the static helpers and filled on the first call to getTelephonyManager.
     */
    private static TelephonyManager telephonyManager;

    private boolean initialized = false;

    /**
     * The holder class delays creating the instance until getInstance first runs, and class
     * loading makes that creation thread-safe.
     */
    private static class SingletonHolder {
        static final DeviceInfo INSTANCE = new DeviceInfo();
    }

    public static DeviceInfo getInstance(Context context) {
        return SingletonHolder.INSTANCE.initContext(context);
    }

    /**
     * Only the first caller's context is kept, as the application context, so no Activity is held;
     * contexts from later calls are ignored.
     */
    private DeviceInfo initContext(Context context) {
        if (!initialized) {
            this.appContext = context.getApplicationContext();
            initialized = true;
        }
        return this;
    }

    /**
     * Plain public fields, so Gson serializes them directly by field name.
     */
    public class InfoData {
        public String imei;
        public String imsi;
        public String versionName;
        public int versionCode;
        public String model;
        public String release;
        public String screenSize;
        public String channel;
    }


    /**
     * The logged copy turns off HTML escaping for readability, while the returned string uses a
     * default Gson, which escapes characters such as '<'. Both calls read the same cached
     * InfoData.
     */
    public String toSummaryJson() {
        Log.i("pww","getSummaryString============="+new GsonBuilder().disableHtmlEscaping().create().toJson(getDeviceInfo()));
        return new Gson().toJson(getDeviceInfo());
    }

    /**
     * After the first call, every call returns this same object.
     */
    public InfoData getDeviceInfo() {
        if (info != null) {
            return info;
        }
        info = new InfoData();
        info.imei = getImei();
        info.imsi = getImsi();
        info.versionName = getVersionName();
        info.versionCode = getVersionCode();
        info.model = model;
        info.release = release;
        info.screenSize =getScreenSize();
        info.channel = readMetaData(appContext,"UMENG_CHANNEL");
        return info;
    }

    /**
     * A single loadTelephonyIds call fills both deviceId and subscriberId.
     */
    public String getImei() {
        if (deviceId == null) {
            loadTelephonyIds();
        }
        return deviceId;
    }

    public String getImsi() {
        if (subscriberId == null) {
            loadTelephonyIds();
        }
        return subscriberId;
    }

    public String getVersionName() {
        if (appVersionName == null) {
            loadPackageInfo();
        }
        return appVersionName;
    }

    /**
     * Zero also marks "not loaded", so a real version code of 0 causes a lookup on every call.
     */
    public int getVersionCode() {
        if (appVersionCode == 0) {
            loadPackageInfo();
        }
        return appVersionCode;
    }

    /**
     * Reads this app's own package; if the lookup fails, both fields keep their previous values.
     */
    private void loadPackageInfo() {
        PackageManager pm = appContext.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(appContext.getPackageName(), 0);
            appVersionName = pi.versionName;
            appVersionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses system resources, so the result is the whole display in pixels in the form
     * width*height, for example "1080*1920".
     */
    private String getScreenSize(){
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        return  String.valueOf(screenWidth)+"*"+String.valueOf(screenHeight);
    }

    @SuppressLint("MissingPermission")
    private void loadTelephonyIds() {
        TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);

        deviceId = resolveDeviceId(appContext);
        deviceId =  fallbackValue("imei", deviceId);

        try {
            subscriberId = telephonyManager.getSubscriberId();
            if(subscriberId==null){
                subscriberId = fallbackValue("imsi", subscriberId);
            }
        }catch (Exception e){}
        if(subscriberId==null){
            subscriberId = "default";
        }
    }

    /**
     * Returns validateString unless it is null or empty, in which case a new RandomIdSource id is
     * returned.
     */
    private String fallbackValue(String label, String validateString) {
        if (TextUtils.isEmpty(validateString)) {
            return RandomIdSource.nextId();
        } else {
            return validateString;
        }
    }

    /**
     * Returns "default" only when the package lookup fails; otherwise it returns the meta-data
     * value for key, which is null if the key is absent.
     */
    public static String readMetaData(Context context,String key){

        String chan = "default";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            chan =  appInfo.metaData.getString(key);


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return chan;
    }

    /**
     * Tries these in order: the telephony id; then "rmac" plus MAC, model and release; then the id
     * saved in IdPreferences if it is longer than 2 characters; and finally a new random id, which
     * is saved for later runs. It writes the deviceId field at each step, so an exception leaves
     * whatever value was set last.
     */
    public String resolveDeviceId(Context context) {
        String macAddress;
        deviceId = readDeviceId(appContext);
        if (TextUtils.isEmpty(deviceId)) {
            try {
                macAddress = getMacAddress(appContext);
                if (!TextUtils.isEmpty(macAddress)) {
                    deviceId = "rmac" + macAddress + model+release;
                }else {
                    deviceId = IdPreferences.getImei(appContext);
                    if(deviceId.length()>2){
                        return deviceId;
                    }

                    // Math.pow gives 1e14, which is beyond int range, so the cast clamps it to
                    // Integer.MAX_VALUE (2147483647). The concatenation adds num as text, so a
                    // random draw of 42 gives "rrand422147483647".
                    int num = (int) Math.pow(10, 14);
                    deviceId = "rrand" + new Random().nextInt(num) + num;
                    IdPreferences.setImei(appContext,deviceId);
                }
            } catch (Exception exception2) {
            }
        }
        return deviceId;
    }



    /**
     * Returns "" rather than null when there is no telephony id or the call throws.
     */
    public static String readDeviceId(Context context) {
        String deviceId = "";
        try {
            TelephonyManager tm = getTelephonyManager(context);
            String deviceId2 = tm.getDeviceId();
            if (deviceId2 != null) {
                deviceId = deviceId2;
            }
        } catch (Exception e) {
        }
        return deviceId;
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        return telephonyManager;
    }

    /**
     * Returns the Wi-Fi MAC only when ACCESS_WIFI_STATE is granted to this package; any failure or
     * empty value gives "".
     */
    public static String getMacAddress(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            String permission = "android.permission.ACCESS_WIFI_STATE";
            int permissionState = packageManager.checkPermission(permission, packageName);
            if (permissionState == PackageManager.PERMISSION_GRANTED) {
                String macAddress = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
                if (!TextUtils.isEmpty(macAddress)) {
                    return macAddress;
                }
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

}
