package com.jalmelio.sdk.modload.core;

import com.jalmelio.sdk.modload.domain.DownloadInfo;

import java.util.List;

/** Downloads files in the background and tells their progress. */
public interface DownloadManager {
    void download(DownloadInfo info);

    List<DownloadInfo> getDownloadInfos();

    void resumeAll();

    void onDestroy();
}
