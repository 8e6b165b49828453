/*
 * Shows the upgrade dialog for a server reply, downloads the matching APK through FileDownloader
 * and hands the file to the system package installer. The dialog's install button calls updateApk,
 * which installs an already-downloaded file at once or starts a download and listens for its
 * events by URL, reporting progress through a ProgressNotifier. downloadApk is a second download
 * path that drives a raw notification with id 1 instead. Both paths name the file
 * livepaper_<version_code>.apk in the update directory, so a finished download is found again on
 * the next attempt. The notifier, manager and builder are static and shared by every call.
 */
package com.evrevio.videopaper.update.install;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.jalmelio.filedownload.FileDownloader;
import com.jalmelio.filedownload.entity.DownloadEvent;
import com.evrevio.videopaper.PathHelper;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.update.pojo.UpgradePOJO;
import com.evrevio.videopaper.util.Logger;
import com.evrevio.videopaper.util.ProgressNotifier;
import com.evrevio.videopaper.util.ScreenUtils;
import com.evrevio.videopaper.util.ToastUtil;

import io.reactivex.functions.Consumer;

import java.io.File;

/**
 * desc: 升级文件的下载和安装
 */

public class UpdateInstaller {

    /**
     * Created lazily by downloadApk and set back to null once a download ends or fails, so the
     * next download builds them again.
     */
    private static NotificationManager notificationManager;
    private static NotificationCompat.Builder notificationBuilder;

    /**
     * Built once from the first caller's context and reused for every later updateApk download.
     */
    private static ProgressNotifier progressNotifier;

