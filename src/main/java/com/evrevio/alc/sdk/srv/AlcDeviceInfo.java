/*
 * Gathers device and app identifiers into a lazily built, cached Summary, which getSummaryString
 * turns into JSON with Gson. getInstance hands out one shared instance and keeps the application
 * context of the first caller. Each getter fills its field on first use: the package version comes
 * from PackageManager, and imei and imsi come from the telephony service with fallbacks.
 * getSummary calls those getters once and returns the same object on every later call. The static
 * helpers read the device id, Wi-Fi MAC address and manifest meta-data from any given context
 * without touching instance state.
 */
package com.evrevio.alc.sdk.srv;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrevio.alc.sdk.utils.ShortUUID;
import com.evrevio.videopaper.util.MainPreferenceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

public class AlcDeviceInfo
{
    /**
     * Telephony service cached by the first call to getTelephonyManager and reused for every
     * context afterwards.
     */
    private static TelephonyManager sTelephonyManager;

    private static class SingletonHolder
    {
        /**
         * The holder class defers creating the instance until getInstance first runs, and class
         * initialization makes that creation happen once.
         */
        static final AlcDeviceInfo instance = new AlcDeviceInfo();
    }

    /**
     * Contexts passed after the first are ignored, because init only stores a context while
     * isInitialized is false.
     */
    public static AlcDeviceInfo getInstance(Context context) {
        return SingletonHolder.instance.init(context);
    }

    private Context mContext;

    private boolean isInitialized = false;

    /**
     * Raw Build.MODEL. getModel URL-encodes it, but getSummary and the rmac key use it unencoded.
     */
    private String model = Build.MODEL;

    private String release = Build.VERSION.RELEASE;

    private String versionName;
    private int versionCode;
    private String imei;
    private String imsi;

    /**
     * Built once by getSummary and returned unchanged afterwards, so later changes to the device
     * values do not show in it.
     */
    private Summary summary;
    /**
     * Fills versionName and versionCode from the running package. If the lookup fails, both keep
     * their old values, so the getters retry on their next call.
     */
    private void ensurePackageInfo() {
        PackageManager pm = mContext.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * Sets both ids: imei comes from getImeiByAllString, with a ShortUUID when that result is
     * empty, and imsi comes from the subscriber id.
     */
    private void ensureTelephonyManager() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        imei = genKeyWithNotEmpty("imei", getImeiByAllString(mContext));
        try {
            // Any exception here, from a null tm or a missing phone-state permission, leaves imsi
            // null, and the default below then applies.
            imsi = tm.getSubscriberId();
            // Only null gets a ShortUUID; an empty subscriber id is kept as is.
            if (imsi == null) {
                imsi = genKeyWithNotEmpty("imsi", imsi);
            }
        } catch (Exception e) {
        }
        // Reached with null only when the call above threw, so imsi is never null after this
        // method.
        if (imsi == null) {
            imsi = "default";
        }
    }

    /**
     * Returns value unless it is null or empty, in which case a fresh ShortUUID is generated. The
     * result does not depend on key.
     */
    private String genKeyWithNotEmpty(String key, String value)
    {
        if (TextUtils.isEmpty(value))
        {
            return ShortUUID.generate();
        }
        return value;
    }

