/*
 * Downloads one task's file over HTTP with OkHttp on a background thread, resuming into a ".tmp"
 * file in the entity's target folder by asking for a byte range that starts at the temp file's
 * current length. Progress and state travel through the shared FileEntity: each change is posted
 * to the supplied Handler, sent as a package-scoped broadcast for AD_BROADCAST tasks, and shown as
 * a notification when notificationType is PROGRESS. When the download completes, the temp file is
 * renamed to name.extension and the record is saved through FileEntityDao. Failures are reported
 * to the statistics agent and appended to a daily crash log, then mapped to pause, cancel, fail or
 * a THEME retry with another URL, depending on network state and the exception text.
 */
package com.jalmelio.downloader;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.jalmelio.downloader.control.NotificationManager;
import com.jalmelio.downloader.db.FileEntityDao;
import com.jalmelio.downloader.entity.DownTask;
import com.jalmelio.downloader.entity.DownType;
import com.jalmelio.downloader.entity.FileState;
import com.jalmelio.downloader.entity.Method;
import com.jalmelio.downloader.entity.NotificationType;
import com.jalmelio.downloader.util.LogUtils;
import com.jalmelio.downloader.util.MimeUtils;
import com.evrevio.videopaper.common.net.NetUtils;
import com.jalmelio.sdk.statistics.MxStatisticsAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FileDownloader {

    /**
     * The task's entity, read and written throughout the download; its fileState is checked before
     * every chunk is written, so setting it to anything other than STATE_DOWNLOADING ends the read
     * loop.
     */
    public FileEntity mEntity;
    /**
     * Replaced with a specific message when the temp file vanishes mid-download, or with the
     * exception text in the catch block.
     */
    private String errorMessage = "下载失败，出现未知错误";
    private NotificationManager notificationManager;
    /**
     * Date-only pattern used for the crash-log file name, so all failures on one day append to the
     * same file.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private Context context;
    private Handler handler;
    private FileEntityDao entityDao;

    public FileDownloader(Handler handler, DownTask task, Context context) {
        this.mEntity = task.getEntity();
        this.handler = handler;
        this.context = context;
        if (entityDao == null) {
            entityDao = new FileEntityDao(context);
        }
        if (notificationManager == null) {
            notificationManager = new NotificationManager(context);
        }
    }

    /**
     * Each call starts a new thread; runDownload is synchronized on this downloader, so two calls
     * on the same instance run one after the other. A RemoteException thrown out of runDownload is
     * only printed.
     */
    public void download() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (this) {
                        runDownload();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Drives one attempt from STATE_ONSTART through STATE_DOWNLOADING to success, fail, pause or
     * cancel. For THEME tasks it calls itself again on the same thread with a new URL; the lock is
     * reentrant.
     */
    private synchronized void runDownload() throws RemoteException {

        LogUtils.e("开启线程准备下载：");
        mEntity.fileState = FileState.STATE_ONSTART;
        notifyStateChanged();
        OkHttpClient.Builder clientB = new OkHttpClient.Builder();
        clientB.followRedirects(true);
        // 设置超时
        clientB.connectTimeout(10, TimeUnit.SECONDS);
        clientB.readTimeout(10, TimeUnit.SECONDS);
        clientB.writeTimeout(10, TimeUnit.SECONDS);
        clientB.followRedirects(true);
        OkHttpClient mClient = clientB.build();

        InputStream inputStream = null;
        RandomAccessFile raf = null;

        try {
            // Must be set before the loop, which stops as soon as the state differs from
            // STATE_DOWNLOADING.
            mEntity.fileState = FileState.STATE_DOWNLOADING;

            LogUtils.e("文件路径:" + mEntity.targetFolder + mEntity.name + ".tmp");
            File tempFile = getTempFile(mEntity.targetFolder,
                    mEntity.name + ".tmp");
            // Creates an empty temp file when none exists and returns 0, so a first attempt
            // requests "bytes=0-".
            long localFileSize = getLocalFileSize(tempFile);

            LogUtils.e("本地缓存文件大小:" + localFileSize);
            Request request = buildRequest(localFileSize, Method.GET);

            byte[] buffer = new byte[4096];
            Response response = mClient.newCall(request).execute();
            ResponseBody body = response.body();
            LogUtils.e("body" + body);

            LogUtils.e("状态码：" + response.code());
            LogUtils.e("文件类型：" + body.contentType());

            // A non-2xx status becomes an IOException and takes the failure path in the catch
            // block.
            if (!response.isSuccessful()) {
                body.close();
                throw new IOException("HTTP " + response.code());
            }
            // A server that ignores Range sends the whole file with 200, so the offset is reset.
            // Example: 1000 cached bytes and a 200 with 5000 bytes gives totalSize 5000, and the
            // temp file is truncated to 0.
            if (response.code() != HttpURLConnection.HTTP_PARTIAL) {
                localFileSize = 0;
            }
            long contentLength = body.contentLength();
            inputStream = body.byteStream();
            int len = 0;

            // Only AD_BROADCAST tasks take their extension from the Content-Type; an empty guess
            // keeps the current extension.
            if (mEntity.downType == DownType.AD_BROADCAST) {
                if (body.contentType() != null) {
                    String exet = MimeUtils
                            .guessExtensionFromMimeType(body.contentType()
                                    .toString());
                    if(!TextUtils.isEmpty(exet))
                    {
                        mEntity.extension = exet;
                        LogUtils.i("exet->" + mEntity.extension);
                    }
                }
            }
            // Example: a 206 with 1000 cached bytes and Content-Length 4000 gives 5000; an unknown
            // length (-1) gives -1.
            mEntity.totalSize = contentLength < 0 ? -1 : localFileSize + contentLength;
            LogUtils.e("文件总大小------>" + mEntity.totalSize);
            // Zero only when the offset is 0 and the body is empty; it fails without writing
            // anything.
            if (mEntity.totalSize == 0) {
                mEntity.fileState = FileState.STATE_FAIL;
                entityDao.updateRecord(mEntity);
                notifyStateChanged();
                return;
            }

            raf = new RandomAccessFile(tempFile, "rw");
            LogUtils.e("raf------>" + raf);

            // setLength drops any bytes past the offset (for example after a 200 reset), and seek
            // appends new data from there.
            raf.setLength(localFileSize);
            raf.seek(localFileSize);

            // Holds the last reported percentage. Its start is plain division, for example 1000 /
            // 5000 = 0.
            long count = localFileSize / mEntity.totalSize;
            LogUtils.e("count------>" + count);

            long time = System.currentTimeMillis();
            LogUtils.e("进来没------>" + mEntity.fileState);

            while ((len = inputStream.read(buffer)) != -1) {
                // Also stops if the state was changed elsewhere, or if read returns 0.
                if (!FileState.STATE_DOWNLOADING.equals(mEntity.fileState) || 0 == len) {
                    break;
                }
                // If the temp file was deleted during the download, the task fails with a specific
                // message.
                if (tempFile.exists()) {
                    raf.write(buffer, 0, len);
                    // Taken from the file length, so resumed bytes are counted in the progress.
                    mEntity.downloadSize = raf.length();
                } else {
                    mEntity.fileState = FileState.STATE_FAIL;
                    errorMessage = "缓存文件不存在，下载失败";
                    break;
                }

                LogUtils.e("downProgress:" + mEntity.downloadSize + "/" + mEntity.totalSize);
                long currentTime = System.currentTimeMillis();
                // Reports only when the whole-number percent rises past the last reported value
                // and at least 500 ms have passed. Example: total 5000 and 260 downloaded is 5% >
                // 0, but within 300 ms of the last report it is skipped; count stays unchanged, so
                // the next chunk tries again.
                if (mEntity.downloadSize * 100 / mEntity.totalSize > count) {
                    if (currentTime - time < 500) {
                        continue;
                    }
                    count = mEntity.downloadSize * 100
                            / mEntity.totalSize;
                    time = currentTime;

                    // Ordinary tasks go through the Handler. AD_BROADCAST sends the percent and
                    // the entity in a broadcast limited to this app's package.
                    if (mEntity.downType != DownType.AD_BROADCAST) {
                        notifyStateChanged();
                    } else {
                        mEntity.fileState = FileState.STATE_DOWNLOADING;
                        Intent intent = new Intent();
                        intent.putExtra("filedownloadprogress",
                                mEntity.downloadSize * 100 / mEntity.totalSize);
                        intent.setAction("com.jalmelio.http.download.task.state");
                        intent.putExtra("itemdata", mEntity);

                        intent.setPackage(context.getPackageName());
                        context.sendBroadcast(intent);
                    }
                    if (NotificationType.PROGRESS
                            .equals(mEntity.notificationType)) {
                        notificationManager.showNotification(mEntity);
                    }

                }
            }
            // With an unknown length, a stream that ended normally with data written takes the
            // written length as the total, so the completion check below can pass.
            if (contentLength < 0 && len == -1 && raf.length() > 0) {
                mEntity.downloadSize = raf.length();
                mEntity.totalSize = mEntity.downloadSize;
            }
            LogUtils.e("下载被中止：");

            // PHOTO tasks are renamed and marked successful whenever the loop ended still
            // downloading, without comparing sizes.
            if (mEntity.downType == DownType.PHOTO
                    && mEntity.fileState == FileState.STATE_DOWNLOADING) {
                renameFile(tempFile, mEntity);
                mEntity.fileState = FileState.STATE_SUCCESS;
            }

            // On completion the rename is done by the renameFile call inside the second log
            // statement below.
            if (mEntity.totalSize == mEntity.downloadSize) {
                LogUtils.e("文件下载成功，mEntity.downloadSize->：" + mEntity.downloadSize);
                LogUtils.e("file->" + tempFile);
                LogUtils.e("file1->" + renameFile(tempFile, mEntity));

                mEntity.fileState = FileState.STATE_SUCCESS;
                if (NotificationType.PROGRESS.equals(mEntity.notificationType)) {
                    notifyStateChanged();
                    notificationManager.showNotification(mEntity);
                }
                if (mEntity.downType == DownType.AD_BROADCAST) {
                    Intent intent = new Intent();
                    intent.putExtra("filedownloadprogress",
                            mEntity.downloadSize * 100 / mEntity.totalSize);
                    intent.setAction("com.jalmelio.http.download.task.state");
                    intent.putExtra("itemdata", mEntity);

                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                }
            }
            // PHOTO tasks also get a what=50010 message, posted before the final state message.
            if (mEntity.downType == DownType.PHOTO) {
                notifyDownloadDone();
            }
            // Reached on every path that did not throw, including a stop caused by a state change,
            // so the record and the final state are always saved and posted here.
            entityDao.updateRecord(mEntity);
            notifyStateChanged();

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("异常:" + e.toString());
            errorMessage = e.toString();
            // Waits 800 ms before classifying the failure.
            SystemClock.sleep(800);
            reportFailure("DownloadSDK_Down_Normal_Fail_ZGP", e.toString());
            saveCrashLog(e);
            // A full-storage error posts STATE_FAIL but does not return; the network branch below
            // then posts a state again.
            if (!TextUtils.isEmpty(e.toString())
                    && e.toString().contains("ENOSPC")) {
                mEntity.fileState = FileState.STATE_FAIL;
                LogUtils.e("存储空间不够异常");
                notifyStateChanged();
            }

            // While offline the task is paused and saved, and the temp file is kept, so a later
            // run resumes through Range.
            if (NetUtils.isConnected(context)) {
                if (!TextUtils.isEmpty(e.toString())
                        && e.toString().contains("DeadObjectException")) {
                    LogUtils.e("出现DeadObjectException异常");
                    mEntity.fileState = FileState.STATE_CANCEL;
                    notifyStateChanged();
                    return;
                }
                // THEME retry chain: a URL not ending in &incr=2 or &incr=3 is replaced by
                // retryUrl and rerun. One ending in &incr=2 is replaced by retryUrl with &incr=2
                // changed to &incr=3. One ending in &incr=3 reports a final failure and falls
                // through to the generic fail below.
                if (DownType.THEME.equals(mEntity.downType)) {
                    if (!mEntity.url.endsWith("&incr=2")
                            && !mEntity.url.endsWith("&incr=3")) {
                        Log.e("ZGP", "mEntity.url1:" + mEntity.url);
                        mEntity.url = mEntity.retryUrl;
                        runDownload();
                        return;
                    } else if (mEntity.url.endsWith("&incr=2")) {
                        Log.e("ZGP", "mEntity.url2:" + mEntity.url);
                        mEntity.url = mEntity.retryUrl.replaceAll("&incr=2",
                                "&incr=3");
                        runDownload();
                        return;
                    } else if (mEntity.url.endsWith("&incr=3")) {
                        Log.e("ZGP", "mEntity.url3:" + mEntity.url);
                        reportFailure("DownloadSDK_Down_Final_Fail_ZGP",
                                e.toString());
                        mEntity.fileState = FileState.STATE_FAIL;
                        notifyStateChanged();
                    }
                }

                LogUtils.e("下载有异常么：" + e.toString());
                mEntity.fileState = FileState.STATE_FAIL;
                notifyStateChanged();
            } else {
                LogUtils.e("无网络异常");
                mEntity.fileState = FileState.STATE_PAUSE;
                entityDao.updateRecord(mEntity);
                notifyStateChanged();
            }
        } finally {
            // Runs after any recursive retry has returned, so the outer attempt's stream and file
            // stay open until the retry finishes. Close errors are only logged.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ex) {
                    LogUtils.e(ex.toString());
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception ex) {
                    LogUtils.e(ex.toString());
                }
            }
        }
    }

    /**
     * Sends an event with a key specific to the download type, plus fail_info and fail_url, in
     * insertion order. Types such as PHOTO fall to default and carry only the two shared keys.
     */
    private void reportFailure(String tag, String failInfo) {
        if (mEntity == null) {
            return;
        }
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
        switch (mEntity.downType) {
            case AD:
                hashMap.put("fail_info_ad", failInfo);
                break;
            case THEME:
                hashMap.put("fail_info_theme", failInfo);
                break;
            case PLUGIN:
                hashMap.put("fail_info_plugin", failInfo);
                break;
            case OTHER:
                hashMap.put("fail_info_other", failInfo);
                break;
            case AD_BROADCAST:
                hashMap.put("fail_info_ad_broadcast", failInfo);
                break;
            default:
                break;
        }

        hashMap.put("fail_info", failInfo);
        hashMap.put("fail_url", mEntity.url);
        MxStatisticsAgent.onEvent(tag, hashMap);
    }

    /**
     * Writes a timestamp and the stack trace, then prints each cause in the chain as its own
     * trace. Returns the log file name, or null if building the text threw.
     */
    private String saveCrashLog(Exception ex) {
        StringBuffer sb = new StringBuffer();
        try {

            sb.append("\r\n"
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new Date()) + "\n");
            StringWriter writer = new StringWriter();
            PrintWriter pw = new PrintWriter(writer);
            ex.printStackTrace(pw);
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(pw);
                cause = cause.getCause();
            }
            pw.flush();
            pw.close();
            String result = writer.toString();
            sb.append(result);
            return writeLogFile(sb.toString());
        } catch (Exception e) {
            Log.e("ZGP", "an error occured while writing file...", e);
            sb.append("an error occured while writing file...\r\n");
            writeLogFile(sb.toString());
        }
        return null;
    }

    private String writeLogFile(String content) {
        String fileName = null;
        FileOutputStream fos = null;
        try {
            // The file is named crash-yyyy-MM-dd.log and opened in append mode, so the same day's
            // failures accumulate in it.
            fileName = "crash-" + dateFormat.format(new Date()) + ".log";
            File dir = new File(Constants.JALMELIO_FOLDER_ERROR_LOG);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            fos = new FileOutputStream(
                    Constants.JALMELIO_FOLDER_ERROR_LOG + fileName, true);

            fos.write(content.getBytes());
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileName;
    }

    /**
     * Joins the paths by plain concatenation, so dirPath must end with a separator. ensureFolder
     * uses mkdir, which creates only the last directory level.
     */
    private File getTempFile(String dirPath, String fileName) {
        ensureFolder(dirPath);
        File file = null;
        try {
            file = new File(dirPath + fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    private void ensureFolder(String fileString) {
        try {
            File file = new File(fileString);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Returns 0 for a null or missing file; a missing file is created empty first.
     */
    private long getLocalFileSize(File localFile) throws IOException {
        if (localFile == null) {
            return 0;
        }
        if (!localFile.exists()) {
            localFile.createNewFile();
            return 0;
        }
        return localFile.length();
    }

    /**
     * Always sends a Range header, even from 0. Identity encoding keeps contentLength equal to the
     * raw bytes written. Returns null when the URL is null or no case matches.
     */
    private Request buildRequest(long localFileSize, Method method) {

        if (mEntity.url == null) {
            return null;
        }

        Request request = null;

        switch (method) {
            case GET:
                request = new Request.Builder().url(mEntity.url)
                        .addHeader("RANGE", "bytes=" + localFileSize + "-")
                        .addHeader("Accept-Encoding", "identity").build();
                break;
            case POST:
                request = new Request.Builder().url(mEntity.url)
                        .addHeader("RANGE", "bytes=" + localFileSize + "-")
                        .addHeader("Accept-Encoding", "identity").post(null).build();
                break;
            default:
                break;
        }
        return request;
    }

    /**
     * Builds targetFolder/name.extension and returns it whether or not renameTo succeeded.
     */
    private File renameFile(File sourceFile, FileEntity entity) {
        LogUtils.e("renameFile:" + sourceFile.getPath());
        File rename = new File(entity.targetFolder, entity.name + "."
                + entity.extension);
        sourceFile.renameTo(rename);
        return rename;
    }

    /**
     * Posts what=5001 with the live entity rather than a copy, so the handler sees any later
     * changes to its fields.
     */
    private void notifyStateChanged() {
        LogUtils.e("notifyService()");
        if (null != handler) {
            Message msg = Message.obtain();
            msg.what = 5001;
            msg.obj = mEntity;
            handler.sendMessage(msg);
        }
    }

    /**
     * Posts what=50010 with the live entity, in the same way as the state-change message.
     */
    private void notifyDownloadDone() {
        LogUtils.e("notifyService()");
        if (null != handler) {
            Message msg = Message.obtain();
            msg.what = 50010;
            msg.obj = mEntity;
            handler.sendMessage(msg);
        }
    }
}
