/*
 * Static helpers that check the app's permissions and running services and that store call-screen
 * settings, display flags and animation settings in app-private SharedPreferences. Almost all
 * values live in one preference file named "date". The setters that take a Context and the getters
 * that use AppApplication.getInstance() therefore read and write the same data. saveBitmapConfig
 * is the exception: it writes to a separate file for each tag. Every write uses commit(), so it
 * finishes on disk before the method returns.
 */
package com.evrevio.videopaper.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.evrevio.videopaper.app.AppApplication;
import com.evrevio.videopaper.phoneshow.util.AnimationLabels;
import com.evrevio.videopaper.setting.activity.PermissionDialogActivity;

import java.util.ArrayList;
import java.util.List;

public class AppPrefs {

    /**
     * 是否有权限设置
     */
    public static boolean needPermissionSetting(Context mContext) {
        // Returns true when anything is missing: the notification listener, the overlay permission
        // on API 23 and above, or any of the call-log, contacts or call-phone runtime permissions.
        boolean enabledNotification = true;
        if (!PermissionDialogActivity.isNotificationListenerEnabled(mContext)) {
            enabledNotification = false;
        }
        boolean isNohaveCalllog = false;
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            isNohaveCalllog = true;
        }
        boolean isNohaveContact = false;
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            isNohaveContact = true;
        }
        boolean isNohaveCallPhone = false;
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            isNohaveCallPhone = true;
        }

        // Despite its name, this holds true when overlays are allowed. Below API 23 it stays true,
        // because there is no runtime overlay grant to check.
        boolean isNoDrawOver = true;
        if (Build.VERSION.SDK_INT >= 23) {
            isNoDrawOver = Settings.canDrawOverlays(mContext);
        }

        Log.i("double", "====isYesOrNoToSettingShowPermisssion==" + "isNoDrawOver=" + isNoDrawOver + "========enabledNotification==" + enabledNotification
                + "========isNohaveCalllog==" + isNohaveCalllog + "========isNohaveContact==" + isNohaveContact
                + "========isNohaveCallPhone==" + isNohaveCallPhone);
        // Example: everything is granted, the listener is on and overlays are allowed, so the
        // conjunction is true and the method returns false. If only CALL_PHONE is missing, it
        // returns true.
        return !(isNoDrawOver && enabledNotification && !isNohaveCalllog && !isNohaveContact && !isNohaveCallPhone);
    }

    /**
     * 检测Service是否在运行
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        // A null or empty class name returns false without querying the system.
        if (TextUtils.isEmpty(className))
            return false;
        boolean isRunning = false;
        ActivityManager mActivityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // At most 30 running services are returned, so a service outside that list is reported as
        // not running. The match is an exact comparison with the fully qualified class name.
        List<ActivityManager.RunningServiceInfo> mServiceList = mActivityManager
                .getRunningServices(30);

        for (int i = 0; i < mServiceList.size(); i++) {
            if (mServiceList.get(i).service.getClassName().toString()
                    .equals(className)) {
                isRunning = true;
                break;
            }
        }

        return isRunning;
    }


    public static void saveEndAndAnimation(Context mContext, String tag, String endAnimition, String normalAnimation) {// 描述:该方法写入动画的对动作
        // Both keys take the tag as a suffix, so tag "3" writes "end3" and "animation3". Different
        // tags never overwrite each other.
        SharedPreferences.Editor editor = mContext.getSharedPreferences(
                "date", Context.MODE_PRIVATE).edit();

        editor.putString("end" + tag, endAnimition)
                .putString("animation" + tag, normalAnimation).commit();
    }

    public static void setCallImagePath(Context mContext, String imagepath) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("date",
                Context.MODE_PRIVATE).edit();

        // The image path and the video path share the "call_imagepath" key. "call_contenttype"
        // ("isimage" or "isvideo") tells readers which kind it is. Whichever setter ran last wins.
        editor.putString("call_imagepath", imagepath)
                .putString("call_contenttype", "isimage")
                .commit();
    }

    public static void setCallVideoPath(Context mContext, String videopath) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("date",
                Context.MODE_PRIVATE).edit();
        Log.i("double", "setCallVideoPath===============imagepath====" + videopath);
        editor.putString("call_imagepath", videopath)
                .putString("call_contenttype", "isvideo")
                .commit();
    }

    /**
     * 来电自定义背景路径
     */
    public static String getCallImagePath() {
        // Returns an empty string when nothing has been saved. Use it together with
        // getCallContentType to know how to load the path.
        return AppApplication.getInstance().getSharedPreferences("date", Context.MODE_PRIVATE).getString("call_imagepath", "");
    }

    /**
     * 来电自定义背景图片类型
     */
    public static String getCallContentType() {
        return AppApplication.getInstance().getSharedPreferences("date", Context.MODE_PRIVATE).getString("call_contenttype", "");
    }


    /**
     * 记录位图配置信息
     */
    public static void saveBitmapConfig(Context mContext, String tag, String type,
                                        float time, float alpha, int zoom) {
        // The file name is the tag joined with the third element of AnimationLabels.getLabels.
        // Each tag therefore gets its own file, with the same four keys inside.
        SharedPreferences.Editor editor = mContext.getSharedPreferences(tag
                + (AnimationLabels.getLabels(mContext))[2], Context.MODE_PRIVATE).edit();

        editor.putString("bitmap_type", type).putFloat("period", time)
                .putFloat("alpha", alpha).putInt("zoomin", zoom)
                .commit();
    }

    /**
     * 音乐是否有声音
     */
    public static Boolean isMusicHave() {
        Boolean.valueOf(true);
        // Defaults to true when the flag has never been written.
        return AppApplication.getInstance().getSharedPreferences("date", Context.MODE_PRIVATE).getBoolean("isMusichave", true);
    }

    /**
     * 锁屏界面是否在解锁保留
     */
    public static Boolean isLockAbove() {
        Boolean.valueOf(true);
        // Defaults to false until setLockAbove stores a value.
        return AppApplication.getInstance().getSharedPreferences("date", Context.MODE_PRIVATE).getBoolean("islockabove", false);
    }

    public static void setLockAbove(Boolean isLockAbove) {
        SharedPreferences.Editor edit = AppApplication.getInstance().getSharedPreferences("date", Context.MODE_PRIVATE).edit();
        edit.putBoolean("islockabove", isLockAbove).commit();
    }

    /**
     * 首次首页弹窗
     */
    public static Boolean isFirstPopup() {
        Boolean.valueOf(true);
        // The key must match the one written in setFirstPopup. It reads true until false is
        // stored.
        return AppApplication.getInstance().getSharedPreferences("date", Context.MODE_PRIVATE).getBoolean("isfristTanqi", true);
    }

    public static void setFirstPopup(Boolean popup) {
        SharedPreferences.Editor editor = AppApplication.getInstance().getSharedPreferences("date", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isfristTanqi", popup).commit();
    }
}
