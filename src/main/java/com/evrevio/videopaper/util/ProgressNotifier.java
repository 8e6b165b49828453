/*
 * Posts a single upgrade-download notification with id 0 and updates or cancels it. On Android 8.0
 * and later the constructor first registers the "default" channel, which the builder then names,
 * because notifications there need a channel. The notification manager is fetched on first use and
 * cached.
 */
package com.evrevio.videopaper.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.evrevio.videopaper.R;

public class ProgressNotifier extends ContextWrapper {
    private Context context;
    private NotificationManager notificationManager;

    public ProgressNotifier(Context context) {
        super(context);
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }
    }

    /**
     * canBypassDnd, canShowBadge, getAudioAttributes, getGroup and shouldShowLights only read
     * values, and their results are discarded. Re-creating an existing channel id does not change
     * its lights, vibration or lockscreen settings, so edits here do not reach devices that
     * already created the channel.
     */
    private void createChannel() {
        NotificationChannel channel = new NotificationChannel("default", "Default Channel", NotificationManager.IMPORTANCE_DEFAULT);
        channel.canBypassDnd();//可否绕过，请勿打扰模式
        channel.enableLights(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        channel.setLightColor(Color.RED);
        channel.canShowBadge();
        channel.enableVibration(true);
        channel.getAudioAttributes();
        channel.getGroup();
        channel.setBypassDnd(true);
        channel.setVibrationPattern(new long[]{100, 100, 200});
        channel.shouldShowLights();

        getNotificationManager().createNotificationChannel(channel);
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * 显示升级进度,当需要取消显示的时候，cancelNotification参数设为true
     * @param downLoadProgress
     * @param pendingIntent
     * @param cancelNotification
     */
    public void showNotification(String title,String updatecontent,final int downLoadProgress,PendingIntent pendingIntent,Boolean cancelNotification){
        NotificationCompat.Builder builder = buildNotification(title,updatecontent,downLoadProgress,pendingIntent);
        if (!cancelNotification){
            getNotificationManager().notify(0, builder.build());
        }else{
            getNotificationManager().cancel(0);
        }
    }
    private NotificationCompat.Builder buildNotification(String title,String updatecontent,final int downLoadProgress,PendingIntent pendingIntent) {
        NotificationCompat.Builder builder = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(getApplicationContext(), "default");
        } else {
            builder = new NotificationCompat.Builder(getApplicationContext());
            // Priority 0 is the default priority, used on releases without channels.
            builder.setPriority( 0);
        }
        builder.setContentTitle(title);//设置标题
        builder.setContentText(updatecontent);//设置内容
        builder.setSmallIcon(R.mipmap.icon);//设置图标
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon));
        // Only 1 to 99 shows a determinate bar and percent text. 0, 100, negative values and
        // values above 100 clear the bar and show the preparing text instead.
        if (downLoadProgress>0 && downLoadProgress<100){
            Log.i("double","downloadEvent=========xianshi=========="+downLoadProgress);
            builder.setProgress(100, downLoadProgress, false);
            builder.setContentText("正在升级下载"+downLoadProgress+"%");//设置内容
        }else{
            Log.i("double","downloadEvent=========yincang=========="+downLoadProgress);
            builder.setProgress(0, 0, false);
            builder.setContentText("准备升级中...");//设置内容
        }
        builder.setAutoCancel(true);//可以自动关闭消息
        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(pendingIntent);//当用户点击Notification之后要启动的Intent

        return builder;
    }




}
