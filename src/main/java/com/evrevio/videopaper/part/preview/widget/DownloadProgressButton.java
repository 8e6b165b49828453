package com.evrevio.videopaper.part.preview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.jalmelio.downloader.entity.FileState;
import com.evrevio.videopaper.PathHelper;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.util.UrlUtils;
import com.evrevio.videopaper.part.home.bean.VideoBean;

import java.io.File;

/**
 * Download button of the video preview: the pill and progress fill of DownloadProgressPreButton,
 * colours and radius from the DownloadProgressButton styleable. getState is 1 downloadable,
 * 2 downloading, 3 downloaded (the presenter acts on 1 and 3).
 */
public class DownloadProgressButton extends DownloadProgressPreButton {

    public DownloadProgressButton(Context context) {
        super(context);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DownloadProgressButton);
        try {
            progressColor = typedArray.getColor(0, Color.parseColor("#3385FF"));
            backgroundColor = typedArray.getColor(1, Color.parseColor("#E8E8E8"));
            cornerRadius = typedArray.getDimension(2, 0);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Downloaded when videoDir/<md5>.mxv exists, else downloadable with the size in the text.
     */
    public void bindVideo(VideoBean video) {
        if (video != null && new File(PathHelper.Paths.videoDir + UrlUtils.toFileName(video.url) + ".mxv").exists()) {
            complete();
            return;
        }
        state = FileState.STATE_UNKNOW;
        String text = getResources().getString(R.string.preview_download);
        if (video != null && !TextUtils.isEmpty(video.sizeContent)) {
            text += "（" + video.sizeContent + "）";
        }
        setText(text);
        invalidate();
    }

    public int getState() {
        switch (state) {
            case STATE_DOWNLOADING:
                return 2;
            case STATE_SUCCESS:
                return 3;
            default:
                return 1;
        }
    }
}
