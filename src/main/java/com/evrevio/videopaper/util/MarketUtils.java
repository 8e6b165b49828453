package com.evrevio.videopaper.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.evrevio.videopaper.update.install.UpdateInstaller;
import com.evrevio.videopaper.update.pojo.UpgradePOJO;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MarketUtils {
    /**
     * 带位置的UMENG统计
     *
     * @param context
     * @param id      事件ID
     * @param label   标签
     */
    public static void onEventWithPosition(Context context, String id, String label) {
        // The label is stored under the key "positoin", spelled exactly as the analytics side must
        // match. Because of the "" + label concatenation, a null label is sent as the text "null".
        Map<String, String> map = new HashMap<>();
        map.put("positoin", "" + label);
        MobclickAgent.onEvent(context, id, map); //事件入库
    }
    public static void reportTimeSlot(Context context) {
        Calendar cal = Calendar.getInstance();
        // Hours 0 to 23 fall into exactly one four-hour bucket, so each call sends one event. For
        // example, 13:45 reports "12_15".
        int hour = cal
                .get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        Map<String, String> map = new HashMap<>();
        if (hour > -1 && hour < 4) {
            map.put("hour", "0_3");
            MobclickAgent.onEvent(context, "LD_do_shijianru", map); //事件入库
        }
        if (hour > 3 && hour < 8) {
            map.put("hour", "4_7");
            MobclickAgent.onEvent(context, "LD_do_shijianru", map); //事件入库
        }
        if (hour > 7 && hour < 12) {
            map.put("hour", "8_11");
            MobclickAgent.onEvent(context, "LD_do_shijianru", map); //事件入库
        }
        if (hour > 11 && hour < 16) {
            map.put("hour", "12_15");
            MobclickAgent.onEvent(context, "LD_do_shijianru", map); //事件入库
        }
        if (hour > 15 && hour < 20) {
            map.put("hour", "16_19");
            MobclickAgent.onEvent(context, "LD_do_shijianru", map); //事件入库
        }
        if (hour > 19 && hour < 24) {
            map.put("hour", "20_23");
            MobclickAgent.onEvent(context, "LD_do_shijianru", map); //事件入库
        }
    }

    /**
     * 判断某个应用程序是否存在
     *
     * @param context          上下文
     * @param packageName:包名
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // A null or empty name returns false without asking the PackageManager.
        if (packageName == null || "".equals(packageName))
            return false;
        // getApplicationInfo throws NameNotFoundException for an unknown package. With
        // GET_UNINSTALLED_PACKAGES, it also matches packages that were uninstalled but kept their
        // data.
        try {
            // 获取packagemanager
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openMarketForApp(Context context, String appPackage) {
        Uri uri = Uri.parse("market://details?id=" + appPackage);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Stores are probed in a fixed order, and the first installed one becomes the only target
        // of the intent.
        if (isPackageInstalled(context, "com.baidu.appsearch")) {
            intent.setPackage("com.baidu.appsearch");
        } else if (isPackageInstalled(context, "com.oppo.market")) {
            intent.setPackage("com.oppo.market");
        } else if (isPackageInstalled(context, "com.tencent.android.qqdownloader")) {
            intent.setPackage("com.tencent.android.qqdownloader");
        } else if (isPackageInstalled(context, "com.wandoujia.phoenix2")) {
            intent.setPackage("com.wandoujia.phoenix2");
        } else if (isPackageInstalled(context, "com.infinit.wostore.ui")) {
            intent.setPackage("com.infinit.wostore.ui");//联通
        } else if (isPackageInstalled(context, "com.bbk.appstore")) {
            intent.setPackage("com.bbk.appstore");
        } else if (isPackageInstalled(context, "com.yulong.android.coolmart")) {
            intent.setPackage("com.yulong.android.coolmart");
        } else if (isPackageInstalled(context, "com.huawei.appmarket")) {
            intent.setPackage("com.huawei.appmarket");
        } else if (isPackageInstalled(context, "com.lenovo.leos.appstore")) {
            intent.setPackage("com.lenovo.leos.appstore");
        } else if (isPackageInstalled(context, "com.meizu.mstore")) {
            intent.setPackage("com.meizu.mstore");
        } else if (isPackageInstalled(context, "com.xiaomi.market")) {
            intent.setPackage("com.xiaomi.market");
        }
        // An empty target package means no listed store was found, so only a toast is shown and
        // nothing is launched.
        if (TextUtils.isEmpty(intent.getPackage())) {
            Toast.makeText(context, "未安装市场，可以百度搜索下载~", Toast.LENGTH_LONG)
                    .show();
        } else {
            // Any exception from the launch, such as ActivityNotFoundException, is caught and
            // reported with a toast instead of crashing.
            try {
                context.startActivity(intent);
                Toast.makeText(context, "点击【下载】按钮，体验星辰来电秀的效果", Toast.LENGTH_LONG).show();
            } catch (Exception ex) {
                Toast.makeText(context, "未安装市场~", Toast.LENGTH_LONG).show();
            }
        }
    }

    //短视频应用下载
    public static void openVideoAppDownload(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + "com.youyouth.video"));
        // Only one store is tried here. If it is missing, control goes to the direct-download
        // branch below.
        if (MarketUtils.isPackageInstalled(context, "com.tencent.android.qqdownloader")) {
            intent.setPackage("com.tencent.android.qqdownloader");
            if (TextUtils.isEmpty(intent.getPackage())) {
                Log.i("double", "=======Exception===getLocalizedMessage===mmmmmmm===================");
                Toast.makeText(context, "未安装市场~", Toast.LENGTH_LONG).show();
            } else {
                try {
                    // FLAG_ACTIVITY_NEW_TASK lets the launch start from a Context that is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception ex) {
                    Log.i("double", "=======Exception===getLocalizedMessage=====" + ex.getLocalizedMessage());
                    Toast.makeText(context, "未安装市场~", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // url is set to the same value as file, and version_code is fixed at 99 before the
            // object is handed to downloadApk.
            UpgradePOJO pojo = new UpgradePOJO();
            pojo.file = "http://n3.f.download.example/2061bed7b07b002986250bef0145ba75c224ae13";
            pojo.url = pojo.file;
            pojo.version_code = 99;
            pojo.notification = "示例短视频";
            pojo.markets = "示例短视频";
            UpdateInstaller.downloadApk(context, pojo);//使用内部下载地址
        }
    }

    public static boolean isVideoAppNotInstalled(Context context) {
        // True whenever the package lookup fails, including on NameNotFoundException.
        return !isPackageInstalled(context, "com.youyouth.video");
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, int dp) {
        // applyDimension multiplies dp by the display density, and the cast truncates. For
        // example, 10 dp at density 2.625 gives 26.25, which becomes 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
