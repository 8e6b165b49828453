/*
 * Shows the upgrade prompt, downloads the new APK through the download library and launches the
 * system installer. The dialog's install button calls downloadApkNew. That method installs an APK
 * already on disk for that version, or else starts a download and follows its status stream,
 * reporting progress through a shared NotificationUtils. downloadApk is a separate path that
 * drives a NotificationCompat builder directly. The notification helpers live in static fields, so
 * every download shares them. Both download paths end in installApkFile, which uses a content URI
 * or a file URI depending on the API level.
 */
package com.evrevio.videopaper.update.view;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.appcompat.app.AlertDialog;
import android.util.Log;
import android.view.WindowManager;

import com.jalmelio.filedownload.MxDownload;
import com.jalmelio.filedownload.entity.DownloadEvent;
import com.evrevio.videopaper.C;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.update.pojo.UpgradePOJO;
import com.evrevio.videopaper.util.MXLog;
import com.evrevio.videopaper.util.MXToast;
import com.evrevio.videopaper.util.NotificationUtils;
import com.evrevio.videopaper.util.ScreenUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;

public class UpgradeDialogManager {

    /**
     * Used only by downloadApk; created on first use and set back to null after completion or
     * failure, so the next download rebuilds them.
     */
    private static NotificationCompat.Builder mBuilder;
    private static NotificationManager mNotifyManager;
    /**
     * Used by downloadApkNew; created once with the first context passed in and never reset in
     * this class.
     */
    private static NotificationUtils notifiUtil;

    /**
     * A fixed ID, so each update of the downloadApk notification replaces the previous one.
     */
    private static final int NOTIFICATION_ID = 1;

