/*
 * Shows download status in the Android notification shade for a FileEntity. showNotify picks
 * either a short ticker or a full progress notification from the entity's notification type. The
 * progress path derives sizes in MB and a percentage from the entity, chooses a title, text and
 * tap Intent for IntentActivity from the file state, and posts it under the entity's notification
 * id so each call replaces the last. Small and large icons are resolved once and then cached on
 * the instance, though a fetched icon URL overwrites the large icon on each call.
 */
package com.jalmelio.downloader.control;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.jalmelio.downloader.FileEntity;
import com.jalmelio.downloader.IntentActivity;
import com.jalmelio.downloader.entity.DownType;
import com.jalmelio.downloader.entity.FileState;
import com.jalmelio.downloader.util.LogUtils;
import com.jalmelio.downloader.util.OkhttpUtils;

import java.io.File;
import java.text.DecimalFormat;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public class NotificationManager {
    private Context context;
    private Bitmap largeIcon;
    private int smallIconResId;

    final long baseNotificationId = 0;

    public NotificationManager(Context context) {
        this.context = context;
    }

    /**
     * 创建通知
     *
     * @param entity 下载实体
     */
    public void showNotify(FileEntity entity, String preTitle) {
        // Icons are resolved before either branch so the ticker also gets a cached small icon;
        // notification types other than TICKER and PROGRESS show nothing.
        prepareIcons(entity);

        switch (entity.notificationType) {
            case TICKER:
                showTicker(entity.notification_title + preTitle, entity);
                break;
            case PROGRESS:
                showNotification(entity);
                break;
        }
    }
    public void showTicker(String text, FileEntity entity) {
        try {
            if (smallIconResId == 0) {
                smallIconResId = android.R.drawable.stat_sys_download;
            }
            android.app.NotificationManager nm = (android.app.NotificationManager) context
                    .getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = new NotificationCompat.Builder(context).setTicker(text)
                    .setSmallIcon(smallIconResId).build();
            // Posting and then cancelling under the same id lets the ticker text appear while
            // removing the entry from the shade right away.
            nm.notify((int) entity.notification_id, notification);
            nm.cancel((int) entity.notification_id);
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 准备icon
     */
    private void prepareIcons(FileEntity entity) {
        // Only the first entity seen sets the large icon; later entities with other icon ids reuse
        // it unless an icon URL replaces it below.
        if (largeIcon == null) {
            if (0 != entity.notification_icon_id) {
                largeIcon = BitmapFactory.decodeResource(context.getResources(),
                        entity.notification_icon_id);
            } else {
                largeIcon = BitmapFactory.decodeResource(context.getResources(),
                        android.R.drawable.stat_sys_download);
            }
        }
        // The small icon is also fixed by the first entity; a zero icon id falls back to the
        // system download-done icon.
        if (smallIconResId == 0) {
            if (0 != entity.notification_icon_id) {
                smallIconResId = entity.notification_icon_id;
            } else {
                smallIconResId = android.R.drawable.stat_sys_download_done;
            }
        }
    }

    public void showNotification(FileEntity entity) {
        try {
            prepareIcons(entity);
            android.app.NotificationManager nm = (android.app.NotificationManager) context
                    .getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(smallIconResId);
            // The file is only used in the completion check below, which counts it as done when it
            // exists on disk.
            String filename = entity.name + "." + entity.extension;
            File file = new File(entity.targetFolder, filename);

            String title;
            String content = null;
            // 获取本地显示格式（保留两位小数）
            DecimalFormat df = new DecimalFormat("#.00", new java.text.DecimalFormatSymbols(java.util.Locale.US));
            // 已经下载文件大小
            float currentSize = Float.parseFloat(df.format((float) entity.downloadSize
                    / (float) 1024 / (float) 1024));
            // 总大小
            float totalSize = Float.parseFloat(df.format((float) entity.totalSize
                    / (float) 1024 / (float) 1024));
            // Sizes are bytes divided by 1024 twice and rounded to two decimals with US symbols,
            // so the decimal point parses: 1572864 bytes gives 1.5 and the text "1.5".
            String currStr = currentSize + "";
            String totalStr = totalSize + "";
            if (currentSize < 1 && !String.valueOf(currentSize).contains("0.")) {
                currStr = "0." + currentSize;
            }
            if (totalSize < 1 && !String.valueOf(totalSize).contains("0.")) {
                totalStr = "0." + totalSize;
            }

            String totalStrs = "总大小:" + totalStr;
            totalStrs = totalStrs + "MB";
            String desc = "已完成:" + currStr + "MB,";

            long total = entity.totalSize;
            long cuccent = entity.downloadSize;
            Intent intent = new Intent();

            // Multiplying by 100 before dividing keeps integer precision: 5242880 of 10485760
            // bytes gives 524288000 / 10485760 = 50; a zero total gives 0 instead of dividing by
            // zero.
            long percent = cuccent * 100;
            percent = total == 0 ? 0 : percent / total;
            // The icon is fetched synchronously on the calling thread on each call; any failure is
            // only printed, and the last large icon stays in use.
            if (entity.iconUrl != null) {

                OkHttpClient client = new OkHttpClient();
                try {
                    Response execute = client.newCall(OkhttpUtils.getRequest(entity.iconUrl,
                            entity.reportMethod)).execute();
                    largeIcon = BitmapFactory.decodeStream(execute.body().byteStream());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A download counts as finished either by state or when the byte counts match and the
            // target file exists, even if the state says otherwise.
            if (FileState.STATE_SUCCESS.equals(entity.fileState)
                    || (total == cuccent && file.exists())) {// 下载完成
                title = entity.notification_title + " 下载完成";
                content = "点击安装";
                LogUtils.e(content);
                builder.setAutoCancel(true);
                intent.setClass(context, IntentActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putString("tag", "download_complete");
                bundle.putParcelable("data", entity);
                intent.putExtras(bundle);
            } else if (FileState.STATE_FAIL.equals(entity.fileState)) {// 下载失败
                title = entity.notification_title + " 下载失败";
                content = "点击重新下载";
                // Plugin downloads that fail still show a title and tap action but no text line.
                if (entity.downType == DownType.PLUGIN) {
                    content = null;
                }
                intent.setClass(context, IntentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tag", "download_fail");
                bundle.putParcelable("data", entity);
                intent.putExtras(bundle);
            } else if (FileState.STATE_PAUSE.equals(entity.fileState)) {// 下载暂停
                // Plugin pauses show no title or text, but a notification with progress is still
                // posted below with an empty Intent.
                if (entity.downType != DownType.PLUGIN) {
                    LogUtils.e("通知栏提示暂停");
                    title = "下载暂停: " + entity.notification_title;
                    content = "点击继续下载";
                    if (entity.downType == DownType.PLUGIN) {
                        content = null;
                    }
                    intent.setClass(context, IntentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("tag", "download_pause");
                    bundle.putParcelable("data", entity);
                    intent.putExtras(bundle);
                } else {
                    content = null;
                    title = null;
                }
            } else {// 正在下载 (进度条)
                title = "正在下载: " + entity.notification_title;
                content = desc;
                content += totalStrs;
                builder.setAutoCancel(false);
                intent.setClass(context, IntentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tag", "download_progress");
                bundle.putParcelable("data", entity);
                intent.putExtras(bundle);

            }
            // The request code is the notification id, and FLAG_UPDATE_CURRENT replaces the extras
            // of an existing PendingIntent, so each update carries the latest entity.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    (int) entity.notification_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // A when-time of 0 keeps the timestamp fixed so repeated progress updates do not
            // reorder or re-stamp the entry.
            Notification nf = builder.setContentTitle(title)
                    .setContentText(content).setProgress(100, (int) percent, false)
                    .setWhen(0).setLargeIcon(largeIcon).setContentIntent(pendingIntent).build();
            nm.notify((int) (entity.notification_id), nf);
        } catch (Error e) {
            LogUtils.e("e->" + e.toString());
            e.printStackTrace();
        }
    }

}
