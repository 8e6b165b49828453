/*
 * Collects device and app identifiers as strings: the telephony device ID with a random fallback,
 * the screen size, model and OS release, the app version name and code, and a zero-padded
 * 32-character id. getMobileInfo gathers these into one map. For the device ID it falls back first
 * to a Wi-Fi MAC-based string, then to a random value that setMobileRandImei stores in the
 * wallpaper_config preferences and getMobileRandImei returns on later calls. Most lookups catch
 * their exceptions and fall back to empty, placeholder or default values.
 */
package com.evrevio.videopaper.common.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.evrevio.alc.sdk.srv.AlcDeviceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Random;

/**
 * App设备工具类
 *
 */
public class DeviceUtil {

	/**
	 * Set by getTelephonyManager on first use and reused by later getMobileImei calls.
	 */
	private static TelephonyManager sTelephonyManager;

	/**
	 * 获取IMEI,取不到时生成随机数
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context) {
		String deviceId = getMobileImei(context);
		// The random fallback is not stored, so on a device without an ID each call can return a
		// different string.
		if (TextUtils.isEmpty(deviceId)) {
			int baseNumber = (int) Math.pow(10, 14);
			deviceId = baseNumber + new Random().nextInt(baseNumber) + "";
		}
		return deviceId;
	}

	/**
	 * 获取手机IMEI(非IMSI)
	 * @param context
	 * @return
	 */
	public static String getMobileImei(Context context) {
		String imsi = "";
		try {
			TelephonyManager telephonyManager = getTelephonyManager(context);
			// Any exception, such as a SecurityException when the phone-state permission is
			// missing, leaves the result as an empty string, never null.
			imsi = telephonyManager.getDeviceId();
			if (imsi == null) {
				imsi = "";
			}
		} catch (SecurityException e) {
		} catch (Exception e) {

		}
		return imsi;
	}

	public static HashMap<String, String> getMobileInfo(Context context) {

		HashMap<String, String> mapParam = new HashMap<String, String>();

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		int height = dm.heightPixels;
		int width = dm.widthPixels;

		// Screen size in pixels as width X height, e.g. 1080X1920.
		String dpi = String.valueOf(width) + "X" + String.valueOf(height);

		String model = Build.MODEL; // 型号
		String rele = setReplace(Build.VERSION.RELEASE); // 系统版本

		// 使用url编码处理手机型号
		String encodedModel = null;
		try {
			encodedModel = URLEncoder.encode(model, "utf-8");
			encodedModel = setReplace(encodedModel);
		} catch (UnsupportedEncodingException e1) {

			e1.printStackTrace();
		} catch (Exception e) {

		}

		String ver = null;
		int vercode = 0;

		// These placeholder codes record how the subscriber lookup ended: none1102 stays if it
		// throws something other than SecurityException, none1103 is set when it returns null or
		// empty, and none1101 on SecurityException.
		String imsi = "none1102";
		String rmac = "";

		String imei = null;

		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		try {

			imsi = telephonyManager.getSubscriberId();

			if (imsi == null || imsi.equals("")) {
				imsi = "none1103";
			}

		} catch (SecurityException e) {
			imsi = "none1101";
		} catch (Exception e) {

		}

		try {
			imei = telephonyManager.getDeviceId();
		} catch (SecurityException e) {
		} catch (Exception e) {
		}

		// With no device ID, the MAC-based string is tried first, then the stored random value.
		if (TextUtils.isEmpty(imei)) {
			try {
				WifiManager myWifiManager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo myWifiInfo = myWifiManager.getConnectionInfo();
				rmac = myWifiInfo.getMacAddress();

				if (!TextUtils.isEmpty(rmac)) {
					imei = "rmac" + rmac + model + rele;
				} else {
					imei = getMobileRandImei(context);
					// An empty or very short stored value, two characters or fewer, leads to a new
					// random value, which is saved so later calls reuse it.
					if (imei.length() <= 2) {
						int baseNumber = (int) Math.pow(10, 14);
						// The left operand is a string, so the random int and baseNumber are
						// appended as text rather than added.
						imei = "rrand" + new Random().nextInt(baseNumber)
								+ baseNumber;
						setMobileRandImei(context, imei);
					}
				}

			} catch (Exception e) {

			}
		}

		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			ver = packageInfo.versionName;
			vercode = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 获取渠道号
		String child = AlcDeviceInfo.getApplicationMetaValue(context, "UMENG_CHANNEL");

		// Each replace strips spaces; if any value is null, the NullPointerException is caught and
		// the remaining keys are left out, while keys already put stay in the map.
		try {
			mapParam.put("from", "jiapin");
			mapParam.put("model", encodedModel.replace(" ", ""));
			mapParam.put("dpi", dpi.replace(" ", ""));
			mapParam.put("ver", ver.replace(" ", ""));
			mapParam.put("vcode", String.valueOf(vercode).replace(" ", ""));
			mapParam.put("imsi", imsi.replace(" ", ""));
			mapParam.put("imei", imei.replace(" ", ""));
			mapParam.put("release", rele.replace(" ", ""));
			mapParam.put("child", child.replace(" ", ""));
		} catch (Exception e) {

		}

		return mapParam;
	}

	private static String getMobileRandImei(Context context) {
		// The file and key must match setMobileRandImei.
		SharedPreferences sp = context.getSharedPreferences("wallpaper_config", Context.MODE_PRIVATE);
		return sp.getString("themeImeiName", "");
	}

	/**
	 * 获取应用程序版本号
	 * 
	 * @param context
	 * @return
	 */
	public static String getStrVerSionName(Context context) {

		// Returned unchanged when the package lookup fails.
		String strVerSionNum = "1.0.0";

		PackageInfo packageInfo;
		try {

			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);

			strVerSionNum = packageInfo.versionName;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return strVerSionNum;
	}

	private static TelephonyManager getTelephonyManager(Context context) {
		// Only the first caller's context is used to obtain the manager.
		if (null == sTelephonyManager) {
			sTelephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return sTelephonyManager;
	}

	/**
	 * Left-pads getIMEI's result with zeros to 32 characters, e.g. a 15-digit id gets 17 zeros; an
	 * id of 32 or more characters is returned as is.
	 */
	public static String getUUID(Context context) {
		if (context == null)
			return null;
		String uid = getIMEI(context);
		int length = (uid != null) ? uid.length() : 0;
		StringBuilder builder = new StringBuilder(32);
		for (int i = 0; i < 32 - length; i++)
			builder.append('0');
		if (uid != null)
			builder.append(uid);
		return builder.toString();
	}

	/**
	 * 获取版本号
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionCode(Context context) {

		PackageManager pm = context.getPackageManager();
		int versionCode = 0;

		try {

			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// Stays 0 when the package cannot be found.
			versionCode = (pi != null) ? pi.versionCode : 0;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String strVcode = "" + versionCode;

		return (strVcode);
	}

	private static void setMobileRandImei(Context context, String randImei) {
		SharedPreferences sp = context.getSharedPreferences("wallpaper_config", Context.MODE_PRIVATE);

		SharedPreferences.Editor edit = sp.edit();

		edit.putString("themeImeiName", randImei);

		// apply writes the value to disk asynchronously, while in-memory reads of the preferences
		// see it at once.
		edit.apply();
	}

	private static String setReplace(String model) {
		model = model.replace(" ", "");
		return model;
	}

}
