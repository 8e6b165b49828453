/*
 * Provides a rounded text button that downloads a video or a wallpaper image for a VideoBean,
 * fills with progress while it downloads, and, for wallpapers, applies the saved image as a
 * call-display picture. setData must run first: it creates the download callback, binds the bean,
 * derives the starting FileState from the disk or from the download client's record, and refreshes
 * the label. Taps go through onClick, which chooses to pause, resume, start or apply according to
 * fileState. Videos download through MXDownloadClient, while wallpapers are fetched with a
 * Retrofit service on an RxJava io thread. Every download event reaches DownloadCallback, which
 * writes the shared fields fileState and progressPercent and posts to UiHandler; UiHandler then
 * refreshes the label on the view's thread and applies the result on success.
 */
package com.evrevio.videopaper.phoneshow.ui.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalmelio.downloader.FileEntity;
import com.jalmelio.downloader.MXDownloadClient;
import com.jalmelio.downloader.entity.DownType;
import com.jalmelio.downloader.entity.FileState;
import com.jalmelio.downloader.entity.NotificationType;
import com.umeng.analytics.MobclickAgent;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.PathHelper;
import com.evrevio.videopaper.cache.AppInitializer;
import com.evrevio.videopaper.common.database.DatabaseManager;
import com.evrevio.videopaper.common.net.api.DownloadService2;
import com.evrevio.videopaper.common.net.api.RetrofitClient;
import com.evrevio.videopaper.common.util.UrlUtils;
import com.evrevio.videopaper.common.util.WallpaperUtils;
import com.evrevio.videopaper.setting.file.FileUtils2;
import com.evrevio.videopaper.util.AppPrefs;
import com.evrevio.videopaper.util.FeedbackAttachment;
import com.evrevio.videopaper.util.ToastUtil;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.phoneshow.bean.ContactInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;

import okhttp3.ResponseBody;

/**
 * Implements OnClickListener itself, but nothing in this class registers it, so onClick runs only
 * once something sets this view as its click listener.
 */
public class SetPhoneButton extends AppCompatTextView implements View.OnClickListener {
    private StatusListener statusListener;
    /**
     * Absolute path of the downloaded file. It is filled by isThemeExist when the file exists, by
     * setData from the download record, or by DownloadCallback.onData when the bean had no path
     * yet.
     */
    private String filePath;
    /**
     * Fill ratio recomputed on each downloading draw from animatedProgress; for example, 45 out of
     * a maximum of 100 gives 0.45.
     */
    private float progressFraction;

    private String sourceTag;

    /**
     * Makes UiHandler call applyCallShow at most once per button, even when several success
     * updates arrive; nothing resets it.
     */
    private boolean wallpaperApplied = false;
    private LinearLayout mainLayout;

    private boolean flagIdle = false;
    int setFromCanShu = 0;

    /**
     * When non-null, applyCallShow stores the image path on this contact's database record; when
     * null, the path goes to AppPrefs instead.
     */
    ContactInfo contactinfo = null;

    /**
     * Receives true when the label reflects a finished download: either at 100 percent while
     * downloading, or in the success state when the file exists on disk.
     */
    public interface StatusListener {
        void onStatusUpdated(boolean isUpdated);
    }




    /**
     * 进度条宽度
     */
    protected float strokeWidth = 0;
    /**
     * 动画进度变量
     */
    private float animatedProgress = -1;
    /**
     * 进度条最大值，最小值，目标进度
     */
    private int maxProgress;
    private int minProgress;
    /**
     * Value that the animator eases animatedProgress toward; setProgressText sets it only for
     * values inside minProgress..maxProgress.
     */
    private float targetProgress;
    /**
     * 中心内容文字
     */
    private String progressText;

    /**
     * 画笔，进度条内侧矩形RectF and 动画，
     */
    protected Paint paint;
    /**
     * Rebuilt on every draw from the measured size, so the shape follows layout changes without
     * needing a size-change hook.
     */
    private RectF rect;
    private ValueAnimator progressAnimator;
    /**
     * 是否有外框，进度条画笔颜色，背景颜色
     */
    protected boolean strokeEnabled;
    protected int progressColor;
    protected int backgroundColor;
    /**
     * 按钮圆角弧度
     */
    protected float cornerRadius;
    /**
     * 下载的视频的信息
     */
    private VideoBean videoBean;

    /**
     * 当前主题使用的状态
     */
    protected FileState fileState = FileState.STATE_UNKNOW;

