/*
 * Validates a download request before it is queued and fills in per-type defaults on the
 * FileEntity. checkParams runs its checks in order and returns the first failure message, or
 * "文件已存在" when the target file is already on disk, or the message from the type's defaults method,
 * which each return "success". A missing callback is replaced with a no-op one so doFileExist can
 * call it. doFileExist marks the entity done, may launch an installer for an APK, and then reports
 * success by broadcast or through the callback. It reads and writes the entity's fields in place,
 * so callers see the defaults and ids after the call.
 */
package com.jalmelio.downloader.control;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.jalmelio.downloader.Callback;
import com.jalmelio.downloader.FileEntity;
import com.jalmelio.downloader.MXDownloadClient;
import com.jalmelio.downloader.R;
import com.jalmelio.downloader.entity.DownType;
import com.jalmelio.downloader.entity.FileState;
import com.jalmelio.downloader.entity.NotificationType;
import com.jalmelio.downloader.util.BroadcastUtil;
import com.jalmelio.downloader.util.LogUtils;
import com.jalmelio.downloader.util.MimeUtils;
import com.evrevio.videopaper.common.net.NetUtils;
import com.evrevio.videopaper.util.StorageUtil;

import java.io.File;

/**
 * <参数有效性验证，并设置各种默认值>
 *
 */
public class ParamsChecker {


    /**
     * No-op Callback used when the caller passes none, so callback calls never need a null check.
     */
    private Callback createEmptyCallback() {
        return new Callback.Stub() {

            @Override
            public void onSuccess() throws RemoteException {
            }

            @Override
            public void onStop() throws RemoteException {
            }

            @Override
            public void onStart() throws RemoteException {
            }

            @Override
            public void onProgress(long current, long MAX) throws RemoteException {
            }

            @Override
            public void onPending() throws RemoteException {
            }

            @Override
            public void onPause() throws RemoteException {
            }

            @Override
            public void onFail(String error) throws RemoteException {
            }

            @Override
            public void onData(FileEntity entity) throws RemoteException {
            }
        };
    }

    /**
     * Verifies the validity of the download parameters.
     */
    public String checkParams(FileEntity entity, Callback callback, Context mContext) {
        // The checks run in a fixed order and the first failure returns its message; context and
        // network come before the entity itself.
        if (mContext == null) {
            return "Context为空，请确认是否在application中调用了init()方法";
        }
        if (!NetUtils.isConnected(mContext)) {
            return "网络不可用";
        }

        if (entity == null) {
            return "下载信息为空";
        }
        if (TextUtils.isEmpty(entity.id)) {
            return "文件ID为空!";
        }
        if (TextUtils.isEmpty(entity.url)) {
            return "下载链接为空!";
        }
        if (TextUtils.isEmpty(entity.name)) {
            return "文件名为空!";
        }

        // The replacement is local to this call and is handed only to doFileExist.
        if (callback == null) {
            callback = createEmptyCallback();
        }
        LogUtils.i("callback->" + callback);

        // 确保下载目录存在
        File folder = new File(entity.targetFolder);
        // Parent and target folders are created before the free-space check, so the space is
        // measured on the folder that will hold the file.
        if (!folder.getParentFile().exists()) {
            folder.getParentFile().mkdirs();
        }

        if (!folder.exists()) {
            folder.mkdirs();
        }

        String msg = "";
        // Integer division in MB means anything under 5 MB free, for example 5242879 bytes giving
        // 4, stops the download.
        if (StorageUtil.getAvailableSpace(folder) / (1024 * 1024) < 5) {
            return "sd卡空间不足";
        }

        // Each type sets its own extension, icon and flags; a type without a case, like OTHER,
        // leaves the entity unchanged and reports success.
        switch (entity.downType) {
            case AD:
                msg = applyAdDefaults(entity);
                break;
            case PLUGIN:
                msg = applyPluginDefaults(entity);
                break;
            case THEME:
                msg = applyThemeDefaults(entity);
                break;
            case AD_BROADCAST:
                msg = applyAdBroadcastDefaults(entity);
                break;
            case OTHER:
                msg = applyOtherDefaults();
                break;
            default:
                msg = "success";
                break;
        }

        // Runs after the defaults so the type's default extension is part of the path checked.
        if (!TextUtils.isEmpty(entity.name) && !TextUtils.isEmpty(entity.extension)) {
            LogUtils.e("后缀名存在，创建并查看文件是否存在");
            File file = new File(entity.targetFolder,
                    entity.name + "." + entity.extension);
            //如果文件存在的话，执行下载完成的逻辑
            if (file.exists()) {
                doFileExist(entity, callback, file);
                return "文件已存在";

            }
        }
        // Both notification types get a fresh id from the clock; the same id is reused later to
        // post and replace the notification.
        if (NotificationType.PROGRESS.equals(entity.notificationType)
                || NotificationType.TICKER.equals(entity.notificationType)) {
            entity.notification_id = System.currentTimeMillis();
        }
        entity.createRecordTime = System.currentTimeMillis();

        return msg;
    }

