/*
 * Runs a bound Android service that takes download, pause, resume, cancel and query requests from
 * clients through an IService binder and keeps each DownTask in one of three static lists
 * (downloading, pending, paused) managed by the shared DownloadQueue singleton. A new or resumed
 * task either starts at once through beginDownload, which hands it to a FileDownloader wired to
 * messageHandler, or waits as pending when the queue reports no room. FileDownloader reports back
 * through messageHandler. handleStateMessage passes each state to the task's Callback, or to a
 * broadcast for AD_BROADCAST tasks, saves or deletes the FileEntity record, and then starts the
 * next queued task. Toasts go through a separate main-looper handler. onCreate must run before any
 * binder call, because it sets downloadQueue and fileEntityDao.
 */
package com.jalmelio.downloader;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.jalmelio.downloader.control.BroadcastManager;
import com.jalmelio.downloader.control.DownloadQueue;
import com.jalmelio.downloader.db.FileEntityDao;
import com.jalmelio.downloader.entity.DownTask;
import com.jalmelio.downloader.entity.DownType;
import com.jalmelio.downloader.entity.FileState;
import com.jalmelio.downloader.util.BroadcastUtil;
import com.jalmelio.downloader.util.FileUtils;
import com.jalmelio.downloader.util.LogUtils;
import com.jalmelio.downloader.util.MimeUtils;
import com.jalmelio.downloader.util.OkhttpUtils;
import com.jalmelio.sdk.statistics.MxStatisticsAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadService extends Service {

    // 下载队列
    private static DownloadQueue downloadQueue;
    // 等待队列
    public static ArrayList<DownTask> mPendingQuques = new ArrayList<>();
    // 正在下载队列
    public static ArrayList<DownTask> mDownloadingQuques = new ArrayList<>();
    // 暂停队列
    public static ArrayList<DownTask> mPausedQuques = new ArrayList<>();

    private FileEntityDao fileEntityDao;
    private BroadcastManager broadcastManager;
    /**
     * Set to true by pauseAllTasks and back to false by resumeAllTasks. This class only writes it.
     */
    public boolean mIsPauseAll = false;

    /**
     * Stub returned by onBind. Every client request enters here and acts on the static queues
     * shared with the rest of the service.
     */
    private IService.Stub binder = new IService.Stub() {
        // Rejects an id that is already pending or downloading: it fails the callback and posts
        // toast code 4 or 1. Otherwise it builds a fresh DownTask with the new entity and
        // callback, inserts or updates the record, and schedules the task.
        @Override
        public void download(final FileEntity entity, Callback callback) throws
                RemoteException {
            LogUtils.e("download().mDownloadQueue->" + downloadQueue);
            LogUtils.e("服务接收到 callback:" + callback);
            if (downloadQueue.isTaskPending(entity.id) != null) {
                LogUtils.e("任务已经在等待队列中：" + mDownloadingQuques.size());
                callback.onFail("下载失败，任务正在等待下载中");
                // toastHandler runs on the main looper, so the toast is shown there whichever
                // thread sends the message. The toast appears only when needToast is true.
                new Thread(){

                    @Override
                    public void run() {
                        Message message = Message.obtain();
                        message.what = 4;
                        message.obj = entity.needToast;
                        toastHandler.sendMessage(message);
                    }
                }.start();
                return;
            }
            if (downloadQueue.isTaskDownloading(entity.id) != null) {
                LogUtils.e("任务已经在下载队列中：");
                callback.onFail("下载失败，任务已经在下载中");
                new Thread(){

                    @Override
                    public void run() {
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = entity.needToast;
                        toastHandler.sendMessage(message);
                    }
                }.start();
                return;
            }
            // A paused copy is dropped before the new task is scheduled, so the id does not sit in
            // the paused list and a live list at once.
            DownTask pausedTask = downloadQueue.isTaskPaused(entity.id);
            if (pausedTask != null) {
                downloadQueue.removePauseTask(pausedTask);
            }
            DownTask task = new DownTask();
            task.setEntity(entity);
            task.setCallback(callback);

            //将下载记录保存到DB
            saveEntity(entity);
            scheduleTask(task);
        }

        // A pending task is paused fully here: the state is set, the client is told, the record is
        // updated and the task is moved from pending to paused. A downloading task only gets
        // STATE_PAUSE on its entity; its move to the paused list happens in the STATE_PAUSE case
        // of handleStateMessage. An id in neither list returns the "not downloading" message.
        @Override
        public String pauseDownload(String id) throws RemoteException {
            LogUtils.e("Service接收到暂停请求");
            try {
                DownTask task = downloadQueue.isTaskPending(id);
                LogUtils.e("先判断任务在不在等待队列中:" + task);
                if (task != null) {
                    FileEntity fileEntity = task.getEntity();
                    Callback callback = task.getCallback();
                    LogUtils.e("任务还在等待对列");
                    fileEntity.fileState = FileState.STATE_PAUSE;
                    // AD_BROADCAST tasks report through a broadcast that carries the entity
                    // instead of through the Callback.
                    if (fileEntity.downType == DownType.AD_BROADCAST){
                        // 发送广播，通知广播接收者暂停下载
                        BroadcastUtil.sendFileBroadcast(getApplicationContext(), null, fileEntity);
                    }else {
                        try {
                            callback.onPause();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    // The paused state is saved before the task moves lists, so the record matches
                    // even if the list calls throw.
                    fileEntityDao.updateRecord(fileEntity);

                    // 先讲任务从等待队列移动到暂停队列
                    downloadQueue.addTaskToQueue(task, mPausedQuques);
                    // 并将任务从等待队列中移除
                    downloadQueue.removePendingTask(task);
                    return "success";
                }
                task = downloadQueue.isTaskDownloading(id);
                LogUtils.e("判断任务在不在下载队列中:" + task);
                if (task == null) {
                    LogUtils.e("任务没有在下载，无法暂停");
                    return "任务没有在下载，无法暂停";
                }
                LogUtils.e("任务正在下载中");
                task.getEntity().fileState = FileState.STATE_PAUSE;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Also reached after a caught exception, so a caller still gets "success" in that
            // case.
            return "success";
        }

        /**
         * 恢复下载
         *
         * @param id
         * @param callback
         * @return
         * @throws RemoteException
         */
        @Override
        public String resumeDownload(String id, Callback callback) throws
                RemoteException {
            LogUtils.e("Service接收到继续下载请求");
            try {
                // Unknown ids return a message at once. Pending or downloading ids report their
                // state as a failure and return that text. Only a task in the paused list is
                // actually rescheduled.
                if (downloadQueue.isTaskExist(id) == null) {
                    LogUtils.e("任务在Service中不存在");
                    return "任务在Service中不存在";
                }
                // 等待队列中
                DownTask task = downloadQueue.isTaskPending(id);
                if (task != null) {
                    FileEntity fileEntity = task.getEntity();
                    if (fileEntity.downType == DownType.AD_BROADCAST) {
                        // 发送广播，通知广播接收者任务已经存在
                        BroadcastUtil.sendFileBroadcast(getApplicationContext(), "任务正在等待下载中", null);
                    } else {
                        // This is the callback passed to this call, not the one stored on the
                        // task.
                        callback.onFail("任务正在等待下载中");
                    }

                    return "任务正在等待下载中";
                }
                LogUtils.e("任务不在等待队列中");
                task = downloadQueue.isTaskDownloading(id);
                LogUtils.e("task->" + task);
                if (task != null) {
                    FileEntity fileEntity = task.getEntity();
                    if (fileEntity.downType == DownType.AD_BROADCAST) {
                        // 发送广播，通知广播接收者任务已经存在
                        BroadcastUtil.sendFileBroadcast(getApplicationContext(), "任务正在下载中", null);
                    } else {
                        callback.onFail("任务正在下载中");
                    }
                    return "任务正在下载中";
                }
                LogUtils.e("任务不是在下载队列中");

                task = downloadQueue.isTaskPaused(id);
                if (task != null) {
                    LogUtils.e("任务在暂停队列中");
                    FileEntity fileEntity = task.getEntity();
                    // The record is saved with its paused state. scheduleTask then either starts
                    // the task, where beginDownload stores STATE_DOWNLOADING, or marks it
                    // STATE_PENDING.
                    fileEntityDao.updateRecord(fileEntity);
                    scheduleTask(task);
                    // The task leaves the paused list only after scheduleTask has added it to its
                    // new list. Until this line runs, it is in both lists.
                    downloadQueue.removePauseTask(task);
                    return "success";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Also returned when the id exists but is in none of the three lists, and after a
            // caught exception.
            return "success";
        }

        @Override
        public String cancelDownload(String id) throws RemoteException {
            LogUtils.e("Service-->cancelDownload()");
            clearTask(id, true);
            return "success";
        }

        // Replaces the Callback on a task in any list, so later progress and state messages reach
        // the new client object.
        @Override
        public String updateCallback(String id, Callback callback) throws RemoteException {

            LogUtils.e("Service  updateCallback():" + callback);
            DownTask task = downloadQueue.isTaskExist(id);
            if (task != null) {
                task.setCallback(callback);
                return "success";
            }
            LogUtils.e("任务不存在");
            return "任务不存在";
        }

        @Override
        public void pauseAllTask() throws RemoteException {
            LogUtils.e("service pauseAllTask()");
            pauseAllTasks();
        }

        @Override
        public void resumeAllTask() throws RemoteException {
            LogUtils.e("service resumeAllTask()");
            resumeAllTasks();
        }

        // Goes through queryEntity, which may delete both the queue entry and the record when they
        // disagree.
        @Override
        public FileEntity queryById(String id) throws RemoteException {
            LogUtils.e( "service queryById()" + id);
            FileEntity entity = queryEntity(id);
            return entity;
        }
    };

    /**
     * Every client gets the same stub instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.e("onBind");
        return binder;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.e("service onCreate()");
        // downloadQueue is static and shared across service instances, so it is only fetched when
        // still null.
        if (downloadQueue == null) {

            downloadQueue = DownloadQueue.getInstance();
        }
        if (fileEntityDao == null) {
            fileEntityDao = new FileEntityDao(getApplicationContext());
        }
        if (broadcastManager == null) {
            broadcastManager = new BroadcastManager();
        }
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: URI. Without this data scheme the filter would not
        // match them.
        packageFilter.addDataScheme("package");
        registerReceiver(broadcastManager, packageFilter);

        IntentFilter connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        LogUtils.e("注册网络广播");
        // The same receiver is registered a second time for connectivity changes. The single
        // unregisterReceiver in onDestroy removes both registrations.
        registerReceiver(broadcastManager, connectivityFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 通过ID获取Callback
     *
     * @param id
     * @return
     */
    public static Callback getCallbackById(String id) {
        // Static lookup for other classes. It returns null when the id is in no list and depends
        // on onCreate having set downloadQueue.
        DownTask task = downloadQueue.isTaskExist(id);
        if (task != null) {
            return task.getCallback();
        }
        return null;
    }

    /**
     * 调度任务，是立即下载，还是等待
     */
    private void scheduleTask(DownTask downTask) {
        // 判断是否可以下载
        if (downloadQueue.canDownload()) {
            // The task is added to the downloading list before beginDownload runs. beginDownload
            // sets STATE_DOWNLOADING and saves the record.
            LogUtils.e( "任务可以直接下载：");
            //将任务放入到下载队列中
            downloadQueue.addTaskToQueue(downTask, mDownloadingQuques);
            LogUtils.e("下载队列中有几个正在下载" + mDownloadingQuques.size());
            beginDownload(downTask);
            // 不能直接下载，将状态变为等待
        } else {
            // On the waiting path the entity is marked STATE_PENDING in memory only. The stored
            // record keeps whatever saveEntity or updateRecord last wrote.
            LogUtils.e("任务需要等待下载：");
            downloadQueue.addTaskToQueue(downTask, mPendingQuques);
            downTask.getEntity().fileState = FileState.STATE_PENDING;
            if (downTask.getEntity().downType == DownType.AD_BROADCAST){
                // 发送广播，通知广播接收者任务正在等待下载中
                BroadcastUtil.sendFileBroadcast(getApplicationContext(), null, downTask.getEntity());
            }else {
                try {

                    downTask.getCallback().onPending();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 保存FileEntity实体类到数据库
     *
     * @param fileEntity
     */
    private void saveEntity(FileEntity fileEntity) {
        // Upsert by id: it queries first, inserts when no row exists and updates otherwise.
        if (fileEntityDao.queryById(fileEntity.id) == null) {
            fileEntityDao.addRecord(fileEntity);
        } else {
            fileEntityDao.updateRecord(fileEntity);
        }
    }

    /**
     * 独立方法用来查询FileEntity
     *
     * @param id
     * @return
     */
    private FileEntity queryEntity(String id) {
        // The live task is preferred over the stored row, because its entity carries in-memory
        // progress and state. If the task is gone, the row is gone, or the task has no entity,
        // both are cleared and null is returned. For example, an id still in the paused list whose
        // row was deleted returns null and is dropped from the queue.
        DownTask task = downloadQueue.isTaskExist(id);
        FileEntity entity = fileEntityDao.queryById(id);
        if (task == null && entity != null && entity.fileState == FileState.STATE_SUCCESS) {
            // a finished record (ad downloads keep theirs) is history, not a broken task
            return entity;
        }
        if (task == null || entity == null || task.getEntity() == null) {
            // 做下清楚，主要是对一些逻辑错误时的容错处理
            downloadQueue.removeTask(id);
            fileEntityDao.deleteById(id);
            return null;
        }
        return task.getEntity();
    }

    /**
     * Pending and then downloading tasks are copied into a new list, so the loop does not walk
     * queues it changes. Each task is marked paused, notified, added to the paused list, removed
     * from pending if it was there, and saved. Downloading tasks stay in the downloading list
     * until their STATE_PAUSE message reaches handleStateMessage. One exception ends the loop for
     * all remaining tasks.
     */
    public void pauseAllTasks() {
        try {
            LogUtils.e(" pauseAllTasks()");
            mIsPauseAll = true;
            Log.e("hh", "pauseAllTasks().mDownloadQueue->" + downloadQueue);
            ArrayList<DownTask> lists = new ArrayList<>(downloadQueue.getPendingQueues());
            LogUtils.e("等待中的任务有list.size->" + lists.size());
            LogUtils.e("下载中的任务有list.size->" + downloadQueue.getDownloadingQueues().size());
            lists.addAll(downloadQueue.getDownloadingQueues());
            LogUtils.e("加上等待的共有的list.size->" + lists.size());
            DownTask downTask;
            if (lists.size() > 0) {
                for (int i = 0; i < lists.size(); i++) {
                    downTask = lists.get(i);
                    FileEntity fileEntity = downTask.getEntity();
                    Callback callback = downTask.getCallback();
                    fileEntity.fileState = FileState.STATE_PAUSE;
                    if (fileEntity.downType == DownType.AD_BROADCAST) {
                        // 发送广播，通知广播接收者暂停下载
                        BroadcastUtil.sendFileBroadcast(getApplicationContext(), null, fileEntity);
                    } else {
                        try {
                            callback.onPause();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    downloadQueue.addTaskToQueue(downTask, mPausedQuques);
                    // Only tasks that came from the pending list are still found here, so
                    // downloading tasks skip this removal.
                    if (downloadQueue.isTaskPending(fileEntity.id) != null) {

                        downloadQueue.removePendingTask(downTask);
                    }
                    fileEntityDao.updateRecord(fileEntity);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works on a copy of the paused list. For each task it upserts the record, then starts the
     * task or marks it pending, saves the state and removes it from the paused list. canDownload
     * is asked again for each task after earlier ones were added to the downloading list, so early
     * tasks may start and later ones may become pending.
     */
    public void resumeAllTasks() {
        LogUtils.e(" resumeAllTasks()");
        mIsPauseAll = false;
        ArrayList<DownTask> lists = new ArrayList<>(downloadQueue.getPausedQueues());
        LogUtils.e(" resumeAllTasks().lists->" + lists);
        if (lists != null && lists.size() > 0) {
            DownTask downTask;
            FileEntity fileEntity;
            for (int i = 0; i < lists.size(); i++) {
                downTask = lists.get(i);
                fileEntity = downTask.getEntity();
                saveEntity(fileEntity);

                if (downloadQueue.canDownload()) {
                    LogUtils.e(" resumeAllTasks().mDownloadQueue.canDownload()->" + downloadQueue.canDownload());
                    fileEntity.fileState = FileState.STATE_DOWNLOADING;
                    downloadQueue.addTaskToQueue(downTask, mDownloadingQuques);
                    beginDownload(downTask);
                } else {
                    fileEntity.fileState = FileState.STATE_PENDING;
                    downloadQueue.addTaskToQueue(downTask, mPendingQuques);
                }
                fileEntityDao.updateRecord(fileEntity);
                downloadQueue.removePauseTask(downTask);
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.stopSelf();
        // One call removes both filters that onCreate registered for this receiver.
        if (broadcastManager != null) {
            unregisterReceiver(broadcastManager);
        }
        LogUtils.e("Service onDestroy" );
    }

    /**
     * The base class returns false, so onRebind is not requested when a client binds again.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.e( "Service onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * 开始下载任务
     *
     * @param task
     */
    private void beginDownload(DownTask task) {

        // Posts toast code 3, which shows only when needToast is true, then stores
        // STATE_DOWNLOADING. It creates a new FileDownloader on each call and gives it
        // messageHandler, so its reports come back to handleStateMessage.
        final FileEntity entity = task.getEntity();
        LogUtils.e("开始下载:");
        //如果需要显示是否正在下载中
            new Thread(){

                @Override
                public void run() {
                    Message message = Message.obtain();
                    message.what = 3;
                    message.obj = entity.needToast;
                    toastHandler.sendMessage(message);
                }
            }.start();
        entity.fileState = FileState.STATE_DOWNLOADING;
        fileEntityDao.updateRecord(entity);
        // 开始执行
        FileDownloader downloader = new FileDownloader(messageHandler, task, getApplicationContext());
        downloader.download();

    }

    /**
     * 下载过程Handler
     */
    private Handler messageHandler = new Handler() {

        // The handler is built with the no-argument constructor while the service is constructed,
        // so it uses that thread's looper, which is the main thread for a service. Code 50010 goes
        // to doClear and code 5001 goes to handleStateMessage. Any other code is ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 50010:
                    doClear(msg);
                    break;
                case 5001:
                    handleStateMessage(msg);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Bound to the main looper explicitly. For codes 1, 3 and 4, msg.obj holds the entity's
     * needToast flag, and the toast is shown only when that flag is true.
     */
    private Handler toastHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if ((boolean) msg.obj){
                        Toast.makeText(DownloadService.this,"任务正在下载中",Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 3:
                    if ((boolean) msg.obj){
                        Toast.makeText(DownloadService.this,"开始下载....",Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 4:
                    if ((boolean) msg.obj){
                        Toast.makeText(DownloadService.this,"任务正在等待中",Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
        }
    };

    /**
     * msg.obj must be a FileEntity. Clearing passes true, so the temp file is the one removed.
     */
    public void doClear(Message msg) {
        FileEntity entity = (FileEntity) msg.obj;
        clearTask(entity.id, true);
    }

    /**
     * 处理状态改变
     *
     * @param msg
     */
    private void handleStateMessage(Message msg) {

        // msg.obj is the entity reported by FileDownloader. Each case looks the task up by id
        // again, because it may already have been cleared, and calls onData with the entity before
        // the callback for that state. After every state, progress updates included, the queue is
        // asked for a next task and that task is started.
        FileEntity fileEntity = (FileEntity) msg.obj;
        Log.i("ZGP", "handleOperate.entity->" + fileEntity);
        switch (fileEntity.fileState) {
            case STATE_ONSTART:
                DownTask task = downloadQueue.isTaskExist(fileEntity.id);
                if (null != task && task.getCallback() != null) {
                    try {
                        task.getCallback().onData(fileEntity);
                        task.getCallback().onStart();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case STATE_PAUSE:
                DownTask downtask;
                // This completes a pause asked for on a running task by pauseDownload or
                // pauseAllTasks: the task moves from the downloading list to the paused list.
                downtask = downloadQueue.isTaskExist(fileEntity.id);
                if (null != downtask) {
                    if (downtask.getCallback() != null) {
                        try {
                            downtask.getCallback().onData(fileEntity);
                            downtask.getCallback().onPause();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    downloadQueue.addTaskToQueue(downtask, mPausedQuques);
                    downloadQueue.removeDownloadingTask(downtask);
                }
                break;

            case STATE_SUCCESS:
                DownTask downloadTask = downloadQueue.isTaskExist(fileEntity.id);
                if (null != downloadTask && downloadTask.getCallback() != null) {
                    try {
                        downloadTask.getCallback().onData(fileEntity);
                        downloadTask.getCallback().onSuccess();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                // reportComplete fills downTracking from stringReportJson, so it must run before
                // the tracking check below reads downTracking.
                deleteThemeRecord(fileEntity);
                reportComplete(fileEntity);
                if (fileEntity.downTracking != null) {
                    // 上报下载完成
                    if (fileEntity.getDownAndInstallTrackingList(fileEntity.downTracking) == null) {
                        LogUtils.e("去上报");
                        OkhttpUtils.reportDataString(fileEntity,
                                "下载完成上报", fileEntity.downTracking);
                    } else {
                        OkhttpUtils.reportOuterDataList(fileEntity,
                                "下载完成上报", fileEntity.getDownAndInstallTrackingList(fileEntity.downTracking));
                    }
                }
                if (fileEntity.autoOpen) {
                    // Opens targetFolder/name.extension, the file named from the entity's name and
                    // extension.
                    File file = new File(fileEntity.targetFolder, fileEntity.name + "." + fileEntity.extension);
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // from API 24 a file: URI may not leave the app, so it goes through the app's provider
                    it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                    // non-Activity context. The MIME type is guessed from the extension alone.
                    it.setDataAndType(
                            Build.VERSION.SDK_INT >= 24
                                    ? FileProvider.getUriForFile(MXDownloadClient.mContext, "com.evrevio.phoneshow.AppFileProvider", file)
                                    : Uri.fromFile(file),
                            MimeUtils.guessMimeTypeFromExtension(fileEntity.extension));
                    MXDownloadClient.mContext.startActivity(it);
                }

                // The task and its .tmp file are removed. Since the state is STATE_SUCCESS,
                // clearTask keeps the record only for AD and AD_BROADCAST types, which is the
                // finished history that queryEntity returns.
                clearTask(fileEntity.id, true);
                break;
            case STATE_FAIL:
                LogUtils.e( "handler STATE_FAIL");
                DownTask downTask = downloadQueue.isTaskExist(fileEntity.id);
                if (null != downTask && downTask.getCallback() != null) {
                    try {
                        downTask.getCallback().onData(fileEntity);
                        downTask.getCallback().onFail("下载失败");
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                // With the state at STATE_FAIL, clearTask deletes the record for every type, ad
                // tasks included.
                clearTask(fileEntity.id, true);
                break;
            case STATE_CANCEL:
                LogUtils.e( "mHandler:STATE_CANCEL");
                DownTask canceTask = downloadQueue.isTaskExist(fileEntity.id);
                if (null != canceTask && canceTask.getCallback() != null) {
                    try {
                        canceTask.getCallback().onData(fileEntity);
                        canceTask.getCallback().onStop();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                // STATE_CANCEL also makes clearTask delete the record for every type.
                clearTask(fileEntity.id, true);
                break;
            case STATE_DOWNLOADING:
                DownTask downloadingTask = downloadQueue.isTaskExist(fileEntity.id);
                if (downloadingTask != null && downloadingTask.getCallback() != null) {
                    try {
                        downloadingTask.getCallback().onData(fileEntity);
                        // Progress goes to the client as downloadSize and totalSize from the
                        // reported entity.
                        downloadingTask.getCallback().onProgress(fileEntity.downloadSize, fileEntity.totalSize);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case STATE_PENDING:
                LogUtils.e( "mHandler:STATE_PENDING");
                DownTask downTask0 = downloadQueue.isTaskExist(fileEntity.id);
                if (null != downTask0 && downTask0.getCallback() != null) {
                    try {
                        downTask0.getCallback().onData(fileEntity);
                        downTask0.getCallback().onPending();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                break;
        }

        // This runs after every case, so a finish, a failure, a pause or even a progress tick can
        // start a waiting task.
        DownTask nextTask = downloadQueue.getNextDownTask();
        LogUtils.e("还有下一个任务么->" + nextTask);
        if (nextTask != null) {
            beginDownload(nextTask);
        }
    }

    /**
     * 一些额外的业务
     *
     * @param entity
     */
    private void deleteThemeRecord(FileEntity entity) {
        // Only THEME records are deleted here. Other types are left for clearTask to handle.
        if (null == entity) return;
        switch (entity.downType) {
            case THEME:
                // 清除主题文件下载记录
                LogUtils.e("删除主题文件下载记录:" + entity.id);
                fileEntityDao.deleteById(entity.id);
                break;
        }
    }

    /**
     * 下载完成上报
     *
     * @param entity
     */
    private void reportComplete(FileEntity entity) {

        // Parses stringReportJson. The download.url array is joined with commas into downTracking,
        // and download.httpmethod (default "get") goes into reportMethod. download.stat.data
        // becomes a map sent as a statistics event under stat.name. For example,
        // {"download":{"url":["a","b"]}} sets downTracking to "a,b". Any failure, such as null
        // JSON or a missing "download" object, is caught and leaves the entity's fields as they
        // were.
        LinkedHashMap<String, String> complete_map;
        List<String> list;
        try {
            LogUtils.e( "completeReportJson()");
            complete_map = new LinkedHashMap<>();
            list = new ArrayList<>();

            JSONObject obj = new JSONObject(entity.stringReportJson);
            LogUtils.e("obj->" + obj);
            JSONObject download = obj.optJSONObject("download");
            JSONArray jArray = download.optJSONArray("url");
            if (jArray != null) {

                LogUtils.i( "url->" + jArray);
                for (int i = 0; i < jArray.length(); i++) {
                    // The cast requires string elements. Any other element type throws and ends
                    // the whole parse at this point.
                    String url = (String) jArray.get(i);
                    if (url != null) {
                        list.add(url);
                    }
                }
                entity.downTracking = getStr(list);
                LogUtils.i("entity.downTracking->" + entity.downTracking);
                // reportMethod is only set when a url array is present.
                entity.reportMethod = download.optString("httpmethod", "get");
            }

            JSONObject stat = download.optJSONObject("stat");
            if (stat != null) {
                String name = stat.optString("name");
                JSONObject data = stat.optJSONObject("data");
                String k;
                String v;
                // LinkedHashMap keeps the keys in the order the JSON iterator returns them. A stat
                // object without data throws here and is caught below.
                Iterator itr = data.keys();
                while (itr.hasNext()) {
                    k = (String) itr.next();
                    v = data.optString(k);
                    if (v != null) {
                        complete_map.put(k, v);
                    } else {
                        complete_map.put(k, null);
                    }
                }

                LogUtils.i( "complete_map->" + complete_map);
                if (name != null) {
                    MxStatisticsAgent.onEventNow(name,complete_map);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Joins with a comma between items and none at the end: ["x","y","z"] gives "x,y,z". A null or
     * empty list gives an empty string.
     */
    public String getStr(List<String> s) {
        StringBuilder str = new StringBuilder();

        if (s != null && s.size() > 0) {
            boolean addComma = false;
            for (int j = 0; j < s.size(); j++) {
                if (addComma) {
                    str.append(",");
                } else {
                    addComma = true;
                }
                str.append(s.get(j));
            }
        }
        return str.toString();
    }

    /**
     * 清空任务，不给客户端返回任何消息,会删除下载记录和临时文件
     *
     * @param id 任务ID
     *
     */
    private void clearTask(String id, boolean isDeleteRecord) {

        // Does nothing when the id is in no list. The record is deleted when the state is
        // STATE_FAIL or STATE_CANCEL, or when the type is neither AD nor AD_BROADCAST, so only a
        // successful or in-flight ad download keeps its row. Every caller in this class passes
        // true, so the targetFolder/name.tmp file is the one removed.
        LogUtils.e("clearTask():" + id + "," + isDeleteRecord);
        DownTask task;
        File file;
        task = downloadQueue.isTaskExist(id);
        LogUtils.i( "task——>" + task);
        //为空时可能任务记录已经被删除掉了
        if (null == task) {
            LogUtils.e("task不存在!返回");
            return;
        }
        if (FileState.STATE_FAIL == task.getEntity().fileState
                || FileState.STATE_CANCEL == task.getEntity().fileState) {
            // 下载失败或取消时删除下载记录
            fileEntityDao.deleteById(id);
        }

        // 非广告任务删除下载记录
        if (task.getEntity().downType != DownType.AD && task.getEntity().downType != DownType.AD_BROADCAST) {
            fileEntityDao.deleteById(id);
        }

        //移除下载队列
        downloadQueue.removeTask(id);

        //删除缓存文件
        if (isDeleteRecord) {

            LogUtils.i("mDownloadQueue.isTaskExist(id)->" + downloadQueue.isTaskExist(id));
            file = new File(task.getEntity().targetFolder,
                    task.getEntity().name + ".tmp");
            LogUtils.e("删除temp文件");
            if (file.exists()) {
                deleteFileRecursive(file);
            }
        } else {
            //删除下载好的APK或者其他类型文件
            file = new File(task.getEntity().targetFolder, task.getEntity().name + task.getEntity().extension);
            LogUtils.e("删除apk文件");
            if (file.exists()) {
                deleteFileRecursive(file);
            }
        }

    }


    /**
     * Deletes depth-first: a file is deleted directly, and a directory's children are deleted
     * before the directory itself. If listFiles returns null or nothing, only the directory is
     * deleted. A path that is neither a file nor a directory is skipped.
     */
    private void deleteFileRecursive(File f) {
        if (f.isFile()) {
            FileUtils.deleteFileSafely(f);
            return;
        }
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            if (files != null && files.length != 0) {
                for (int i = 0; i < files.length; i++) {
                    deleteFileRecursive(files[i]);
                }
                FileUtils.deleteFileSafely(f);
            } else {
                FileUtils.deleteFileSafely(f);
            }
        }
    }
}