    /**
     * Last FileEntity delivered through DownloadCallback.onData. onClick checks its state to
     * decide between pausing that task and starting a new download.
     */
    private FileEntity downloadEntity;


    /**
     * Created by setData, or lazily just before use. It receives events from the download client,
     * or direct calls from the wallpaper Rx pipeline.
     */
    private com.jalmelio.downloader.Callback.Stub downloadCallback;
    /**
     * Whole-number percentage from 0 to 100 derived from downloaded and total bytes. It is written
     * on callback threads and read when the label is refreshed.
     */
    private long progressPercent = 0;
    /**
     * Message code used for every UiHandler update, so removeMessages can drop queued refreshes
     * before a final state is posted.
     */
    private int updateWhat = 1;

    /**
     * Overwritten by onFail with the error text; the failed-state label itself comes from fixed
     * strings in updateTextForState.
     */
    private String failMessage = "下载失败,点击重新下载";


    /**
     * Skips all setup inside the layout editor. Otherwise the order matters: attributes are read
     * first, then defaults are set (which replaces the attribute corner radius), then the animator
     * is built. The software layer keeps drawing in a bitmap, where the SRC_ATOP fill in
     * drawButton composites against the rounded background drawn just before it.
     */
    public SetPhoneButton(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (isInEditMode()) {
            return;
        }
        readAttributes(context, attrs);
        initDefaults();
        initAnimator();
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public SetPhoneButton(Context context) {
        this(context, null);
    }

    public SetPhoneButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * For subclasses
     *
     * @param context
     * @param attrs
     */
    protected void readAttributes(Context context, AttributeSet attrs) {
        // Reads styleable indices 0, 1 and 2 as progress colour, background colour and corner
        // radius, falling back to a blue fill, a light grey track and square corners. Recycling in
        // finally releases the array even if a read throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DownloadProgressButton);
        try {
            progressColor = a.getColor(0, Color.parseColor("#3385FF"));
            backgroundColor = a.getColor(1, Color.parseColor("#E8E8E8"));
            cornerRadius = a.getDimension(2, 0);
        } finally {
            a.recycle();
        }
    }

    /**
     * 画笔，最大最小进度
     */
    private void initDefaults() {
        // Runs after readAttributes, so this replaces the attribute radius with half of the value
        // WallpaperUtils.dipToPx returns for 40.
        cornerRadius = WallpaperUtils.dipToPx(getContext(), 40f) / 2f;
        maxProgress = 100;
        minProgress = 0;
        animatedProgress = 0;
        strokeEnabled = false;
        paint = new Paint();


        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);//填充模式
        fileState = FileState.STATE_UNKNOW;
        invalidate();
    }