    public void doFileExist(FileEntity entity, Callback callback, File file) {
        // The state is set first so the entity passed to the broadcast or callback already reads
        // as done.
        entity.fileState = FileState.STATE_SUCCESS;
        //是否需要自动安装代码
        if (entity.autoOpen && entity.extension.equals("apk")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // from API 24 a file: URI may not leave the app, so it goes through the app's provider
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(Build.VERSION.SDK_INT >= 24
                            ? FileProvider.getUriForFile(MXDownloadClient.mContext, "com.evrevio.phoneshow.AppFileProvider", file)
                            : Uri.fromFile(file),
                    MimeUtils.guessMimeTypeFromExtension(entity.extension));

            MXDownloadClient.mContext.startActivity(intent);
        }
        // 如果是广播类广告,发送下载成功广播
        // 否则回调回去
        if (entity.downType == DownType.AD_BROADCAST) {
            BroadcastUtil.sendFileBroadcast(MXDownloadClient.mContext, null, entity);
        } else {
            try {
                callback.onData(entity);
                callback.onSuccess();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 应用主题的默认值
     */
    private String applyThemeDefaults(FileEntity entity) {
        // 主题默认的通知栏图片
        if (0 == entity.notification_icon_id) {
            // A zero icon id means none was given, so the library icon is used; a nonzero id is
            // kept.
            entity.notification_icon_id = R.mipmap.jalmelio_notification_icon;
        }

        // 主题默认的后缀文件名
        entity.extension = "mx";

        // 主题的重连url
        entity.retryUrl = entity.url + "&incr=2";
        entity.autoOpen = false;
        entity.needToast = false;

        return "success";
    }

    /**
     * 应用插件的默认值
     */
    private String applyPluginDefaults(FileEntity entity) {

        // 默认的后缀名apk
        entity.extension = "apk";

        // 默认插件不需要自动打开
        entity.autoOpen = false;

        // 默认插件不需要提示
        entity.needToast = false;

        return "success";

    }

    /**
     * 应用广告的默认值
     */
    private String applyAdDefaults(FileEntity entity) {

        // 默认广告的后缀名
        entity.extension = "apk";

        // 默认需要Toast
        entity.needToast = true;

        // 默认的广告的图片
        if (0 == entity.notification_icon_id) {
            entity.notification_icon_id = R.mipmap.jalmelio_notification_icon;
        }

        return "success";
    }

    /**
     * 应用广播类广告的默认值
     */
    private String applyAdBroadcastDefaults(FileEntity entity) {

        // 默认的广告的图片
        if (0 == entity.notification_icon_id) {
            entity.notification_icon_id = R.mipmap.jalmelio_notification_icon;
        }
        // Broadcast ads, unlike plain ads, also set autoOpen, so an already downloaded APK is
        // opened at once.
        entity.extension = "apk";
        entity.autoOpen = true;
        entity.needToast = true;


        return "success";
    }

    /**
     * 应用Other的默认值
     */
    private String applyOtherDefaults() {


        // Keeps every field the caller set; it exists so OTHER still returns the success message.
        return "success";
    }

}
