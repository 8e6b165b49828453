/*
 * Contract for a network video layout that the host activity initializes and gives a preview
 * callback. The host forwards its pause, resume and destroy events to the layout and can query it
 * for playback state.
 */
package com.evrevio.videopaper.part.preview.widget;

import android.app.Activity;
import androidx.annotation.NonNull;

import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.preview.activity.IPreviewView;

/**
 * 第一步：初始化 所需参数包括：Activity对象和VideoBean对象
 *
 * 第二步：设置IPreview对象
 */
public interface INetVideoLayout {

    void initData(@NonNull Activity activity, @NonNull VideoBean bean);

    void onActivityPause();

    void onActivityResume();

    void onActivityDestroy();

    void setIPreview(IPreviewView iPreview);

    boolean isPlaying();
}