    public static void showUpdateDialog(final Context context, final UpgradePOJO pojo){
        Logger.logInfo("xx","========data.version_code============"+pojo.version_name);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("发现新版本: V"+pojo.version_name).setMessage(pojo.notification);
        builder.setPositiveButton("立刻安装", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.i("double","==========downloadEvent.getDownloadStatus()=========flag===data==="+pojo.toString());
                updateApk(context,pojo);
            }
        });
        // Back press and outside touch can dismiss the dialog only when neither force flag is set.
        builder.setCancelable(!(pojo.isForce3() || pojo.isForce2()));

        // The cancel button is offered unless force3 is set.
        if (!pojo.isForce3()) {
            builder.setNegativeButton("取消", null);
        }

        if (pojo.isForce2()) {
            builder.setNegativeButton("",null);
        }

        final AlertDialog dialog = builder.create();
        dialog.show();
        // Width becomes 90% of the screen width and height is capped at 80% of the screen height.
        // Example: on a 1080×2000 screen the width becomes 972 and the cap 1600; a height of 1800
        // is cut to 1600, while any smaller value, including a negative layout constant such as
        // WRAP_CONTENT, passes through unchanged.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = (int) (ScreenUtils.getScreenWidth(context)* 0.9);
        attributes.height = (int)(attributes.height < ScreenUtils.getScreenHeight(context)*0.8 ? attributes.height : ScreenUtils.getScreenHeight(context)*0.8);
        dialog.getWindow().setAttributes(attributes);
    }

    public static void downloadApk( final Context context,final UpgradePOJO pojo) {
        // Example: version_code 120 gives <updateDir>livepaper_120.apk; the same name and
        // directory go to startDownload, so the event handler finds the file there.
        final String apkPath = PathHelper.Paths.updateDir +"livepaper_" +pojo.version_code +".apk";
        if (notificationManager == null) {
            notificationManager =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(context.getApplicationContext());
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setSmallIcon(R.mipmap.icon);
        }
        // This subscription only reports that the download began; progress and the end of the
        // download arrive through the separate receiveDownloadEvents stream, keyed by the same
        // URL.
        FileDownloader.getInstance(context.getApplicationContext()).startDownload(pojo.url, "livepaper_"+pojo.version_code+".apk", PathHelper.Paths.updateDir).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ToastUtil.showShort(context,"开始下载");

                notificationBuilder.setProgress(100, 0, false);
                notificationManager.notify(1, notificationBuilder.build());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtil.showShort(context,"下载失败");
                // Cancelling notification 1 and nulling the static fields lets the next call
                // rebuild them.
                notificationManager.cancel(1);
                notificationManager = null;
                notificationBuilder = null;
            }
        });

        FileDownloader.getInstance(context.getApplicationContext()).receiveDownloadEvents(pojo.url).subscribe(new Consumer<DownloadEvent>() {
            @Override
            public void accept(DownloadEvent downloadEvent) throws Exception {
                switch (downloadEvent.getFlag()) {
                    // This branch installs the file at apkPath and removes the notification; the
                    // return keeps the progress code below from using the builder that was just
                    // nulled.
                    case  9995:
                        installApk(context, new File(apkPath));

                        notificationManager.cancel(1);
                        notificationManager = null;
                        notificationBuilder = null;
                        return;
                    case 9996:
                        ToastUtil.showShort(context,"下载失败");
                        notificationManager.cancel(1);
                        notificationManager = null;
                        notificationBuilder = null;
                        return;
                }
                Log.i("double","==========downloadEvent.getDownloadStatus()==============="+downloadEvent.getDownloadStatus().getPercent());
                // For any other flag the progress bar is updated, with the percent truncated to
                // int, so 99.7 shows as 99%.
                notificationBuilder.setProgress(100, (int)downloadEvent.getDownloadStatus().getPercent(), false);
                notificationBuilder.setContentText((int) downloadEvent.getDownloadStatus().getPercent()+"%");
                notificationManager.notify(1, notificationBuilder.build());
            }
        });
    }

    public static void updateApk(final Context context, final UpgradePOJO data) {
        String updateDir = PathHelper.Paths.updateDir;
        String name = "livepaper_" + data.version_code + ".apk";
        final String apkPath = updateDir + name;
        Log.i("double","updateApk========updateApk======"+apkPath);
        File file = new File(apkPath);
        // A file left by an earlier download of the same version is installed without fetching it
        // again.
        if (file.exists()) {
            installApk(context, file);
        } else {
            if (progressNotifier == null) {
                progressNotifier = new ProgressNotifier(context);
            }
            FileDownloader.getInstance(context.getApplicationContext()).startDownload(data.url, "livepaper_"+data.version_code+".apk", PathHelper.Paths.updateDir).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    ToastUtil.showShort(context,"开始下载");

                    progressNotifier.showNotification("   示例应用","视频桌面正在下载...",0,null,false);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ToastUtil.showShort(context,"下载失败");
                    progressNotifier.showNotification("   示例应用","视频桌面下载失败...",  0, null, false);
                }
            });

            FileDownloader.getInstance(context.getApplicationContext()).receiveDownloadEvents(data.url).subscribe(new Consumer<DownloadEvent>() {
                @Override
                public void accept(DownloadEvent downloadEvent) throws Exception {
                    switch (downloadEvent.getFlag()) {
                        case  9995:
                            File file = new File(apkPath);
                            installApk(context, file);
                            progressNotifier.showNotification("   示例应用","   示例应用下载完成， 点击安装...",  0, null, true);
                            // This is break, not return, so the percent check below still runs
                            // after this branch.
                            break;
                        case 9996:
                            ToastUtil.showShort(context,"下载失败");
                            progressNotifier.showNotification("   示例应用","   示例应用下载失败...",  0, null, true);
                            // Returning here skips the percent check, so no progress update
                            // replaces the failure notification.
                            return;
                    }

                    // When the percent truncates to 100 the update is skipped, and the last
                    // notification stays in place.
                    if ((int)downloadEvent.getDownloadStatus().getPercent() != 100) {
                        progressNotifier.showNotification("   示例应用", "视频桌面正在准备升级", (int) downloadEvent.getDownloadStatus().getPercent(), null, false);
                    }
                }
            });
        }
    }



    public static void installApk(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent intent = new Intent(
                    Intent.ACTION_INSTALL_PACKAGE);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context, "com.evrevio.phoneshow.AppFileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // NEW_TASK lets startActivity work when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }



}
