/*
 * A text view drawn as a rounded pill whose fill follows a download's FileState. While
 * downloading, a background-colored pill is drawn and the progress color is painted over a left
 * part in proportion to progress; every other state draws a solid progress-colored pill.
 * setProgress switches to downloading, updates the label and animates the drawn value toward the
 * new target. complete switches to success. Clicks resume a paused or pending download through
 * MXDownloadClient using the stored video's resid, or, on success, check that the file at filePath
 * exists. The constructor runs initAttrs, then initPaint, then initAnimator, and skips all three
 * in the layout editor.
 */
package com.evrevio.videopaper.part.preview.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalmelio.downloader.Callback;
import com.jalmelio.downloader.MXDownloadClient;
import com.jalmelio.downloader.entity.FileState;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.util.WallpaperUtils;
import com.evrevio.videopaper.part.home.bean.VideoBean;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Properties;

public class DownloadProgressPreButton extends AppCompatTextView implements View.OnClickListener {
    /**
     * Half of 40dp, so a view 40dp tall gets fully rounded ends; it is used for both the stroke
     * and the fill.
     */
    protected float cornerRadius;
    private float progressRatio;
    private RectF bounds;
    protected Paint paint;

    // 画笔相关属性
    protected float strokeWidth = 0;
    protected int backgroundColor;
    protected int progressColor;
    /**
     * The value actually drawn, from 0 to 100; the animator moves it toward targetProgress frame
     * by frame.
     */
    private float currentProgress = -1;
    private float targetProgress;
    private String text;
    // 动画类
    private ValueAnimator animator;
    // 最大进度
    private int maxProgress;
    // 最小进度
    private int minProgress;
    private boolean animating = false;
    private boolean ready = false;
    protected boolean showStroke;

    /**
     * Chooses both the drawing branch in drawState and the action in onClick.
     */
    protected FileState state = FileState.STATE_UNKNOW;
    private VideoBean video;
    private long timestamp = 0;
    private int counter = 1;
    private String filePath;
    private String failText = "下载失败,点击重新下载";

    /**
     * Listener handed to resumeDownload when a paused or pending download is resumed.
     */
    private Callback.Stub downloadCallback;

    public DownloadProgressPreButton(Context context) {
        this(context, null);
    }

    public DownloadProgressPreButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressPreButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout editor skips paint and animator setup; onDraw also skips drawContent there,
        // so the unset paint is never used.
        if (!isInEditMode()) {
            initAttrs(context, attrs);
            initPaint();
            initAnimator();
            // Software rendering gives the view its own off-screen bitmap, so the SRC_ATOP blend
            // in drawState composites only against the pill drawn just before it.
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void setVideo(VideoBean v) {
        video = v;
    }

    public void pause() {
        pauseIfDownloading();
    }

    public void release() {
    }

    /**
     * Acts only in the downloading state, and needs setVideo to have supplied a video for its
     * resid.
     */
    private void pauseIfDownloading() {
        switch (state) {
            case STATE_DOWNLOADING:
                MXDownloadClient.getInstance().pauseDownload(video.resid);
                break;
        }
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        // For example, at a density of 2, 40dp is 80px, which gives a 40px radius.
        cornerRadius = WallpaperUtils.dipToPx(getContext(), 40f) / 2;
        // 永远为100
        maxProgress = 100;
        // 永远为0
        minProgress = 0;
        // 当前画笔进度
        currentProgress = 0;
        showStroke = false;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        state = FileState.STATE_UNKNOW;

        invalidate();
    }

    /**
     * 初始化动画
     */
    private void initAnimator() {
        // Each frame moves currentProgress by the animated fraction of the gap that remains.
        // Example with target 50 from 0: ratio 0.2 gives 10, ratio 0.5 gives 10+20=30, and the
        // last frame, at ratio 1, lands exactly on 50.
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();
                float diff = targetProgress - currentProgress;
                currentProgress += diff * ratio;
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isInEditMode()) {
            drawContent(canvas);
        }
        super.onDraw(canvas);
    }

    /**
     * 开始画
     */
    private void drawContent(Canvas canvas) {
        drawState(canvas);
    }