    /**
     * Returns the string stored under metaKey in the application meta-data of the manifest.
     * "default" survives only when the package lookup throws; a missing key yields null from the
     * Bundle.
     */
    public static String getApplicationMetaValue(Context context, String metaKey) {
        String value = "default";
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value = applicationInfo.metaData.getString(metaKey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Stores the application context, which lives as long as the process, rather than the context
     * that was passed in.
     */
    private AlcDeviceInfo init(Context context)
    {
        if (!isInitialized)
        {
            mContext = context.getApplicationContext();
            isInitialized = true;
        }
        return this;
    }

    /**
     * Returns the system display size in pixels as "width*height", e.g. "1080*2340" for a 1080 by
     * 2340 screen.
     */
    private String getDpi(){
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;
        return String.valueOf(width)+"*"+String.valueOf(height);
    }

    /**
     * getImei and getImsi both run ensureTelephonyManager, which fills both fields, so whichever
     * is called first also sets the other.
     */
    public String getImei() {
        if (imei == null) {
            ensureTelephonyManager();
        }
        return imei;
    }

    public String getImsi() {
        if (imsi == null) {
            ensureTelephonyManager();
        }
        return imsi;
    }

    public String getVersionName() {
        if (versionName == null) {
            ensurePackageInfo();
        }
        return versionName;
    }

    /**
     * Zero doubles as unset, so a package whose versionCode really is 0 is looked up on every
     * call.
     */
    public int getVersionCode() {
        if (versionCode == 0) {
            ensurePackageInfo();
        }
        return versionCode;
    }

    /**
     * Returns the model URL-encoded as UTF-8, e.g. "ABC 12" becomes "ABC+12". A null or empty
     * model gives the fixed string below, and an encoding failure leaves the raw model.
     */
    public String getModel() {
        String model = this.model;
        if (model != null && model.length() > 0)
        {
            try
            {
                model = URLEncoder.encode(model, "utf-8");
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
            }
        }
        else
        {
            model = "defaultji";
        }
        return model;
    }

    /**
     * Reads each value through its getter so the lazy fills run before the object is cached. model
     * is the unencoded Build.MODEL, not the output of getModel.
     */
    public Summary getSummary()
    {
        if (summary != null) return summary;

        summary = new Summary();
        summary.imei = getImei();
        summary.imsi = getImsi();
        summary.ver = getVersionName();
        summary.vcode = getVersionCode();
        summary.model = this.model;
        summary.release = this.release;
        summary.dpi = getDpi();
        // child holds the UMENG_CHANNEL meta-data value from the manifest.
        summary.child = getApplicationMetaValue(mContext,"UMENG_CHANNEL");
        return summary;
    }

    /**
     * Plain field holder that Gson writes as the JSON object of getSummaryString, with one key per
     * field name.
     */
    public class Summary
    {
        public String imei;
        public String imsi;
        public String model;
        public String release;
        public String ver;
        public int vcode;
        public String child;
        public String dpi;
    }

    public String getSummaryString() {

        //disableHtmlEscaping 是防止&被转换
        Gson mGson = new GsonBuilder().disableHtmlEscaping().create();

        // getSummary returns the cached object, so repeated calls serialize the same values.
        String mString = mGson.toJson(getSummary());
        Log.i("pww","getSummaryString============="+mString);
        return mString;
    }

    /**
     * Returns the telephony device id, or an empty string when it is null or when reading it
     * throws, such as a SecurityException without phone-state permission.
     */
    public static String getMobileImei(Context context){
        String imei = "";
        try
        {
            TelephonyManager mTelephonyMgr = getTelephonyManager(context);
            imei = mTelephonyMgr.getDeviceId();
            if (imei == null) {
                imei = "";
            }
        } catch (SecurityException e) {

        } catch (Exception e) {
        }
        return imei;
    }

    /**
     * Reads the Wi-Fi MAC address only when ACCESS_WIFI_STATE is granted to this package. It
     * returns an empty string when the permission is not granted, when the address is empty, or
     * when any step throws.
     */
    public static  String getMobileMac(Context context) {
        try {
            boolean hasWriteExternalPermission = false;
            PackageManager pm = context.getPackageManager();
            int permission = pm.checkPermission(
                    Manifest.permission.ACCESS_WIFI_STATE,
                    context.getPackageName());
            String maciString = "";
            if ((permission == PackageManager.PERMISSION_GRANTED)) {
                hasWriteExternalPermission = true;
            }
            if (hasWriteExternalPermission) {
                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wm.getConnectionInfo();
                maciString = info.getMacAddress();
                if (!TextUtils.isEmpty(maciString)) {
                    return maciString;
                }
            }
        } catch (Exception e) {

        }
        return "";
    }
    /**
     * Context.TELEPHONY_SERVICE has the value "phone", so this is the same service lookup, done
     * once and kept in the static field.
     */
    private static TelephonyManager getTelephonyManager(Context context){

        if (sTelephonyManager == null) {
            sTelephonyManager = ((TelephonyManager)context.getSystemService("phone"));
        }
        return sTelephonyManager;
    }

    /**
     * Unlike getMobileMac, this does no permission check. A null address becomes "default".
     */
    public  String getMacAddress(){
        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String macStr = info.getMacAddress();
        if (macStr==null){
            macStr="default";
        }
        return  macStr;
    }



    /**
     * Picks the first usable id in this order: the telephony device id; then "rmac" plus the MAC,
     * raw model and release; then a random id stored in preferences, created and saved if needed.
     * The imei field is assigned along the way, and every lookup uses the stored context.
     */
    public String getImeiByAllString(Context context) {
        imei = getMobileImei(mContext);
        //如果获取不到mac 获取新的新的或者以前，随机生成的
        try {
            if (TextUtils.isEmpty(imei)) {
                String mac = getMobileMac(mContext);
                if (!TextUtils.isEmpty(mac)) {
                    imei = "rmac" + mac+model+release;
                } else {
                    imei = MainPreferenceUtils.getMobileRandImeiLocal(mContext);
                    // A stored value of two characters or fewer counts as absent and is replaced
                    // by a new random id, which is saved for later runs.
                    if (imei.length() <= 2) {
                        // Casting 1e14 to int clamps to Integer.MAX_VALUE. The id is therefore
                        // "rrand", then a random number below 2147483647, then the digits
                        // 2147483647; a draw of 42 gives "rrand422147483647".
                        int mPow = (int) Math.pow(10.0D, 14);
                        Random mRandom = new Random();
                        imei = "rrand" + mRandom.nextInt(mPow) + mPow;
                        MainPreferenceUtils.setMobileRandImeiLocal(mContext, imei);
                    }
                }
            }
        }catch (Exception ignore){}
        return imei;
    }



}
