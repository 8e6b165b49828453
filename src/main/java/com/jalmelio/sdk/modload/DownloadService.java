/*
 * Runs downloads in an Android background service that other code drives through static helpers.
 * download and resumeAll put a type code, and for a download a serialized DownloadInfo under
 * "data", into an Intent and start the service. onStartCommand unpacks that Intent and hands the
 * work to a DownloadManager held in a static field. The helpers share lastStartTime, so a call
 * that comes within three seconds of the last accepted download is dropped. On API 26 and above
 * init creates the notification channel and then asks for unfinished tasks to resume.
 */
package com.jalmelio.sdk.modload;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.jalmelio.sdk.modload.core.DownloadManager;
import com.jalmelio.sdk.modload.core.DownloadManagerImpl;
import com.jalmelio.sdk.modload.domain.DownloadInfo;

public class DownloadService extends Service {
    private static final String TAG = "DownloadService";

    /**
     * Command codes carried in the "type" extra; onStartCommand ignores any value outside 100 to
     * 105, and of the codes in that range it acts on TYPE_DOWNLOAD and TYPE_RESUME_ALL.
     */
    private static final int TYPE_DOWNLOAD = 100;
    private static final int TYPE_PAUSE = 101;
    private static final int TYPE_CANCEL = 102;
    private static final int TYPE_DELETE = 103;
    private static final int TYPE_RESUME_ALL = 104;
    private static final int TYPE_RESUME = 105;
    /**
     * Shared by every service instance; it is created on the first onStartCommand and cleared in
     * onDestroy, so the next start builds a new one.
     */
    private static DownloadManager downloader;

    public static boolean running = false;
    private static String[] storagePermissions = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE};



    /**
     * Requests both storage permissions in one call; below API 23 they are granted at install, so
     * nothing is asked. The answer arrives later in the activity, and callers do not wait for it.
     */
    private static void requestStoragePermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(storagePermissions, 10);
        }
    }

    @TargetApi(26)
    private static void createNotificationChannel(Context context, String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager notificationManager = (NotificationManager)context.getSystemService("notification");
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Stops at the first permission not yet granted and requests the whole pair, so at most one
     * request is made per call.
     */
    public static void checkPermission(Activity activity){
        for (String permission:storagePermissions){
            if(Build.VERSION.SDK_INT >= 23 && activity.checkSelfPermission(permission)!= PackageManager.PERMISSION_GRANTED){
                DownloadUtils.log("request permission=====>");
                requestStoragePermission(activity);
                break;
            }
        }
    }

    public static void download(Context context, DownloadInfo downloadInfo) {
        try {
            // Throttle shared with resumeAll: with lastStartTime at 8000 and a call at 10000 the
            // gap is 2000 ms, under 3000, so the call returns without starting anything.
            boolean allowFlag = (System.currentTimeMillis() - lastStartTime) >= 3 * 1000;
            if(!allowFlag) return;

            // The permission request is made on every accepted call from an Activity, without
            // checking current grants, and the service is started straight after without waiting
            // for the answer.
            if (context instanceof Activity) {
                requestStoragePermission((Activity) context);
            }

            // Only accepted download calls move this timestamp; resumeAll reads it but does not
            // update it.
            lastStartTime = System.currentTimeMillis();

            Intent intent = new Intent(context, DownloadService.class);
            Bundle bundle = new Bundle();
            // DownloadInfo is Serializable so it can travel in the Bundle; onStartCommand reads it
            // back under the same "data" key.
            bundle.putSerializable("data", downloadInfo);
            intent.putExtras(bundle);
            intent.putExtra("type", TYPE_DOWNLOAD);

            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化下载服务
     *
     * @param context
     */
    public static void init(Context context) {
        if (Build.VERSION.SDK_INT >= 26){
            createNotificationChannel(context,"orexdl","精彩下载",NotificationManager.IMPORTANCE_MIN);;
        }
        // Goes through resumeAll, so it is skipped too when a download was accepted in the last
        // three seconds.
        resumeAll(context);
    }

    private static long lastStartTime = 0;

    /**
     * 重新下载所有没完成的任务
     *
     * @param context
     */
    public static void resumeAll(Context context) {
        try {

            boolean allowFlag = (System.currentTimeMillis() - lastStartTime) >= 3 * 1000;
            if(!allowFlag) return;

            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra("type", TYPE_RESUME_ALL);

            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (downloader != null) {
            downloader.onDestroy();
            downloader = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //init downloader
        if (downloader == null) {
            downloader = DownloadManagerImpl.getInstance(this, null);
        }

        // A null intent arrives when Android restarts this sticky service after killing it; that
        // case resumes stored tasks the same way TYPE_RESUME_ALL does.
        if (intent != null) {
            int type = intent.getIntExtra("type", 0);

            if (type < TYPE_DOWNLOAD || type > TYPE_RESUME) {
                return START_STICKY;
            }

            Bundle bundle = intent.getExtras();
            DownloadInfo downloadInfo = null;
            if (bundle != null) {
                downloadInfo = (DownloadInfo) bundle.getSerializable("data");
            }

            if (type == TYPE_DOWNLOAD) {
                // A download command without data is dropped rather than passed to the manager.
                if (downloadInfo == null) {
                    return START_STICKY;
                }
                downloader.download(downloadInfo);
            } else if (type == TYPE_RESUME_ALL) {
                // Resumes only when the manager reports at least one known task.
                if (downloader.getDownloadInfos().size() > 0) {
                    downloader.resumeAll();
                }
            }

        } else {
            if (downloader.getDownloadInfos().size() > 0) {
                downloader.resumeAll();
            }
        }

        // START_STICKY on every path asks Android to recreate the service after it is killed,
        // which leads to the null-intent branch above.
        return START_STICKY;
    }
}
