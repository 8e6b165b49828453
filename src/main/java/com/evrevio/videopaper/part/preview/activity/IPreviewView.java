/*
 * Callbacks a preview screen implements so its logic can report download progress, errors and
 * deletion results, and ask for dialogs.
 */
package com.evrevio.videopaper.part.preview.activity;

import com.evrevio.videopaper.part.home.bean.VideoBean;

public interface IPreviewView {

    void updateDownloadStatus(int percent,float speed);

    void showNoConnectDialog();

    void downloadError();

    void showNotWifiDialog(VideoBean bean);

    void showExitDialog();

    void showShareDialog();

    void deleteVideo();

    void deleteVideoError();


}
