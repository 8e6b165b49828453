/*
 * Handles package-install and connectivity broadcasts for the downloader. A lost or restored
 * connection pauses or resumes every task through the client singleton. When an installed package
 * matches a stored download, the host app is told of the install, and statistics and tracking
 * reports taken from the entity's report JSON are sent. The entity's row and its downloaded file
 * are then deleted.
 */
package com.jalmelio.downloader.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.jalmelio.downloader.FileEntity;
import com.jalmelio.downloader.MXDownloadClient;
import com.jalmelio.downloader.db.FileEntityDao;
import com.jalmelio.downloader.util.LogUtils;
import com.evrevio.videopaper.common.net.NetUtils;
import com.jalmelio.downloader.util.OkhttpUtils;
import com.jalmelio.sdk.statistics.MxStatisticsAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BroadcastManager extends BroadcastReceiver {

    private MXDownloadClient client;
    /**
     * Static and created once from MXDownloadClient.mContext, so MXDownloadClient.init must have
     * run before the first receiver is built.
     */
    private static FileEntityDao entityDao;

    public BroadcastManager() {
        if (client == null) {
            client = new MXDownloadClient();
        }
        if (entityDao == null) {
            entityDao = new FileEntityDao(MXDownloadClient.mContext);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions not listed fall through the switch and are ignored.
        switch (intent.getAction()) {
            case Intent.ACTION_PACKAGE_ADDED:
            case Intent.ACTION_PACKAGE_REPLACED:
                LogUtils.e("接收到 安装的广播");
                onPackageInstall(intent);
                break;
            case ConnectivityManager.CONNECTIVITY_ACTION:
                LogUtils.e("接收并发送网络变化广播");
                handleNetworkChange();
                break;
        }
    }

    private void handleNetworkChange() {
        if (!NetUtils.isConnected(MXDownloadClient.mContext)) {
            LogUtils.e("广播接收到网络连接断开");
            MXDownloadClient.getInstance().pauseAllTask();
        } else {
            LogUtils.e("广播接收到网络连接恢复");
            MXDownloadClient.getInstance().resumeAllTask();
        }
    }

    public void onPackageInstall(Intent intent) {
        // data string has the form "package:<name>"
        String pkgName = intent.getDataString().substring(8).trim();
        LogUtils.e("收到安装广播:" + pkgName);
        FileEntity entity = entityDao.queryByPkgName(pkgName);
        LogUtils.e("entity:" + entity);
        // Only installs of packages with a stored entity are handled; any other install does
        // nothing.
        if (entity != null) {
            Intent sendIntent = new Intent();
            sendIntent.setAction("com.jalmelio.broadcast.app.installed");
            sendIntent.putExtra("installfromsdk", true);
            sendIntent.putExtra("itemdata", entity);
            // Limits the install broadcast to the host app's own package.
            sendIntent.setPackage(MXDownloadClient.mContext.getPackageName());
            MXDownloadClient.mContext.sendBroadcast(sendIntent);
            List<String> urlList = null;
            // Runs before the tracking check because it can fill installTracking and reportMethod
            // from the report JSON.
            reportInstallStats(entity);
            if (entity.installTracking != null) {
                // A parsed URL list is reported with reportOuterDataList; otherwise the raw
                // installTracking string goes to reportDataString.
                if (entity.getDownAndInstallTrackingList(entity.installTracking) != null) {
                    urlList = entity.getDownAndInstallTrackingList(entity.installTracking);
                }
                try {
                    if (pkgName != null && pkgName.equals(entity.packageName)) {
                        if (urlList == null) {
                            OkhttpUtils.reportDataString(entity, "安装成功", entity.installTracking);
                        } else {
                            OkhttpUtils.reportOuterDataList(entity, "安装成功", urlList);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e("异常是->" + e.getMessage());
                    e.printStackTrace();
                }
            }
            // The row is removed whether or not reporting succeeded, and then the file at
            // targetFolder/name.extension is deleted if present.
            entityDao.deleteById(entity.id);
            File file = new File(entity.targetFolder, entity.name + "." + entity.extension);
            LogUtils.i("file存在么->" + file.exists());
            if (file.exists()) {
                System.gc();
                file.delete();
            }
        }
    }

    private void reportInstallStats(FileEntity entity) {
        try {
            LogUtils.e("installReportJson()");
            String name = null;
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            List<String> list = new ArrayList<String>();

            // Malformed report JSON, or JSON without an install object, ends the method in the
            // catch with nothing reported.
            JSONObject rootJSONObject = new JSONObject(entity.stringReportJson);
            JSONObject installJSONObject = rootJSONObject.optJSONObject("install");

            JSONArray urlArray = installJSONObject.optJSONArray("url");
            // installTracking and reportMethod are overwritten only when a url array exists;
            // httpmethod defaults to get.
            if (urlArray != null) {
                for (int i = 0; i < urlArray.length(); i++) {
                    String url = (String) urlArray.get(i);
                    if (url != null) {
                        list.add(url);
                    }
                }
                entity.installTracking = joinUrls(list);
                entity.reportMethod = installJSONObject.optString("httpmethod", "get");
            }
            JSONObject statJSONObject = installJSONObject.optJSONObject("stat");
            if (statJSONObject != null) {
                name = statJSONObject.optString("name");
                JSONObject dataJSONObject = statJSONObject.optJSONObject("data");
                if (dataJSONObject != null) {
                    // Every key in data becomes an event parameter, and the LinkedHashMap keeps
                    // the keys in iteration order.
                    Iterator it = dataJSONObject.keys();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        String value = dataJSONObject.getString(key);
                        if (value != null) {
                            map.put(key, value);
                        } else {
                            map.put(key, null);
                        }
                    }
                }
                if (name != null) {
                    LogUtils.e("installname->" + name + "----map->" + map);
                    // The event is sent only when a stat object was present.
                    MxStatisticsAgent.onEventNow(name, map);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins with commas and no spaces; flag skips the separator before the first item, so [a, b,
     * c] gives "a,b,c", and a null or empty list gives an empty string.
     */
    private String joinUrls(List<String> urls) {
        boolean flag = false;
        StringBuilder builder = new StringBuilder();
        if (urls != null && urls.size() > 0) {
            for (int i = 0; i < urls.size(); i++) {
                if (flag) {
                    builder.append(",");
                } else {
                    flag = true;
                }
                builder.append(urls.get(i));
            }
        }
        return builder.toString();
    }
}
