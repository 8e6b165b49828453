/*
 * Declares the three video operations the preview screen needs: applying a downloaded video,
 * applying a file at a given path, and downloading with streamed progress.
 */
package com.evrevio.videopaper.part.preview.model;

import android.app.Activity;
import android.content.Context;

import com.jalmelio.filedownload.entity.DownloadStatus;
import com.evrevio.videopaper.part.home.bean.VideoBean;

import io.reactivex.Observable;

public interface VideoAction {

    void openVideo(Activity activity, VideoBean videoBean);

    void openFile(Activity activity, String filePath, VideoBean videoBean);

    Observable<DownloadStatus> download(Context context, VideoBean videoBean);
}
