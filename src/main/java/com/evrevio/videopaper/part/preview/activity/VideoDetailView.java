/*
 * Download-related screen callbacks, implemented by VideoDetailActivity: state-coded progress,
 * mobile-data confirmation, errors, loading, network and exit prompts.
 */
package com.evrevio.videopaper.part.preview.activity;

import com.evrevio.videopaper.part.home.bean.VideoBean;

/**
 * Discription：View 用于下载
 */

public interface VideoDetailView {

    void updateProgress(int state, float progress);

    void confirmMobileDownload(VideoBean videoBean);

    void showDownloadError();

    void showLoading();

    void showNetworkError();

    void showExitWarning();
}