    public static  void dialog(final Context context, final UpgradePOJO data){
        MXLog.i("xx","========data.version_code============"+data.version_name);
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("发现新版本: V" + data.version_name)
                .setMessage(data.notification);

        dialog.setPositiveButton("立刻安装", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Log.i("double","==========downloadEvent.getDownloadStatus()=========flag===data==="+data.toString());
                downloadApkNew(context,data);

            }
        });
        // Any force flag makes the dialog ignore back presses and outside taps.
        dialog.setCancelable((data.isForce3() || data.isForce2())?false:true);
        // Net effect on the negative button: a non-forced update gets Cancel and force3 gets none.
        // Under force2 the button's label is replaced with an empty one, which AlertDialog does
        // not display, so every forced dialog shows only the install button.
        if (!data.isForce3())
            dialog.setNegativeButton("取消", null );
        if (data.isForce2())
            dialog.setNegativeButton("",null);
        AlertDialog alertDialog=dialog.create();

        // The layout params are read and adjusted after show(), so they apply to the window as
        // actually shown.
        alertDialog.show();
        final android.view.WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.width =(int)(ScreenUtils.getScreenWidth(context) * 0.9); // 宽度
        // Width is 90% of the screen width, and height is capped at 80% of the screen height, e.g.
        // 1,536 px on a 1,920 px screen. A WRAP_CONTENT height (-2) is already below the cap, so
        // it is kept.
        lp.height = lp.height <=(int)(ScreenUtils.getScreenHeight(context)*0.8)?lp.height:(int)(ScreenUtils.getScreenHeight(context)*0.8); // 高度 不超过屏幕的0.8
        alertDialog.getWindow().setAttributes(lp);
    }


    public static void downloadApk(final Context context, final UpgradePOJO data){
        // The same name is used for the download target and the install path, so the completion
        // handler opens exactly the file written into UPDATE_APK_DIR; the version code in the name
        // keeps versions apart.
        final String fileName="livepaper_"+data.version_code+".apk";
        final String updateApk = C.FilePath.UPDATE_APK_DIR + "livepaper_"+data.version_code+".apk";
        // mBuilder is always created together with mNotifyManager, so testing one covers both.
        if (mNotifyManager==null){
            mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(context.getApplicationContext());
            mBuilder.setAutoCancel(true);
            mBuilder.setSmallIcon(R.mipmap.icon);
        }

        // Two subscriptions are made. serviceDownload starts the download, and its onNext posts a
        // 0% notification. receiveDownloadStatus streams status events for the same URL, which is
        // the key linking the two.
        MxDownload.getInstance(context.getApplicationContext()).serviceDownload(data.url, fileName, C.FilePath.UPDATE_APK_DIR).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        MXToast.shortToast(context, "开始下载");
                        mBuilder.setProgress(100, 0, false);
                        mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        MXToast.shortToast(context, "下载失败");
                        mNotifyManager.cancel(NOTIFICATION_ID);
                        mNotifyManager=null;
                        mBuilder=null;
                    }
                });
        MxDownload.getInstance(context.getApplicationContext()).receiveDownloadStatus(data.url).
                subscribe(new Consumer<DownloadEvent>() {
                    @Override
                    public void accept(@NonNull DownloadEvent downloadEvent) throws Exception {
                        // Completion and failure both cancel the notification and clear the static
                        // fields, then return before the progress update below.
                        switch (downloadEvent.getFlag()) {
                            case 9995: // 下载完成
                                File file = new File(updateApk);
                                installApkFile(context,file);
                                mNotifyManager.cancel(NOTIFICATION_ID);
                                mNotifyManager=null;
                                mBuilder=null;
                                return;
                            case 9996: // 下载失败
                                MXToast.shortToast(context, "下载失败");
                                mNotifyManager.cancel(NOTIFICATION_ID);
                                mNotifyManager=null;
                                mBuilder=null;
                                return;
                            default:
                                break;
                        }
                        Log.i("double","==========downloadEvent.getDownloadStatus()==============="+downloadEvent.getDownloadStatus().getPercentNumber());
                        // The percentage is truncated to int for the 0–100 bar and the text, e.g.
                        // 42.7 shows "42%".
                        mBuilder.setProgress(100, (int)downloadEvent.getDownloadStatus().getPercentNumber(), false);
                        mBuilder.setContentText((int)downloadEvent.getDownloadStatus().getPercentNumber()+"%");
                        mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
                    }
                });
    }


    public static void downloadApkNew(final Context context, final UpgradePOJO data){
        final String fileName = "livepaper_"+data.version_code+".apk";
        final String updateApk = C.FilePath.UPDATE_APK_DIR + "livepaper_"+data.version_code+".apk";
        Log.i("double","updateApk========updateApk======"+updateApk);

        // An APK already present for this version_code is installed directly, so an earlier
        // finished download is not repeated.
        File file=new File(updateApk);
        if (file.exists()){
            installApkFile(context,file);
            return;
        }
        // The helper keeps the first context it was given for all later downloads.
        if (notifiUtil==null){
            notifiUtil = new NotificationUtils(context);
        }

        MxDownload.getInstance(context.getApplicationContext()).serviceDownload(data.url, fileName, C.FilePath.UPDATE_APK_DIR).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        MXToast.shortToast(context, "开始下载");
                        notifiUtil.sendNotificationProgress("炫彩来电","视频桌面正在下载...",0,  null,false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        MXToast.shortToast(context, "下载失败");
                        notifiUtil.sendNotificationProgress("炫彩来电","视频桌面下载失败...",0,  null,false);
                    }
                });
        MxDownload.getInstance(context.getApplicationContext()).receiveDownloadStatus(data.url).
                subscribe(new Consumer<DownloadEvent>() {
                    @Override
                    public void accept(@NonNull DownloadEvent downloadEvent) throws Exception {
                        // Completion breaks rather than returns, so it reaches the percentage
                        // check below. When the percentage reads 100 that check skips the progress
                        // post, leaving the completion notification in place. Failure returns
                        // straight away.
                        switch (downloadEvent.getFlag()) {
                            case 9995: // 下载完成
                                File file = new File(updateApk);
                                installApkFile(context,file);
                                notifiUtil.sendNotificationProgress("炫彩来电","炫彩来电下载完成， 点击安装...",0,  null,true);
                                break;
                            case 9996: // 下载失败
                                MXToast.shortToast(context, "下载失败");
                                notifiUtil.sendNotificationProgress("炫彩来电","炫彩来电下载失败...",0,  null,true);
                                return;
                            default:
                                break;
                        }
                        // Any percentage other than 100, truncated to int, updates the progress
                        // notification.
                        if (((int)downloadEvent.getDownloadStatus().getPercentNumber())!=100){
                            notifiUtil.sendNotificationProgress("炫彩来电","视频桌面正在准备升级",(int)downloadEvent.getDownloadStatus().getPercentNumber(),  null,false);
                        }
                    }
                });
    }


    /**
     * 下载完成打开安装器安装行为
     */
    public static void installApkFile(final Context context, final File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(context, "com.evrevio.phoneshow.AppFileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // NEW_TASK is needed because the context passed in may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri,
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
        } else {
            // Below API 24 the installer is handed the file URI directly.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