    /**
     * Forces the downloading state even for out-of-range input. In range, the value is rounded to
     * a whole number for the label, so prefix "P " with 42.6 shows "P 43%". Below 0, the drawn
     * value snaps to 0 and the label is not rebuilt. Above 100, it snaps to 100 and the raw float
     * is appended, so 120 shows "P 120.0%".
     */
    public void setProgress(String str, float progress) {
        state = FileState.STATE_DOWNLOADING;
        if (progress >= minProgress && progress <= maxProgress) {
            DecimalFormat df = new DecimalFormat("##0");

            text = str + df.format(progress) + "%";

            this.targetProgress = progress;
            // Both branches call start(), which restarts a running animator from 0. The easing
            // therefore always begins from the value currently drawn.
            if (animator.isRunning()) {
                animator.start();
            } else {
                animator.start();
            }
        } else if (progress < minProgress) {
            currentProgress = 0;
        } else if (progress > maxProgress) {
            currentProgress = 100;
            text = str + progress + "%";
        }

        // If the first call had progress below 0, text is still unset at this point.
        this.setText(text);

    }

    /**
     * Downloaded: the solid pill with the "use" text.
     */
    public void complete() {
        // Only the state and the label change; drawState then paints the solid pill.
        state = FileState.STATE_SUCCESS;
        setText(R.string.use_wallpaper_video);
        invalidate();
    }

    protected void drawState(Canvas canvas) {
        // When showStroke is on, the bounds are inset by strokeWidth so the outline stays inside
        // the measured size.
        bounds = new RectF();
        bounds.left = showStroke ? strokeWidth : 0;
        bounds.top = showStroke ? strokeWidth : 0;
        bounds.right = getMeasuredWidth() - (showStroke ? strokeWidth : 0);
        bounds.bottom = getMeasuredHeight() - (showStroke ? strokeWidth : 0);
        if (showStroke) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(progressColor);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        // Every state except downloading paints the same solid pill; only the label set elsewhere
        // tells them apart.
        switch (state) {
            case STATE_SUCCESS:

                paint.setColor(progressColor);

                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);

                break;
            case STATE_PENDING:

                paint.setColor(progressColor);
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);

                break;
            case STATE_CANCEL:
                paint.setColor(progressColor);
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);

                break;
            case STATE_DOWNLOADING:

                // Turns the 0–100 value into a fraction, so 25 gives 0.25.
                progressRatio = currentProgress / (maxProgress + 0.0f);
                paint.setColor(backgroundColor);
                canvas.save();
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
                // SRC_ATOP keeps the destination alpha, so the progress rectangle shows only where
                // the pill was drawn and its left end stays rounded.
                PorterDuffXfermode porterDuffModeSRCATOP = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
                paint.setColor(progressColor);
                paint.setXfermode(porterDuffModeSRCATOP);
                // With the stroke off, left is 0, so a 400px-wide view at 0.25 fills up to x=100.
                float r = bounds.right * progressRatio;
                canvas.drawRect(bounds.left, bounds.top, r, bounds.bottom, paint);
                canvas.restore();
                // The paint is shared across draws, so the blend mode must be cleared or later
                // shapes would also be clipped.
                paint.setXfermode(null);

                break;
            case STATE_PAUSE:
                paint.setColor(progressColor);
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);

                break;
            case STATE_FAIL:
                paint.setColor(progressColor);
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);

                break;

            case STATE_UNKNOW:
                paint.setColor(progressColor);
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        try {
            Properties props = new Properties();
            props.setProperty("where", "main");
            Log.i("dadi", "mThemeState=============" + state);
            switch (state) {

                case STATE_SUCCESS:
                    Log.e("ZGP", "下载成功：" + filePath);
                    TextUtils.isEmpty(filePath);
                    File filevideo = new File(filePath);
                    Log.e("ZGP", "主题文件是否存在：" + filevideo.exists() + "<-->" + filePath);
                    if (!filevideo.exists()) {
                        return;
                    }
                    Log.i("dadi", "========apply====mThemePath============" + filePath);

                    applyTheme();
                    break;
                case STATE_UNKNOW:
                    break;

                // Paused and pending both resume the download under the same resid and callback.
                case STATE_PAUSE:
                    props.setProperty("state", "pause");
                    MXDownloadClient.getInstance().resumeDownload(video.resid, downloadCallback);

                    break;
                case STATE_DOWNLOADING:
                    Log.i("wxq", "-----下载中");
                    break;
                case STATE_PENDING:
                    MXDownloadClient.getInstance().resumeDownload(video.resid, downloadCallback);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A hook called from the constructor, before subclass field initialisers have run; subclasses
     * override it to read styled attributes.
     */
    protected void initAttrs(Context context, AttributeSet attrs) {
    }

    private void applyTheme() {
    }

}
