/*
 * Preview data operations: downloading a video as an RxJava Observable of DownloadStatus, and
 * applying a video as wallpaper from a bean, a URL or a local path.
 */
package com.evrevio.videopaper.part.preview.model;

import android.app.Activity;
import android.content.Context;

import com.jalmelio.filedownload.entity.DownloadStatus;
import com.evrevio.videopaper.part.home.bean.VideoBean;

import io.reactivex.Observable;

public interface IPreviewModel {

    /*
    下载视频
     */
    Observable<DownloadStatus> downloadVideo(Context context,VideoBean bean);

    /*
    壁纸-使用视频
     */
    void useVideo(Activity context,VideoBean bean);

    void useVideo(Activity context,  String url);

    void useVideo(Activity context, String path, VideoBean bean);

}
