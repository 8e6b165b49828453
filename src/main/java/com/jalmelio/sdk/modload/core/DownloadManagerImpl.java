package com.jalmelio.sdk.modload.core;

import android.content.Context;
import android.content.Intent;

import com.jalmelio.sdk.modload.DownloadUtils;
import com.jalmelio.sdk.modload.domain.DownloadInfo;
import com.jalmelio.sdk.modload.exception.DownloadException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads one file at a time to its path, going on from what a partial file holds, and
 * broadcasts each change of a task (DownloadInfo.DOWNLOAD_CALLBACK_ACTION with id, package, url,
 * progress, size, status).
 */
public class DownloadManagerImpl implements DownloadManager {
    private static DownloadManagerImpl instance;

    private final Context context;
    private final List<DownloadInfo> infos = new ArrayList<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private DownloadManagerImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadManagerImpl getInstance(Context context, Object config) {
        if (instance == null || instance.executor.isShutdown()) {
            instance = new DownloadManagerImpl(context);
        }
        return instance;
    }

    @Override
    public synchronized void download(DownloadInfo info) {
        if (!infos.contains(info)) {
            infos.add(info);
        }
        info.setStatus(DownloadInfo.STATUS_WAIT);
        notify(info);
        executor.execute(() -> run(info));
    }

    @Override
    public synchronized List<DownloadInfo> getDownloadInfos() {
        return new ArrayList<>(infos);
    }

    @Override
    public void resumeAll() {
        for (DownloadInfo info : getDownloadInfos()) {
            int status = info.getStatus();
            if (status != DownloadInfo.STATUS_COMPLETED && status != DownloadInfo.STATUS_WAIT
                    && status != DownloadInfo.STATUS_PREPARE_DOWNLOAD
                    && status != DownloadInfo.STATUS_DOWNLOADING) {
                download(info);
            }
        }
    }

    @Override
    public void onDestroy() {
        executor.shutdownNow();
    }

    private void run(DownloadInfo info) {
        File file = new File(info.getPath());
        long done = file.length();
        info.setStatus(DownloadInfo.STATUS_PREPARE_DOWNLOAD);
        notify(info);
        HttpURLConnection connection = null;
        try {
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(info.getUri()).openConnection();
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new DownloadException(code, "http " + code);
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            info.setSupportRanges(append);
            if (!append) {
                done = 0;
            }
            info.setSize(done + connection.getContentLength());
            info.setStatus(DownloadInfo.STATUS_DOWNLOADING);
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    info.setProgress(done);
                    notify(info);
                }
            }
            info.setStatus(DownloadInfo.STATUS_COMPLETED);
        } catch (IOException | RuntimeException e) {
            DownloadUtils.log("download failed: " + e);
            info.setException(e instanceof DownloadException ? (DownloadException) e : new DownloadException(1, e.toString()));
            info.setStatus(DownloadInfo.STATUS_ERROR);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        notify(info);
    }

    private void notify(DownloadInfo info) {
        Intent intent = new Intent(DownloadInfo.DOWNLOAD_CALLBACK_ACTION);
        intent.putExtra("id", info.getId());
        intent.putExtra("package", info.getPkgname());
        intent.putExtra("url", info.getUri());
        intent.putExtra("progress", info.getProgress());
        intent.putExtra("size", info.getSize());
        intent.putExtra("status", info.getStatus());
        context.sendBroadcast(intent);
    }
}
