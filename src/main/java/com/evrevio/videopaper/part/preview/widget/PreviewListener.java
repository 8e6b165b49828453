/*
 * Declares the callbacks a preview host implements to show a video preview for an activity, open
 * or close a share dialog, handle back presses and take its detail view.
 */
package com.evrevio.videopaper.part.preview.widget;

import android.app.Activity;

import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.preview.activity.VideoDetailView;

public interface PreviewListener {

    void showPreview(Activity peviewFragment, VideoBean videoBean);

    void showShareDialog();

    void hideShareDialog();

    void onBackPressed();

    void setIPreview(VideoDetailView videoPreviewIPView);
}
