/*
 * Forwards download commands from the app to a bound download service over an IService binder, and
 * defers them while it is not bound. Each public command stores its arguments in currentId,
 * currentCallback and lastAction. It then either calls mService directly or starts and binds the
 * service, and once onServiceConnected fires, the main-thread handler replays the stored command.
 * New downloads requested while unbound wait in the static taskQueue, and every download passes
 * through ParamsChecker before it reaches the service. init must run before any other call,
 * because it sets the static context, checker, DAO and queue.
 */
package com.jalmelio.downloader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.jalmelio.downloader.control.ParamsChecker;
import com.jalmelio.downloader.db.FileEntityDao;
import com.jalmelio.downloader.entity.DownTask;
import com.jalmelio.downloader.entity.DownType;
import com.jalmelio.downloader.entity.FileState;
import com.jalmelio.downloader.util.BroadcastUtil;
import com.jalmelio.downloader.util.LogUtils;
import com.evrevio.videopaper.common.net.NetUtils;

import java.util.ArrayList;
import java.util.List;


public class MXDownloadClient {
    /**
     * Static and set by init; bindDownloadService, the network checks and BroadcastManager's DAO
     * all read it, so it is null until init has run.
     */
    public static Context mContext;
    /**
     * Id argument of the latest command, read by the handler when that command is replayed after
     * binding.
     */
    private String currentId;
    /**
     * Callback from the latest resumeDownload or updateCallback, used by the 1004 and 1005
     * replays.
     */
    private Callback currentCallback;
    /**
     * Ids cancelled while unbound; only a 1003 replay clears them, so they stay here across later
     * commands of other kinds until a cancel is replayed.
     */
    private final List<String> pendingCancelIds = new ArrayList<>();
    /**
     * On connect the download queue is always flushed (1001), then the most recent other command
     * is replayed; a later call overwrites an earlier one, except that every id cancelled while
     * unbound is kept in pendingCancelIds and cancelled on a 1003 replay.
     */
    private int lastAction = 1001;
    private static volatile MXDownloadClient instance;
    /**
     * Static, so every instance shares it, including the one BroadcastManager builds; each command
     * tests it for null to choose between a direct call and binding.
     */
    public static IService mService;
    private static ParamsChecker paramsChecker;
    private static FileEntityDao entityDao;
    /**
     * Downloads requested while unbound; every init call replaces it with an empty list.
     */
    private static ArrayList<DownTask> taskQueue;
    public ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.e("onServiceDisconnected");
            // Clearing the binder makes the next command bind again instead of calling a dead
            // service.
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.e("onServiceConnected");
            mService = IService.Stub.asInterface(service);
            if (mService != null) {
                LogUtils.e("连上以后mService->" + mService);
                // An extra 1001 is posted only when the replayed command is something else, and it
                // goes first so queued downloads are sent before that command runs.
                if (lastAction != 1001) {
                    handler.sendEmptyMessage(1001);
                }
                Message msg = Message.obtain();
                msg.what = lastAction;
                handler.sendMessage(msg);
            }
        }
    };
    // Replays the last requested operation once the service is bound
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The connection can drop between posting and handling; the message is then discarded
            // and nothing retries it.
            if (mService == null) {
                return;
            }
            try {
                switch (msg.what) {
                    case 1002:
                        mService.pauseDownload(currentId);
                        break;
                    case 1004:
                        // When resumeDownload was given no callback, the callback of a queued
                        // download with the same id is used.
                        mService.resumeDownload(currentId, currentCallback != null ? currentCallback : findCallbackById(currentId));
                        break;
                    case 1005:
                        mService.updateCallback(currentId, currentCallback);
                        break;
                    case 1001:
                        flushTaskQueue(null, null);
                        break;
                    case 1006:
                        mService.pauseAllTask();
                        break;
                    case 1007:
                        mService.resumeAllTask();
                        break;
                    case 1009:
                        mService.queryById(currentId);
                        break;
                    case 1003:
                        // Example: cancel("a") then cancel("b") while unbound leaves pending [a,
                        // b] and currentId b, so the loop cancels a, and b is cancelled once
                        // below.
                        for (String id : pendingCancelIds) {
                            if (!id.equals(currentId)) {
                                mService.cancelDownload(id);
                            }
                        }
                        pendingCancelIds.clear();
                        mService.cancelDownload(currentId);
                        break;
                }
            } catch (Exception e) {
                // Remote failures in any replay are only printed.
                e.printStackTrace();
            }
        }
    };

    public MXDownloadClient() {

    }

    /**
     * Logging is on by default.
     */
    public static void init(Context context) {
        init(context, true);
    }

    /**
     * Must run before any command; the checker and DAO are created only once, but the queue is
     * reset on each call, which drops downloads still waiting.
     */
    public static void init(Context context, boolean isShowLog) {
        mContext = context;
        if (paramsChecker == null) {
            paramsChecker = new ParamsChecker();
        }
        if (entityDao == null) {
            entityDao = new FileEntityDao(context);
        }
        LogUtils.mIsShowLog = isShowLog;
        instance = getInstance();
        taskQueue = new ArrayList<>();
    }

    /**
     * Double-checked locking on the volatile field, so concurrent first calls create one client;
     * other instances built with the public constructor share the static service and queue but
     * have their own currentId, lastAction and handler.
     */
    public static MXDownloadClient getInstance() {
        if (instance == null) {
            synchronized (MXDownloadClient.class) {
                if (instance == null) {
                    instance = new MXDownloadClient();
                }
            }
        }
        return instance;
    }

    /**
     * startService keeps the service running apart from this binding, and BIND_AUTO_CREATE creates
     * it if needed; mService is set later in mConnection, so callers return before it exists.
     */
    private void bindDownloadService() {
        Intent intent = new Intent(mContext, DownloadService.class);
        mContext.startService(intent);
        mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    public void download(FileEntity entity) {
        try {
            download(entity, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null callback is replaced by a no-op stub, so checkAndDownload can always call onData or
     * onFail on it.
     */
    public void download(final FileEntity entity, Callback callback) throws RemoteException {
        if (callback == null) {
            callback = new Callback.Stub() {
                @Override
                public void onData(FileEntity entity) throws RemoteException {
                }

                @Override
                public void onPending() throws RemoteException {

                }

                @Override
                public void onStart() throws RemoteException {

                }

                @Override
                public void onProgress(long currentBytes, long totalBytes) throws RemoteException {

                }

                @Override
                public void onPause() throws RemoteException {

                }

                @Override
                public void onFail(String errInfo) throws RemoteException {

                }

                @Override
                public void onStop() throws RemoteException {

                }

                @Override
                public void onSuccess() throws RemoteException {

                }
            };
        }
        // Makes the connect replay a plain flush, which sends the task queued below.
        lastAction = 1001;
        LogUtils.e("mCallback->" + callback);
        LogUtils.e("包名->" + entity.packageName);
        if (mService == null) {
            LogUtils.e("client.mService==null,需要initService");
            DownTask mTask = new DownTask();
            mTask.setCallback(callback);
            mTask.setEntity(entity);
            // If a task with the same id is already waiting, this request and its callback are
            // dropped and the earlier task is kept.
            if (!isTaskQueued(entity.id)) {
                taskQueue.add(mTask);
            }
            bindDownloadService();
        } else {
            // Bound: earlier queued downloads are sent first, then this one.
            flushTaskQueue(entity, callback);
        }
    }

    /**
     * Linear scan by entity id; a null id throws inside the try and the result stays false.
     */
    private boolean isTaskQueued(String id) {
        boolean isExist = false;
        try {
            if (taskQueue == null || taskQueue.size() <= 0) {
                return isExist;
            } else {
                for (int i = 0; i < taskQueue.size(); i++) {
                    DownTask mTask = taskQueue.get(i);
                    if (mTask != null && mTask.getEntity() != null && id.equals(mTask.getEntity().id)) {
                        isExist = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExist;
    }

    public String pauseDownload(String id) {
        // Network is checked before anything is stored, so an offline call leaves lastAction
        // unchanged. When bound, the service's answer is returned; otherwise "success" is returned
        // while the pause waits for the replay.
        if (!NetUtils.isConnected(mContext)) {
            return "无网络";
        }
        LogUtils.e("发起暂停请求:" + id);
        lastAction = 1002;
        currentId = id;
        try {
            // lastAction and currentId have already been set when an empty id returns here.
            if (TextUtils.isEmpty(id)) {
                return "文件ID为空";
            } else {
                if (mService != null) {
                    LogUtils.e("Service已连接");
                    return mService.pauseDownload(id);
                } else {
                    LogUtils.e("Service未连接");
                    bindDownloadService();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "success";
    }

    /**
     * Same flow as pauseDownload, except that an unbound cancel also adds the id to
     * pendingCancelIds, so several cancels made before connecting are all replayed.
     */
    public String cancelDownload(String id) {
        LogUtils.e("cancelDownload()");
        if (!NetUtils.isConnected(mContext)) {
            return "无网络";
        }
        lastAction = 1003;
        currentId = id;
        try {
            if (TextUtils.isEmpty(id)) {
                return "文件ID为空";
            } else {
                if (mService != null) {
                    return mService.cancelDownload(id);
                } else {
                    pendingCancelIds.add(id);
                    bindDownloadService();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "success";
    }

    public String updateCallback(String id, Callback callback) {
        if (!NetUtils.isConnected(mContext)) {
            return "无网络";
        }
        // lastAction is set before the checks, but currentId and currentCallback change only once
        // both the id and the callback pass.
        lastAction = 1005;
        if (TextUtils.isEmpty(id)) {
            return "文件ID为空";
        }
        if (callback == null) {
            return "要更新的Callback为空";
        }
        currentId = id;
        currentCallback = callback;
        try {
            if (mService != null) {
                return mService.updateCallback(id, callback);
            } else {
                bindDownloadService();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "success";
    }

    /**
     * Same deferral as pauseDownload; a null callback is allowed, and the 1004 replay then looks
     * one up in the queue.
     */
    public String resumeDownload(String id, Callback callback) {
        if (!NetUtils.isConnected(mContext)) {
            return "无网络";
        }
        LogUtils.e("发起继续下载请求");
        lastAction = 1004;
        currentId = id;
        currentCallback = callback;
        try {
            if (TextUtils.isEmpty(id)) {
                return "文件ID为空";
            } else {
                if (mService != null) {
                    return mService.resumeDownload(id, callback);
                } else {
                    bindDownloadService();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "success";
    }

    /**
     * Queued tasks are sent first, then entity and callback if entity is not null. Each head task
     * is sent and then removed. A RemoteException stops the loop and leaves that task queued.
     */
    private void flushTaskQueue(FileEntity entity, Callback callback) {
        try {
            // The 1001 replay passes a null entity, so in that case only queued tasks are sent.
            if (taskQueue == null || taskQueue.size() <= 0) {
                if (entity != null) {
                    checkAndDownload(entity, callback);
                }
            } else {
                while (taskQueue.size() > 0) {
                    checkAndDownload(taskQueue.get(0).getEntity(), taskQueue.get(0).getCallback());
                    taskQueue.remove(0);
                }
                if (entity != null) {
                    checkAndDownload(entity, callback);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a success result reaches the service, after onData hands the entity to the caller. The
     * file-exists result ends with no callback at all, and every other result is reported as a
     * failure.
     */
    private void checkAndDownload(FileEntity entity, Callback callback) throws RemoteException {
        String checkResult;
        LogUtils.e("checkAndDoDownload.callback->" + callback);
        checkResult = paramsChecker.checkParams(entity, callback, mContext);
        LogUtils.e("参数检查结果：" + checkResult);
        switch (checkResult) {
            case "success":
                LogUtils.e("参数检查结果mCallback：" + callback);
                if (callback != null) {
                    callback.onData(entity);
                    mService.download(entity, callback);
                }
                break;
            case "文件已存在":
                break;
            default:
                entity.fileState = FileState.STATE_FAIL;
                // Entities of type AD_BROADCAST report the failure by broadcast instead of through
                // the callback.
                if (entity.downType == DownType.AD_BROADCAST) {
                    BroadcastUtil.sendFileBroadcast(mContext, checkResult, entity);
                } else {
                    // callback is never null here, because download substitutes a stub and the
                    // queue only holds callbacks that came from download.
                    callback.onFail(checkResult);
                }
                break;
        }
    }

    /**
     * Returns the callback of the first queued task whose entity id matches, or null when none
     * matches or the queue is empty.
     */
    private Callback findCallbackById(String id) {
        Callback callback = null;
        if (taskQueue != null && taskQueue.size() > 0) {
            for (int i = 0; i < taskQueue.size(); i++) {
                if (taskQueue.get(i) != null && taskQueue.get(i).getEntity() != null && id.equals(taskQueue.get(i).getEntity().id)) {
                    callback = taskQueue.get(i).getCallback();
                    break;
                }
            }
        }
        return callback;
    }

    /**
     * Unlike resumeAllTask there is no network check, so this still runs when BroadcastManager
     * reports a lost connection.
     */
    public void pauseAllTask() {
        lastAction = 1006;
        try {
            if (mService == null) {
                bindDownloadService();
            } else {
                mService.pauseAllTask();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void resumeAllTask() {
        // Offline calls return without storing lastAction or binding.
        if (!NetUtils.isConnected(mContext)) {
            return;
        }
        lastAction = 1007;
        try {
            if (mService == null) {
                bindDownloadService();
            } else {
                mService.resumeAllTask();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * When unbound this returns null and binds; the 1009 replay queries the service, but its
     * result is not passed back to this caller.
     */
    public FileEntity queryById(String id) {
        currentId = id;
        lastAction = 1009;
        try {
            if (TextUtils.isEmpty(id)) {
                return null;
            } else {
                if (mService != null) {
                    return mService.queryById(id);
                } else {
                    bindDownloadService();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the local DAO directly, so it works without a bound service but needs init to have
     * created entityDao.
     */
    public FileEntity queryByPkgName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        return entityDao.queryByPkgName(packageName);
    }

    public List<FileEntity> queryAllTask() {
        return entityDao.queryAll();
    }

    /**
     * Each matching row is cancelled and then deleted; the delete still runs when cancelDownload
     * returns early for lack of network or defers the cancel until binding.
     */
    public void removeTaskByDownType(DownType downType) {
        LogUtils.e("removeTaskByDownType()");
        List<FileEntity> list = entityDao.queryByCondition("down_type", downType.name());
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                FileEntity entity = list.get(i);
                if (entity != null && !TextUtils.isEmpty(entity.id)) {
                    cancelDownload(entity.id);
                    entityDao.deleteById(entity.id);
                }
            }
        }
    }
}