    private void initAnimator() {
        // A half-second animation from 0 to 1. On each frame it moves animatedProgress toward
        // targetProgress by the current animated fraction of the remaining gap.
        progressAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Going from 20 toward 60: at fraction 0.5 the value becomes 40, at 0.8 it becomes
                // 40 + 20 × 0.8 = 56, and at 1.0 it lands exactly on 60. Because the fraction
                // stays within 0..1, the bar never passes its target.
                animatedProgress = animatedProgress + (targetProgress - animatedProgress) * (float) animator.getAnimatedValue();
                invalidate();
            }
        });
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Paints the background first, so the TextView draws the label on top of it.
        if (!isInEditMode()) {
            drawContent(canvas);
        }
        super.onDraw(canvas);
    }

    private void drawContent(Canvas canvas) {
        drawButton(canvas);
    }

    /**
     * Must run before clicks or callbacks, because it creates the callback and binds the bean that
     * the other methods dereference. The state comes from the file on disk first, then from the
     * client's record for resid. A record that is downloading or paused gets this button's
     * callback re-attached, so further events update this view. Any exception falls back to
     * STATE_UNKNOW.
     */
    public void setData(VideoBean video, String tag) {

        initDownloadCallback();
        videoBean = video;
        sourceTag = tag;
        try {
            Log.e("SetPhoneData", "setData()-->isThemeExist:" + isThemeExist(videoBean));
            if (isThemeExist(videoBean)) {
                fileState = FileState.STATE_SUCCESS;
            } else {
                FileEntity fileEntity = MXDownloadClient.getInstance().queryById(videoBean.resid);
                if (fileEntity != null && fileEntity.fileState != null) {
                    Log.e("mxdownload", "存在下载记录:" + fileEntity.downloadSize + "======entity.name=====" + fileEntity.name);
                    fileState = fileEntity.fileState;
                    long downloadSizeL = fileEntity.downloadSize;
                    long totalSizeL = fileEntity.totalSize;
                    // Rebuilds the path the same way onData does: folder, then name, then a dot
                    // and the extension.
                    filePath = fileEntity.targetFolder + fileEntity.name + "." + fileEntity.extension;
                    videoBean.filePath = filePath;
                    if (FileState.STATE_DOWNLOADING == fileState || FileState.STATE_PAUSE == fileState) {
                        MXDownloadClient.getInstance().updateCallback(videoBean.resid, downloadCallback);
                    }
                    // Guards the division. For example, 3,000,000 of 12,000,000 bytes gives
                    // 300,000,000 / 12,000,000 = 25. With a zero total, the previous percentage is
                    // kept.
                    if (totalSizeL != 0) {
                        progressPercent = downloadSizeL * 100 / totalSizeL;
                    }
                } else {
                    fileState = FileState.STATE_UNKNOW;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            fileState = FileState.STATE_UNKNOW;
        }
        Log.e("SetPhoneBtn", "setData():" + fileState);
        updateTextForState();
    }

    /**
     * The stroke inset applies only when strokeEnabled is true; initDefaults turns it off and
     * nothing in this class turns it on. Every state except downloading paints a solid rounded
     * rectangle in progressColor.
     */
    protected void drawButton(Canvas canvas) {
        rect = new RectF();
        rect.left = strokeEnabled ? strokeWidth : 0;
        rect.top = strokeEnabled ? strokeWidth : 0;
        rect.right = getMeasuredWidth() - (strokeEnabled ? strokeWidth : 0);
        rect.bottom = getMeasuredHeight() - (strokeEnabled ? strokeWidth : 0);
        if (strokeEnabled) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(progressColor);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        switch (fileState) {
            case STATE_DOWNLOADING:
                float maxProgressNew = maxProgress + 0.0f;
                progressFraction = animatedProgress / maxProgressNew;
                paint.setColor(backgroundColor);
                canvas.save();
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                // SRC_ATOP keeps the progress rectangle only where the rounded background was just
                // drawn, so the fill follows the rounded corners instead of showing square ends.
                PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
                paint.setColor(progressColor);
                paint.setXfermode(xfermode);
                // Scales the right edge by the fraction. On a 300px-wide button with
                // animatedProgress 45, the fill ends at 300 × 0.45 = 135px.
                float right = rect.right * progressFraction;
                canvas.drawRect(rect.left, rect.top, right, rect.bottom, paint);
                canvas.restore();
                // Clears the transfer mode so later draws, including those for the other states,
                // paint normally.
                paint.setXfermode(null);
                break;
            case STATE_PENDING:
                paint.setColor(progressColor);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                break;
            case STATE_PAUSE:
                paint.setColor(progressColor);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                break;
            case STATE_CANCEL:
                paint.setColor(progressColor);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                break;
            case STATE_SUCCESS:
                paint.setColor(progressColor);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                break;
            case STATE_UNKNOW:
                paint.setColor(progressColor);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                break;
            case STATE_FAIL:
                paint.setColor(progressColor);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                break;
        }
    }

    /**
     * Maps fileState to label text and listener calls. setData and UiHandler call it on the view's
     * thread. Exceptions are swallowed, so a failure leaves the previous label in place.
     */
    private void updateTextForState() {
        try {
            switch (fileState) {
                case STATE_DOWNLOADING:
                    if (progressPercent == 100) {
                        if (filePath == null) {
                            // Called only for its side effect: when the file exists, it fills
                            // filePath.
                            isThemeExist(videoBean);
                        }

                        if (statusListener != null) {
                            statusListener.onStatusUpdated(true);
                        }
                    }
                    setProgressText("下载中：", progressPercent);
                    break;
                case STATE_PENDING:
                    setProgressText("等待中", 0);
                    break;
                case STATE_FAIL:
                    // Shows a toast with a network hint and resets the label to the default action
                    // text.
                    showStatusText("设为来电秀", "下载异常！请检查下网络");
                    break;
                case STATE_PAUSE:
                    setText("继续下载");
                    break;
                case STATE_CANCEL:
                    setText("继续下载");
                    break;
                case STATE_SUCCESS:
                    Log.e("SetPhoneBtn", "下载成功：" + filePath);
                    if (TextUtils.isEmpty(filePath)) {
                        // Again relies on the side effect that fills filePath before the File is
                        // built.
                        isThemeExist(videoBean);
                    }
                    final File file = new File(filePath);
                    Log.e("SetPhoneBtn", "主题文件是否存在：" + file.exists() + "<-->" + filePath);
                    if (file.exists()) {
                        // Records an analytics event every time this branch runs, which includes
                        // each success refresh from UiHandler.
                        MobclickAgent.onEvent(getContext(),"LD_Download_Wallpaper");
                        setText(getResources().getString(R.string.show_wallpaper_detailset));
                        if (statusListener != null) {
                            statusListener.onStatusUpdated(true);
                        }
                    } else {
                        setText("设为来电秀");
                    }
                    break;
                case STATE_UNKNOW:
                    // showWallpaperLabel also forces fileState back to STATE_UNKNOW.
                    showWallpaperLabel(videoBean);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Re-checks the disk first, so a file that appeared since setData goes straight to the apply
     * branch. Pending resumes the task and downloading ignores the tap. Unknown and failed start a
     * download, unless the last entity reported an unknown state, in which case that task is
     * paused. Paused resumes with the callback, and success applies the file.
     */
    @Override
    public void onClick(View v) {
        try {
            Log.i("SetPhoneBtn", "mThemeState=============" + fileState);
            if (isThemeExist(videoBean)) {
                fileState = FileState.STATE_SUCCESS;
                Log.i("SetPhoneBtn", "========apply============isThemeExist====true");
            } else {
                Log.i("SetPhoneBtn", "========apply============isThemeExist====false");
            }
            switch (fileState) {
                case STATE_PENDING:
                    MXDownloadClient.getInstance().resumeDownload(videoBean.resid, downloadCallback);
                    break;
                case STATE_DOWNLOADING:
                    Log.i("SetPhoneClick", "-----下载中");
                    break;
                case STATE_UNKNOW:
                    if (videoBean != null) {
                        if (downloadEntity != null && downloadEntity.fileState == FileState.STATE_UNKNOW) {
                            MXDownloadClient.getInstance().pauseDownload(videoBean.resid);
                        } else {
                            startDownload();
                        }
                    }
                    break;
                case STATE_FAIL:
                    if (videoBean != null) {
                        if (downloadEntity != null && downloadEntity.fileState == FileState.STATE_UNKNOW) {
                            MXDownloadClient.getInstance().pauseDownload(videoBean.resid);
                        } else {
                            Log.i("SetPhoneBtn", "mThemeState=======nuknow02======");
                            startDownload();
                        }
                    }

                    break;
                case STATE_CANCEL:
                    // a cancelled task is gone from the service, so it starts afresh
                    if (videoBean != null) {
                        startDownload();
                    }
                    break;
                case STATE_PAUSE:
                    // The callback is null when setData was never called for this button.
                    if (downloadCallback == null) {//异常情况
                        initDownloadCallback();
                    }
                    MXDownloadClient.getInstance().resumeDownload(videoBean.resid, downloadCallback);
                    break;
                case STATE_SUCCESS:
                    Log.e("SetPhoneBtn", "下载成功：" + filePath);
                    if (TextUtils.isEmpty(filePath)) {
                        isThemeExist(videoBean);
                    }
                    final File file = new File(filePath);
                    Log.e("SetPhoneBtn", "主题文件是否存在：" + file.exists() + "<-->" + filePath);
                    // Applies only when the file is actually on disk; otherwise the download
                    // starts again.
                    if (file.exists()) {
                        setText(getResources().getString(R.string.show_wallpaper_detailset));
                        Log.i("SetPhoneBtn", "========apply====mThemePath============" + filePath);

                        applyCallShow();
                    } else {
                        setText(getResources().getString(R.string.show_wallpaper_detailset));
                        startDownload();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置进度文字动画
     *
     * @param progress
     */
    public void setProgressText(String str, float progress) {
        // Accepts progress within 0..100: it formats the value without decimals (37.6 becomes
        // "38", using half-even rounding) and animates toward it. Below 0, the bar snaps to empty
        // and the old text stays. Above 100, the bar fills completely and the raw float is shown,
        // for example 120.0%.
        if (progress >= minProgress && progress <= maxProgress) {
            DecimalFormat df = new DecimalFormat("##0");
            progressText = str + df.format(progress) + "%";
            targetProgress = progress;
            // start restarts the animation from fraction 0, so a new target eases from wherever
            // animatedProgress currently is.
            if (progressAnimator.isRunning()) {
                progressAnimator.start();
            } else {
                progressAnimator.start();
            }
        } else if (progress < minProgress) {
            animatedProgress = 0;
        } else if (progress > maxProgress) {
            animatedProgress = 100;
            progressText = str + progress + "%";
        }
        // Wallpaper downloads show a fixed downloading label instead of a percentage, although the
        // bar still animates.
        if (videoBean != null && videoBean.iswallpaper) {
            setText("下载中");
        } else {
            setText(progressText);
        }
    }

    /**
     * Builds the idle label: the set-as string, plus the formatted byte size in full-width
     * parentheses for videos. The first 6 characters get the name style and the rest get the size
     * style, so setSpan requires the resource string to be at least 6 characters long.
     */
    public void showWallpaperLabel(VideoBean videoBean) {
        fileState = FileState.STATE_UNKNOW;
        DecimalFormat df = new DecimalFormat("##0");
        String size = getResources().getString(R.string.show_wallpaper_detailset);
        if (!videoBean.iswallpaper) {
            long videoSize = videoBean.size;
            String realSize = FileUtils2.formatSize(videoSize);
            size += "（" + realSize + "）";
        }
        SpannableString spannableString = new SpannableString(size);
        spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.VideoNameStyle), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.VideoSizeStyle), 6, size.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannableString);

    }

    /**
     * Pairs a short toast with a new label; updateTextForState uses it for the failed state.
     */
    public void showStatusText(String ele, String text) {
        ToastUtil.showShort(getContext(), text);
        setText(ele);
    }

    /**
     * 下载功能实现
     */
    private void startDownload() {

        // Returns before anything is created when ToastUtil's environment check for videoBean.size
        // fails.
        if (!ToastUtil.checkDownloadEnvironment(getContext(), videoBean.size)) {
            return;
        }

        FileEntity task = new FileEntity();
        // Wallpapers use the image source URL and the item title; videos use the bean's own URL
        // and title.
        task.url = videoBean.iswallpaper ? videoBean.WallpaperPOJOItem.src.url : videoBean.url;
        task.id = videoBean.resid;
        task.autoOpen = false;
        task.coverDownload = false;
        task.notification_title = videoBean.iswallpaper ? videoBean.WallpaperPOJOItem.title : videoBean.title;
        task.notificationType = NotificationType.TICKER;
        task.notification_icon_id = R.drawable.icon;

        if (videoBean.iswallpaper) {
            task.downType = DownType.PHOTO;
            if (TextUtils.isEmpty(videoBean.WallpaperPOJOItem.title)) {
                // With an empty item title, only the bean title falls back to resid; the task name
                // still uses the empty item title, giving "resid@".
                videoBean.title = videoBean.resid;
            }
            // For example, resid 42 and title Sea give the name 42@Sea with extension jpg inside
            // wallpaperDir.
            task.name = videoBean.resid + "@" + videoBean.WallpaperPOJOItem.title;//名称：ID@标题
            task.extension = "jpg";//扩展名
            task.targetFolder = PathHelper.Paths.wallpaperDir;//目标路径
        } else {
            task.downType = DownType.OTHER;
            // Videos are named after the URL's file name with an .mxv extension in videoDir, the
            // same folder, name and extension that isThemeExist checks.
            String mFileName = UrlUtils.fileNameFromUrl(videoBean.url);
            task.name = mFileName;
            task.extension = "mxv";
            task.targetFolder = PathHelper.Paths.videoDir;
        }

        try {
            // Wallpapers bypass the download client, and the callback is driven directly. onData
            // runs first, on the calling thread, so it can fill videoBean.filePath before
            // saveBitmap writes to that path.
            if (videoBean.iswallpaper) {
                if (downloadCallback != null) {
                    downloadCallback.onData(task);
                    downloadCallback.onStart();
                }
                FeedbackAttachment.createDir(task.targetFolder);
                // Weak references let the button and the bean be collected while the request is in
                // flight; each handler returns early once the button is gone.
                final WeakReference<VideoBean> beanRef = new WeakReference<>(videoBean);
                final WeakReference<SetPhoneButton> buttonRef = new WeakReference<>(this);
                if (downloadCallback == null) {
                    initDownloadCallback();
                }
                // Both the request and the response handling run on io threads; UI changes go back
                // through runOnUiThread.
                RetrofitClient.getInstance().createService(DownloadService2.class)
                        .download(videoBean.WallpaperPOJOItem.src.url).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Observer() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object o) {
                                handleResponse((ResponseBody) o);
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (buttonRef.get() == null) {
                                    return;
                                }
                                 // Reports failure through the callback on the UI thread; anything
                                 // thrown there is swallowed.
                                 Activity activity = findActivity(buttonRef.get().getContext());
                                 activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                buttonRef.get().downloadCallback.onFail("");
                                            } catch (Exception e) {
                                            }
                                        }
                                    });
                            }

                            @Override
                            public void onComplete() {
                            }

                            public void handleResponse(final ResponseBody response) {
                                if (buttonRef.get() == null) {
                                    return;
                                }
                                final SetPhoneButton button = buttonRef.get();
                                Activity activity = findActivity(button.getContext());
                                final boolean ok;
                                if (beanRef.get() == null) {
                                    ok = false;
                                } else {
                                    VideoBean video = beanRef.get();
                                    boolean successed = false;
                                    try {
                                        // Reads the whole body into memory, decodes it and
                                        // re-encodes it to video.filePath. A failed decode yields
                                        // a null bitmap, which saveBitmap rejects, and any
                                        // exception leaves successed false.
                                        byte[] imgByte = response.bytes();
                                        Bitmap img = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
                                        successed = button.saveBitmap(task, video.filePath, img);
                                    } catch (Exception e) {
                                    }

                                    ok = successed;
                                }
                                // The result goes to onSuccess or onFail on the UI thread, and
                                // those methods in turn post to uiHandler.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (ok) button.downloadCallback.onSuccess();
                                            else button.downloadCallback.onFail("");
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                            }
                        });
            } else {
                // Videos go to the download client, which reports progress and results through the
                // same callback.
                MXDownloadClient.getInstance().download(task, downloadCallback);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        onDownloadStarted();
    }

    /**
     * Returns false without writing for an empty path, a null bitmap or a null task. mkdir creates
     * only the last folder level, so a missing parent folder makes it fail. An extension of png
     * selects PNG and anything else selects JPEG; startDownload always sets jpg, so wallpapers are
     * written as JPEG at quality 100.
     */
    private boolean saveBitmap(FileEntity task, String path, Bitmap bitmap) {
        if (TextUtils.isEmpty(path) || bitmap == null || task == null) {
            return false;
        }
        File file = new File(task.targetFolder);
        if (!file.exists()) {
            if (!file.mkdir()) {
                return false;
            }
        }
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(path);
            bitmap.compress(TextUtils.equals(task.extension.toLowerCase(), "png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void onDownloadStarted() {
        if (videoBean != null && videoBean.resid != null && videoBean.resid.length() > 0) {
            new Thread() {

                @Override
                public void run() {
                    boolean iswallpaper = videoBean.iswallpaper;
                }
            }.start();
        }
    }

    /**
     * Derives the expected path from the bean: PathHelper's wallpaper path, a local video's own
     * URL, or videoDir plus the URL file name plus .mxv. It stores the path in filePath only when
     * the file exists, which is why callers also invoke it just to fill filePath. For local videos
     * it also overwrites video.filePath with the URL.
     */
    public boolean isThemeExist(VideoBean video) {
        boolean isThemeExist;
        String path;
        if (video.iswallpaper) {
            path = PathHelper.wallpaperFilePath(video);
            Log.i("SetPhoneBtn", "1========apply=====iswallpaper=======isThemeExist====true====" + path);
        } else {
            Log.i("SetPhoneBtn", "2========apply=====iswallpaper=======isThemeExist====true====" + "");
            if (video.isLocal) {
                video.filePath = video.url;
                path = video.filePath;
            } else {
                String mFileName = UrlUtils.fileNameFromUrl(video.url);
                path = PathHelper.Paths.videoDir + mFileName + ".mxv";
            }
        }

        isThemeExist = new File(path).exists();
        if (isThemeExist) {
            filePath = path;
        }
        return isThemeExist;
    }





    /**
     * Replaces any earlier callback. An older one still holds its own weak reference to this
     * button, so events from a task that keeps it continue to reach this view.
     */
    private void initDownloadCallback() {
        Log.i("SetPhoneBtn", "onStart=====initDownload=======");
        downloadCallback = new DownloadCallback(this);
    }


    /**
     * 下载完成后设置来电秀
     */
    private void applyCallShow() {
        // Stops once the hosting Activity is destroyed; isDestroyed exists only from API 17, hence
        // the version check. Only wallpaper beans are applied.
        Activity mContext = findActivity(getContext());
        if (mContext == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (mContext.isDestroyed()) {
                return;
            }
        }
        if (videoBean != null && videoBean.iswallpaper) {
            // With a contact, the path and image type are stored on that contact, updating an
            // existing row or otherwise inserting a new one. Without a contact, the path is saved
            // through AppPrefs.setCallImagePath.
            if (contactinfo != null) {
                contactinfo.showFilePath = filePath;
                contactinfo.showFileType = "isimage";
                Log.i("CallShow", "tt========DownloadProgressButton======PreviewPresenter====isCallShow===");
                if (!DatabaseManager.getInstance(mContext).updateContactIfExists(contactinfo)) {
                    Log.i("CallShow", "qq========DownloadProgressButton======PreviewPresenter====isCallShow==testlong==" + DatabaseManager.getInstance(mContext).insertContact(contactinfo));
                } else {
                    Log.i("CallShow", "DownloadProgressButton======PreviewPresenter====videoBean.filePath===存在==");
                }
                Toast.makeText(mContext, contactinfo.contactName + "的来电秀设置成功", Toast.LENGTH_LONG).show();
            } else {
                AppPrefs.setCallImagePath(mContext, filePath);
                Toast.makeText(mContext, "该图片设为来电秀成功", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Replaces any previous listener; passing null stops the notifications.
     */
    public void setUpdateViewStatus(StatusListener simpleViewPagerIndicator) {
        statusListener = simpleViewPagerIndicator;
    }

    /**
     * Built with the no-argument Handler constructor during field initialisation, so it runs on
     * the looper of the thread that creates the view. It holds the button weakly so that queued
     * messages do not keep it alive.
     */
    private static class UiHandler extends Handler {
        WeakReference<SetPhoneButton> buttonRef;

        public UiHandler(SetPhoneButton button) {
            buttonRef = new WeakReference<SetPhoneButton>(button);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SetPhoneButton button = buttonRef.get();
            if (button == null) {
                return;
            }
            // Every message refreshes the label; the message code itself is not inspected.
            button.updateTextForState();
            if (button.fileState == FileState.STATE_SUCCESS) {
                if (!button.wallpaperApplied) {
                    button.wallpaperApplied = true;
                    button.applyCallShow();
                }
                if (button.videoBean.iswallpaper) {
                    File file = new File(PathHelper.Paths.wallpaperDir + button.videoBean.resid + "@" + button.videoBean.WallpaperPOJOItem.title + ".jpg");
                    if (AppInitializer.localVideos == null) {
                        AppInitializer.localVideos = new ArrayList<>();
                    }
                    boolean isUpdated = AppInitializer.localVideos.contains(file);
                    if (!isUpdated) {
                        AppInitializer.localVideos.add(file);
                    }
                }
            }
        }
    }

    /**
     * A binder stub, so its methods can run on a binder thread, and the wallpaper path also calls
     * them directly. Each method writes state on the button and posts updateWhat to uiHandler
     * rather than touching the view, and returns early once the button has been collected.
     */
    private static class DownloadCallback extends com.jalmelio.downloader.Callback.Stub {
        private int progressCounter = 0;
        WeakReference<SetPhoneButton> buttonRef;
        private FileEntity fileEntity;

        public DownloadCallback(SetPhoneButton button) {
            buttonRef = new WeakReference<SetPhoneButton>(button);
        }

        @Override
        public void onData(FileEntity entity) throws RemoteException {
            Log.i("SetPhoneBtn", "onData");
            fileEntity = entity;
            SetPhoneButton button = buttonRef.get();
            if (button == null) {
                return;
            }
            button.downloadEntity = fileEntity;
            if (button.videoBean != null && TextUtils.isEmpty(button.videoBean.filePath)) {
                button.videoBean.filePath = button.downloadEntity.targetFolder + button.downloadEntity.name + "." + button.downloadEntity.extension;
                button.filePath = button.downloadEntity.targetFolder + button.downloadEntity.name + "." + button.downloadEntity.extension;
            }
        }

        @Override
        public void onPending() throws RemoteException {
            Log.i("SetPhoneBtn", "onPending");
            SetPhoneButton button = buttonRef.get();
            if (button == null) {
                return;
            }
            button.fileState = FileState.STATE_PENDING;
            button.uiHandler.sendEmptyMessage(button.updateWhat);
        }

        @Override
        public void onStart() throws RemoteException {
            Log.i("SetPhoneBtn", "onStart============");
            // Resets the counter so throttling starts fresh for each download.
            progressCounter = 0;
            SetPhoneButton button = buttonRef.get();
            if (button == null) {
                return;
            }
            button.fileState = FileState.STATE_DOWNLOADING;
            button.uiHandler.sendEmptyMessage(button.updateWhat);
        }

        @Override
        public void onProgress(long downloadedSize, long totalSize) throws RemoteException {
            Log.i("SetPhoneBtn", "onProgress" + downloadedSize + "/" + totalSize);
            SetPhoneButton button = buttonRef.get();
            if (button == null) {
                return;
            }
            button.fileState = FileState.STATE_DOWNLOADING;
            // Guards against a zero total. For example, 5,242,880 of 20,971,520 bytes gives 25,
            // with the division done in long before the int cast.
            button.progressPercent = totalSize != 0 ? (int) (downloadedSize * 100 / totalSize) : 0;
            progressCounter++;
            // Posts only every second progress event to limit UI work. Calls 1 to 5 post on calls
            // 2 and 4, so the shown percentage can trail by one event.
            if (progressCounter % 2 == 0) {
                button.uiHandler.sendEmptyMessage(button.updateWhat);
            }
        }

        @Override
        public void onPause() throws RemoteException {
            Log.i("SetPhoneBtn", "onPause" );
            SetPhoneButton button = buttonRef.get();
            if (button == null) {
                return;
            }
            button.fileState = FileState.STATE_PAUSE;
            button.uiHandler.sendEmptyMessage(button.updateWhat);
        }

        @Override
        public void onSuccess() throws RemoteException {
            Log.i("SetPhoneBtn", "onSuccess");
            SetPhoneButton button = buttonRef.get();
            if (button == null) {
                return;
            }
            // Drops queued refreshes so that exactly one update follows the state change.
            button.uiHandler.removeMessages(button.updateWhat);
            button.fileState = FileState.STATE_SUCCESS;
            // Forces 100 so a later refresh never shows a partial percentage after completion.
            button.progressPercent = 100;
            button.uiHandler.sendEmptyMessage(button.updateWhat);
        }

        @Override
        public void onStop() throws RemoteException {
            Log.i("SetPhoneBtn", "onStop" );
            SetPhoneButton button = buttonRef.get();
            if (button == null) {
                return;
            }
            button.uiHandler.removeMessages(button.updateWhat);
            // A stop maps to STATE_CANCEL, which onClick answers by starting a fresh download.
            button.fileState = FileState.STATE_CANCEL;
            button.uiHandler.sendEmptyMessage(button.updateWhat);
        }

        @Override
        public void onFail(String errorInfo) throws RemoteException {
            Log.i("SetPhoneBtn", "onFailed:" + errorInfo);
            SetPhoneButton button = buttonRef.get();
            if (button == null) {
                return;
            }
            button.uiHandler.removeMessages(button.updateWhat);
            button.failMessage = errorInfo;
            button.fileState = FileState.STATE_FAIL;
            button.uiHandler.sendEmptyMessage(button.updateWhat);
        }
    }
    /**
     * Field initialisers run before the constructor body, so this handler exists before setData or
     * any callback uses it, even though it is declared after the nested classes.
     */
    private Handler uiHandler = new UiHandler(this);

    /**
     * Returns parent Activity context. A {@link ContextWrapper} can wrap around a context, but most
     * of the time from within an {@link View} we just want to get to the {@Link Activity} context.
     *
     * @param context A context
     * @return Activity context
     */
    private Activity findActivity(Context context) {
        // Walks down the wrapper chain. When no Activity is found, it throws IllegalStateException
        // instead of returning null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }

        throw new IllegalStateException("The MediaRouteButton's Context is not an Activity.");
    }

    public int getSetFromCanShu() {
        return setFromCanShu;
    }

    public void setSetFromCanShu(int setFromCanShu) {
        this.setFromCanShu = setFromCanShu;
    }

    public ContactInfo getContactinfo() {
        return contactinfo;
    }

    /**
     * Read by applyCallShow at apply time; null selects the preference path.
     */
    public void setContactinfo(ContactInfo contactinfo) {
        this.contactinfo = contactinfo;
    }

    public void setCheckMain(LinearLayout mainLayout) {
        this.mainLayout = mainLayout;
    }
}
