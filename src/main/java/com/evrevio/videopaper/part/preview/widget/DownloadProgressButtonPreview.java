/*
 * A subclass of DownloadProgressPreButton that drops all of the parent's video tracking. It opens
 * the DownloadProgressButton styled attributes and recycles them without reading a value. It
 * passes drawing straight to the parent. Its setVideo has an empty body, so no video is ever
 * stored.
 */
package com.evrevio.videopaper.part.preview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.part.home.bean.VideoBean;

public class DownloadProgressButtonPreview extends DownloadProgressPreButton {

    public DownloadProgressButtonPreview(Context context) {
        super(context, null);
    }

    public DownloadProgressButtonPreview(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public DownloadProgressButtonPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs) {
        // The parent constructor calls this hook before this subclass's own initialisation runs.
        // No attribute is read, so colors and stroke keep the parent's defaults.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DownloadProgressButton);
        typedArray.recycle();
    }

    @Override
    protected void drawState(Canvas canvas) {
        super.drawState(canvas);
    }

    /**
     * The body is intentionally empty, so the inherited video field stays as it was and none of
     * its data reaches the parent.
     */
    @Override
    public void setVideo(VideoBean bean) {
    }
}
