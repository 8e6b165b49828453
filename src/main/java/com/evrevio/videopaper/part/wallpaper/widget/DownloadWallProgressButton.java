/*
 * Implements a rounded, text-labelled button that downloads one VideoBean (a still wallpaper or a
 * video) and then applies it. setData first looks for a finished file on disk, then for a record
 * in MXDownloadClient, and sets `state`. refreshState turns that state into the label, and
 * drawProgress turns it into the background. Taps go to onClick, which starts, resumes or applies
 * depending on `state`. Download events reach DownloadCallback, which only writes shared fields
 * (`state`, `downloadPercent`, `filePath`, `fileEntity`) and posts a message. UiHandler then
 * re-runs refreshState on its own thread and applies the file once the state is a success.
 */
package com.evrevio.videopaper.part.wallpaper.widget;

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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalmelio.downloader.FileEntity;
import com.jalmelio.downloader.MXDownloadClient;
import com.jalmelio.downloader.entity.DownType;
import com.jalmelio.downloader.entity.FileState;
import com.jalmelio.downloader.entity.NotificationType;
import com.umeng.analytics.MobclickAgent;
import com.evrevio.videopaper.PathHelper;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.cache.AppInitializer;
import com.evrevio.videopaper.common.net.api.DownloadService2;
import com.evrevio.videopaper.common.net.api.RetrofitClient;
import com.evrevio.videopaper.common.util.UrlUtils;
import com.evrevio.videopaper.common.util.WallpaperUtils;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.wallpaper.apply.UseVideoHelper;
import com.evrevio.videopaper.setting.file.FileUtils2;
import com.evrevio.videopaper.util.FeedbackAttachment;
import com.evrevio.videopaper.util.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;

import okhttp3.ResponseBody;

/**
 * Implements OnClickListener so that onClick can serve as the tap handler once some caller
 * registers it. onDraw paints the state background before the superclass draws the text, so the
 * label always sits on top of the fill.
 */
public class DownloadWallProgressButton extends AppCompatTextView implements
		View.OnClickListener {

	/**
	 * Rebuilt on every draw from the measured size, so it always matches the current bounds.
	 */
	private RectF progressRect;

	protected int progressColor;
	protected int backgroundColor;

	protected float cornerRadius;
	protected float borderWidth = 0;

	/**
	 * Value that animatedProgress eases toward, in the 0..100 range of min/maxProgress.
	 */
	private float targetProgress;
	/**
	 * Starts at -1 but initView sets it to 0 before any draw. The animator moves it a fraction of
	 * the remaining gap on each frame.
	 */
	private float animatedProgress = -1f;
	private ValueAnimator progressAnimator;

	protected Paint paint;

	protected boolean hasBorder;


	/**
	 * Both bounds are set in initView (0 and 100), so progress values are percentages.
	 */
	private int maxProgress;
	private int minProgress;
	private String progressText;

	/**
	 * animatedProgress divided by maxProgress, recomputed in drawProgress for the width of the
	 * downloading fill.
	 */
	private float progressRatio;

	private String extraInfo;
	public CheckBox checkBoxFirst;
	public CheckBox checkBoxSecond;
	private LinearLayout checkMainLayout;

	/**
	 * Set only by UiHandler and never cleared here, so applyWallpaper runs automatically at most
	 * once per view even if several success messages arrive.
	 */
	private boolean applied = false;

	private  boolean hasDrawn = false;

	/**
	 * Drives three things: the background in drawProgress, the label in refreshState and the
	 * action in onClick. Callbacks write it off the UI thread and the handler reads it.
	 */
	protected FileState state = FileState.STATE_UNKNOW;

	/**
	 * Whole percent 0..100 of the current download, written by onProgress/onSuccess or derived
	 * from a stored record in setData.
	 */
	private long downloadPercent = 0;

	/**
	 * Entity last passed to DownloadCallback.onData; onClick checks its fileState before starting
	 * a new download.
	 */
	private FileEntity fileEntity;
	/**
	 * Single message code for every refresh, so removeMessages can clear all pending refreshes at
	 * once.
	 */
	private int messageWhat = 1;

	/**
	 * Item bound by setData; most methods dereference it, so setData must run before clicks or
	 * downloads.
	 */
	private VideoBean videoBean;


	/**
	 * Tells the owner that the item became usable; the shown code only ever passes true.
	 */
	public interface ViewStatusListener {
		void onStatusChanged(boolean isComplete);
	}

	private ViewStatusListener viewStatusListener;

	@Override
	public void onClick(View arg0) {
	 
		try {
			Log.i("dadi", "mThemeState=============" + state);

			// A file already on disk overrides whatever state the callbacks left, so tapping a
			// finished item always goes to the apply branch.
			if (checkThemeExists(videoBean)) {
				state = FileState.STATE_SUCCESS;
				Log.i("dadi", "========apply============isThemeExist====true");
			} else {
				Log.i("dadi", "========apply============isThemeExist====false");
			}

			switch (state) {
				case STATE_DOWNLOADING:
					Log.i("LPN", "-----下载中");
					break;

				// A pending download is resumed with the existing callback.
				case STATE_PENDING: {
					MXDownloadClient.getInstance().resumeDownload(
							videoBean.resid, downloadCallback);

				}
				break;

				// Creates a callback first if none exists, so resumed events still reach this
				// view.
				case STATE_PAUSE: {
					if (downloadCallback == null) {
						initCallback();
					}
					MXDownloadClient.getInstance().resumeDownload(
							videoBean.resid, downloadCallback);
				}
				break;

				case STATE_SUCCESS: {
					Log.e("dadi", "下载成功：" + filePath);
					// checkThemeExists fills the filePath field only when the expected file
					// exists.
					if (TextUtils.isEmpty(filePath)) {
						checkThemeExists(videoBean);
					}
					File f1 = new File(filePath);
					Log.e("dadi", "主题文件是否存在：" + f1.exists() + "<-->" + filePath);

					// Only an existing file is applied; otherwise the label is just reset to the
					// use text.
					if (f1.exists()) {
						setText(getResources().getString(
								videoBean.iswallpaper ? R.string.use_wallpaper
										: R.string.use_wallpaper_video));

						Log.i("dadi",
								"========apply====mThemePath============" + filePath);

						applyWallpaper();

						onApplied();

					} else {
						setText(getResources().getString(
								videoBean.iswallpaper ? R.string.use_wallpaper
										: R.string.use_wallpaper_video));
					}

				}
				break;

				// If an earlier onData delivered an entity whose own state is still unknown, the
				// download is treated as already running and is paused instead of started a second
				// time.
				case STATE_UNKNOW: {
					if (videoBean != null) {
						if (fileEntity != null) {
							if (fileEntity.fileState == FileState.STATE_UNKNOW) {
								MXDownloadClient.getInstance().pauseDownload(
										videoBean.resid);
								return;
							}
						}

						startDownload();
					}
				}
				break;

				// Retrying after a failure follows the same rule as the unknown case: pause an
				// entity that is still unresolved, otherwise start over.
				case STATE_FAIL: {
					if (videoBean != null) {
						if (fileEntity != null) {
							if (fileEntity.fileState == FileState.STATE_UNKNOW) {
								MXDownloadClient.getInstance().pauseDownload(
										videoBean.resid);
								return;
							}
						}
						Log.i("dadi",
								"mThemeState=======nuknow02======");
						startDownload();
					}
				}
				break;

				default:
					break;

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		}

	public DownloadWallProgressButton(Context context) {
		this(context, null);
	}

	public DownloadWallProgressButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DownloadWallProgressButton(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// In the layout editor the constructor stops here, leaving paint and animator null; onDraw
		// also skips drawing in edit mode, so they are never used there.
		if(isInEditMode())
			return;
		readStyledAttributes(context, attrs);

		initView();

		initAnimator();

		// Software layer, so the SRC_ATOP fill in drawProgress composites against the rounded
		// background drawn just before it in the same layer.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);

	}

	// 自定义属性
	protected void readStyledAttributes(Context context, AttributeSet attrs) {
		// Attributes are read by index 0, 1 and 2 of the styleable, with fixed fallback colors and
		// a zero radius. The array is recycled in finally even if a read throws.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.DownloadProgressButton);
		try {
			progressColor = typedArray.getColor(0,
					Color.parseColor("#3385FF")); 
			backgroundColor = typedArray.getColor(1,
					Color.parseColor("#E8E8E8"));
			cornerRadius = typedArray.getDimension(2, 0);
		} finally {
			typedArray.recycle();
		}
	}

	// 初始化
	private void initView() { 
		// Runs after readStyledAttributes, so the styled corner radius is replaced by half of the
		// 40dp value, which gives round ends on a button of that height.
		cornerRadius = WallpaperUtils.dipToPx(getContext(), 40F) / 2.0F;
		maxProgress = 100;
		minProgress = 0;
		animatedProgress = 0f;
		hasBorder = false;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		state = FileState.STATE_UNKNOW;
		invalidate();
	}

	// 设置进度的动画
	private void initAnimator() {
		// Each update computes animated += value * (target - animated). From 20 toward 60, an
		// update at value 0.5 gives 20 + 0.5*40 = 40, and the final update at value 1 gives 40 +
		// 1*20 = 60, landing exactly on the target.
		progressAnimator = ValueAnimator.ofFloat(0, 1).setDuration(500);
		progressAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float animatedValue = (float) animation
								.getAnimatedValue();
						animatedProgress = animatedProgress + animatedValue
								* (targetProgress - animatedProgress);
						invalidate();
					}
				});
	}

	// 绘制
	@Override
	protected void onDraw(Canvas canvas) {
		
	 
		if(!isInEditMode()){
			drawButton(canvas);
		}
		super.onDraw(canvas);
	}

	private void drawButton(Canvas canvas) {
		drawProgress(canvas);
	}
	 
	
	
	// 设置文本
	public void setSizedText(VideoBean bean) {

		// Index 0 marks the plain initial label; showSuccessState uses 3.
		stateIndex = 0;
		String text = "";

		DecimalFormat df = new DecimalFormat("##0");
		text = getResources()
				.getString(
						bean.iswallpaper ? R.string.use_wallpaper
								: R.string.use_wallpaper_video)
				+ "（" + FileUtils2.formatSize(bean.size) + "）";

		// The first six characters get the name style and the rest, including the size in
		// full-width brackets, get the size style.
		SpannableString text_spa = new SpannableString(text);
		TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(
				getContext(), R.style.VideoNameStyle);
		text_spa.setSpan(textAppearanceSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text_spa.setSpan(new TextAppearanceSpan(getContext(),
				R.style.VideoSizeStyle), 6, text.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(text_spa);
	}

	public void showSuccessState() {

		stateIndex = 3;
		state = FileState.STATE_SUCCESS;
		setText(getResources()
				.getString(
						videoBean.iswallpaper ? R.string.use_wallpaper
								: R.string.use_wallpaper_video));

	}

	// 设置百分比
	public void setProgressValue(String downloadingText, float progress) {
		// Inside 0..100 the animator restarts toward the new target, and because each step is
		// relative to the current value it continues smoothly from wherever it was. Example: 42.6
		// formats as "43" with the "##0" pattern. Below 0 the fill resets and the previous text
		// stays; above 100 the fill snaps full and the raw float is printed, e.g. "120.0%".
		if (progress >= minProgress && progress <= maxProgress) {
			DecimalFormat df = new DecimalFormat("##0");
			progressText = downloadingText + df.format(progress) + "%";
			targetProgress = progress;
			if (progressAnimator.isRunning()) {
				progressAnimator.start();
			} else {
				progressAnimator.start();
			}
		} else if (progress < minProgress) {
			animatedProgress = 0f;
		} else if (progress > maxProgress) {
			animatedProgress = 100f;
			progressText = downloadingText  + progress + "%";
		}

		setText(progressText);
	}

	public void setData(VideoBean bean, String extraInfo) {
		// Each call makes a fresh callback; older callbacks still registered with the downloader
		// keep only a weak link back to this view.
		initCallback();
		this.videoBean = bean;
		this.extraInfo = extraInfo;

		try {

			Log.e("TYM", "setData()-->isThemeExist:" + checkThemeExists(videoBean));
			if(checkThemeExists(this.videoBean)){
				state = FileState.STATE_SUCCESS;
			}else {

				// With no file on disk, a stored download record decides the state and rebuilds
				// the target path as folder + name + "." + extension.
				FileEntity entity = MXDownloadClient.getInstance().queryById(
						this.videoBean.resid);
				if (entity != null && entity.fileState != null) {
					Log.e("mxdownload", "存在下载记录:" + entity.downloadSize
							+ "======entity.name====="+ entity.name);
					state = entity.fileState;
					long downSize = entity.downloadSize;
					long totalSize = entity.totalSize;

					filePath = entity.targetFolder + entity.name + "."
							+ entity.extension;
					videoBean.filePath = filePath;

					// Only running or paused downloads have the new callback attached, so their
					// later events update this view.
					if (FileState.STATE_DOWNLOADING == state
							|| FileState.STATE_PAUSE == state) {
						MXDownloadClient.getInstance().updateCallback(
								videoBean.resid, downloadCallback);
					}

					// Example: 30 of 120 bytes gives 30*100/120 = 25. A zero total leaves the
					// previous percent unchanged.
					if (totalSize != 0) {
						downloadPercent = downSize * 100 / totalSize;
					}

				} else {
					state = FileState.STATE_UNKNOW;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while reading the record falls back to the state that offers a fresh
			// download.
			state = FileState.STATE_UNKNOW;
		}

		Log.e("dadi", "setData():" + state);

		refreshState();
	}

	// 根据不同状态绘制不同样式
	protected void drawProgress(Canvas canvas) {
		// hasBorder is false after initView, so the rectangle normally covers the whole measured
		// view.
		progressRect = new RectF();
		progressRect.left = hasBorder ? borderWidth : 0;
		progressRect.top = hasBorder ? borderWidth : 0;
		progressRect.right = getMeasuredWidth()
				- (hasBorder ? borderWidth : 0);
		progressRect.bottom = getMeasuredHeight()
				- (hasBorder ? borderWidth : 0);

		if (hasBorder) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(progressColor);
			paint.setStrokeWidth(borderWidth);
			canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius,paint);
		}
		paint.setStyle(Paint.Style.FILL);

		switch (state) {
		case STATE_DOWNLOADING:
			// Background first, then the progress color in SRC_ATOP mode, which keeps only the
			// part of the bar that lies over the rounded background. The fill therefore follows
			// the rounded ends.
			progressRatio = animatedProgress / (maxProgress + 0f);
			paint.setColor(backgroundColor);
			canvas.save();
			canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, paint);

			PorterDuffXfermode pdf = new PorterDuffXfermode(
					PorterDuff.Mode.SRC_ATOP);

			paint.setColor(progressColor);
			paint.setXfermode(pdf);
			// The right edge scales the full right edge, e.g. width 300 at ratio 0.4 ends at 120.
			float right = progressRect.right * progressRatio;
			canvas.drawRect(progressRect.left, progressRect.top, right,progressRect.bottom, paint);

			canvas.restore();
			// The transfer mode is cleared because the same Paint is reused for every later draw.
			paint.setXfermode(null);
			break;
		// Every state except downloading draws one solid rounded rectangle in the progress color.
		case STATE_PENDING:
			paint.setColor(progressColor);
			canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius,paint);
			break;

		case STATE_PAUSE:
			paint.setColor(progressColor);
			canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius,paint);
			break;
		case STATE_CANCEL:
			paint.setColor(progressColor);
			canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius,paint);
			break;
		case STATE_SUCCESS:
			paint.setColor(progressColor);
			canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius,paint);
			break;
		case STATE_UNKNOW:
			paint.setColor(progressColor);
			canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius,paint);
			break;
		case STATE_FAIL:
			paint.setColor(progressColor);
			canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius,paint);
			break;
		}

	}

	/**
	 * Maps `state` to the label. It is called from setData, from bindCheckBoxes and from every
	 * UiHandler message, so it must be cheap and repeatable, and any exception is only printed.
	 */
	private void refreshState() {
		try {

			switch (state) {
			case STATE_DOWNLOADING:
				// At 100 percent the listener hears completion before the final label is set.
				if (downloadPercent == 100) {
					// 下载完成,回调适配器
					if (filePath == null) {
						checkThemeExists(videoBean);
					}

					if (viewStatusListener != null) {
						viewStatusListener.onStatusChanged(true);
					}
				}

				showProgressText("下载中：", downloadPercent);
				break;
			case STATE_PENDING:

				showProgressText("等待中", 0);
				break;
			// Paused and cancelled downloads share the continue-download label.
			case STATE_PAUSE:
				setText("继续下载");
				break;
			case STATE_CANCEL: 
				setText("继续下载");
				break;
			case STATE_SUCCESS:
				Log.e("dadi", "下载成功：" + filePath);
				// An empty path is filled from disk when the file exists, so the existence check
				// below uses the real location.
				if(TextUtils.isEmpty(filePath)){
					checkThemeExists(videoBean);
				}
				File f2 = new File(filePath);
				Log.e("dadi", "主题文件是否存在：" + f2.exists() + "<-->" + filePath);
				if (f2.exists()) {
					// Runs on every refresh that finds the file, not only the first.
					MobclickAgent.onEvent(getContext(), "LD_Download_Wallpaper");
					setText(getResources().getString(videoBean.iswallpaper ? R.string.use_wallpaper : R.string.use_wallpaper_video));
					if (viewStatusListener != null) {
						viewStatusListener.onStatusChanged(true);
					}
				} else {
					setText("下载壁纸");
				}
				break;
			case STATE_UNKNOW:
				// setInitialText also resets `state` to unknown.
				setInitialText(videoBean);
				break;
			case STATE_FAIL:
				// Shows a fixed network hint; the message stored by onFail is not used here.
				showMessage("下载壁纸", "下载异常！请检查下网络");
				break;

			default:
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	 
	/**
	 * Same range handling as setProgressValue. The difference is the label: wallpapers go through
	 * the Retrofit path, which never reports progress, so they show a fixed downloading word
	 * instead of a percentage.
	 */
	public void showProgressText(String downloadingText, float progress) {

		if (progress >= minProgress && progress <= maxProgress) {
			DecimalFormat df = new DecimalFormat("##0");
			progressText = downloadingText + df.format(progress) + "%";
			targetProgress = progress;
			if (progressAnimator.isRunning()) {
				progressAnimator.start();
			} else {
				progressAnimator.start();
			}
		} else if (progress < minProgress) {
			animatedProgress = 0f;
		} else if (progress > maxProgress) {
			animatedProgress = 100f;
			progressText = downloadingText + progress + "%";
		}

		if (videoBean != null && videoBean.iswallpaper) {
			setText("下载中");
		} else {
			setText(progressText);
		}

	}

	public void setInitialText(VideoBean bean) {

		// Resets the state so the next tap starts a download.
		state = FileState.STATE_UNKNOW;
		String text = "";
		DecimalFormat df = new DecimalFormat("##0");
		text = getResources().getString(
				bean.iswallpaper ? R.string.use_wallpaper
						: R.string.use_wallpaper_video);
		// Only videos append the formatted size; a wallpaper label is the use text alone, and the
		// second span then covers whatever follows index 6.
		if(!bean.iswallpaper){
			text += "（" + FileUtils2.formatSize(bean.size) + "）";
		}

		SpannableString spannableString = new SpannableString(text);

		TextAppearanceSpan span1 = new TextAppearanceSpan(getContext(),
				R.style.VideoNameStyle);
		spannableString.setSpan(span1, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		TextAppearanceSpan span2 = new TextAppearanceSpan(getContext(),
				R.style.VideoSizeStyle);
		spannableString.setSpan(span2, 6, text.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(spannableString);
	}

	public void showMessage(String initialText, String errMessage) {
		ToastUtil.showShort(getContext(), errMessage);
		setText(initialText);
	}

	private void startDownload() {

		// Stops before building anything when the environment check for this size fails.
		if (!ToastUtil.checkDownloadEnvironment(getContext(), videoBean.size)) {
			return;
		}

		final FileEntity entity = new FileEntity();
		entity.url = videoBean.WallpaperPOJOItem.src.url;
		entity.id = videoBean.resid;
		entity.autoOpen = false;
		entity.coverDownload = false;

		entity.notification_title = videoBean.WallpaperPOJOItem.title;
		entity.notificationType = NotificationType.TICKER;
		entity.notification_icon_id = R.drawable.icon;
		if (videoBean.iswallpaper) {
			entity.downType = DownType.PHOTO;
			if (TextUtils.isEmpty(videoBean.WallpaperPOJOItem.title)) {
				videoBean.title = videoBean.resid;
			}
			entity.name = videoBean.resid + "@"
					+ videoBean.WallpaperPOJOItem.title;
			entity.extension = "jpg";
			entity.targetFolder = PathHelper.Paths.wallpaperDir;
		} else {
			entity.downType = DownType.OTHER;
			entity.name = UrlUtils.getUrlFileName(videoBean.url);
			entity.extension = "mxv";
			entity.targetFolder = PathHelper.Paths.videoDir;
		}

		try {

			// For wallpapers, onData and onStart are called directly so the file path is set and
			// the button switches to downloading before the request runs.
			if (videoBean.iswallpaper) {
				// 壁纸图片直接请求并保存到本地,不经过下载器
				if (downloadCallback != null) {
					downloadCallback.onData(entity);
					downloadCallback.onStart();
				}
				FeedbackAttachment.createDir(entity.targetFolder);

				// Weak references let the pending request finish without keeping the view or bean
				// alive. If either is gone, the response is dropped or treated as a failed save.
				final WeakReference<VideoBean> videoRef = new WeakReference<VideoBean>(
						videoBean);
				final WeakReference<DownloadWallProgressButton> buttonRef = new WeakReference<DownloadWallProgressButton>(
						this);

				if (downloadCallback == null) {
					initCallback();
				}

				// Both subscribe and observe run on the io scheduler, so the byte decode and the
				// file write happen off the UI thread.
				RetrofitClient
						.getInstance()
						.createService(DownloadService2.class)
						.download(videoBean.WallpaperPOJOItem.src.url)
						.subscribeOn(io.reactivex.schedulers.Schedulers.io())
						.observeOn(io.reactivex.schedulers.Schedulers.io())
						.subscribe(new Observer() {

							@Override
							public void onSubscribe(
									Disposable disposable) {

							}

							@Override
							public void onNext(Object response) {
								handleResponse((ResponseBody) response);
							}

							public void handleResponse(
									final ResponseBody responseBody) {
								if (buttonRef.get() == null) {
									return;
								}

								final DownloadWallProgressButton button = buttonRef
										.get();
								Activity act = findActivity(button.getContext());

								boolean saveResult = false;
								if (videoRef.get() != null) {
									VideoBean temp = videoRef.get();
									try {
										// Any error while reading, decoding or saving leaves
										// saveResult false, which becomes onFail("").
										byte[] tmpArray = responseBody.bytes();
										Bitmap bitmap = BitmapFactory.decodeByteArray(
												tmpArray, 0, tmpArray.length);

										saveResult = button.saveBitmap(entity,
												temp.filePath, bitmap);
									} catch (Exception ex) {
									}
								}
								final boolean savedResult = saveResult;

								// The callback result is posted through the Activity so that it
								// runs on the UI thread.
								act.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try {
											if (savedResult) {
												button.downloadCallback
														.onSuccess();
											} else {
												button.downloadCallback
														.onFail("");
											}
										} catch (Exception ex) {
										}
									}
								});
							}

							@Override
							public void onError(Throwable e) {
								if (buttonRef.get() != null) {
									DownloadWallProgressButton button = buttonRef
											.get();
									Activity act = findActivity(button
											.getContext());

									act.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											try {
												buttonRef.get().downloadCallback
														.onFail("");
											} catch (Exception ex) {
											}
										}
									});

								}
							}

							@Override
							public void onComplete() {

							}
						});

			} else {
				// Videos are handed to the downloader service, whose events arrive through
				// downloadCallback.
				MXDownloadClient.getInstance().download(entity, downloadCallback);
			}

		} catch (RemoteException e) {
			e.printStackTrace();
		}
		startBackgroundCheck();
	}

	private boolean saveBitmap(FileEntity entity, String fullFileName,
			Bitmap bitmap) {
		boolean result = false;

		// The do/while(false) lets each precondition break straight to the single return, which
		// reports false.
		do {
			if (TextUtils.isEmpty(fullFileName)) {
				break;
			}
			if (bitmap == null) {
				break;
			}
			if (entity == null) {
				break;
			}
			File folder = new File(entity.targetFolder);
			if (!folder.exists()) {
				// mkdir creates only the last folder level, so a missing parent makes the save
				// fail.
				if (!folder.mkdir()) {
					break;
				}
			}

			try {
				OutputStream outputStream = new FileOutputStream(fullFileName);
				// A "png" extension, compared without case, is saved as PNG; everything else,
				// including "jpg", is saved as JPEG at quality 100.
				if (TextUtils.equals(entity.extension.toLowerCase(), "png")) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100,
							outputStream);
				} else {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
							outputStream);
				}
				outputStream.close();
				result = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} while (false);

		return result;
	}

	private void startBackgroundCheck() {
		if (videoBean == null || videoBean.resid == null
				|| videoBean.resid.length() <= 0) {
			return;
		}

		new Thread() {
			@Override
			public void run() {

				boolean isWallpaper = videoBean.iswallpaper;
			}
		}.start();
	}

	/**
	 * Builds the path where the item would be: the wallpaper path from PathHelper, the URL itself
	 * for local videos (also copied into info.filePath), or the video folder plus URL file name
	 * and ".mxv". The filePath field is updated only when the file exists, so a false result keeps
	 * the previous path.
	 */
	public boolean checkThemeExists(VideoBean info) {
		String filePath = "";
		if (info.iswallpaper) {
			filePath = PathHelper.wallpaperFilePath(info);
			Log.i("dadi", "1========apply=====iswallpaper=======isThemeExist====true====" + filePath);
		} else {
			Log.i("dadi", "2========apply=====iswallpaper=======isThemeExist====true====" + "");
			if (info.isLocal) {
				info.filePath = info.url;
				filePath = info.filePath;
			} else {
				filePath = PathHelper.Paths.videoDir
						+ UrlUtils.getUrlFileName(info.url) + ".mxv";
			}
		}
    	File f1 = new File(filePath);
        if(f1.exists()) {
			this.filePath = filePath;
            return true;
		}


		return false;
    }
  
	/**
	 * Replaces the callback without unregistering the old one.
	 */
	private void initCallback() { 
		Log.i("dadi", "onStart=====initDownload=======");
		downloadCallback = new DownloadCallback(this);
	}
	
	   /**
	    * Its methods only write fields and post to uiHandler, leaving every view update to the
	    * handler's thread.
	    */
	   private com.jalmelio.downloader.Callback.Stub downloadCallback ;
	   
	   /**
	    * Written only by setSizedText (0) and showSuccessState (3); no shown code reads it.
	    */
	   protected int stateIndex = 0;
	   
	   /**
	    * errorMessage receives onFail's message. filePath holds the full path of the found or
	    * downloaded file and is read by onClick, refreshState and applyWallpaper.
	    */
	   private String errorMessage ="下载失败,点击重新下载", filePath;

	   private void applyWallpaper()
		{
			// findActivity never returns null; it throws when no Activity is found, and that
			// exception reaches the caller.
			Activity activity = findActivity(getContext());
			if (activity == null) {
				return;
			}

			// isDestroyed exists only from API 17, so older devices skip this check.
			if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()){
				return;
			}
			// Wallpapers go to UseVideoHelper with the stored path; videos go to the onApplyVideo
			// hook.
			if(videoBean!=null&&videoBean.iswallpaper ){

				MobclickAgent.onEvent(getContext(), "LD_Apply_Wallpaper");
				UseVideoHelper.useVideo(activity,filePath,videoBean);
			 }else {
				onApplyVideo(activity, videoBean);
			}
		}
	 
	   
		public void setUpdateViewStatus(ViewStatusListener updateView) {
			viewStatusListener = updateView;
		}
		
		private void onApplied() {

		}

		/**
		 * Does nothing here, so applying a video has an effect only when a subclass overrides
		 * this.
		 */
		public void onApplyVideo(Activity activity, final VideoBean bean){}
		
		 

		/**
		 * Field initializers run during super construction's follow-up, before the constructor
		 * body, so the handler binds to the looper of the thread that creates the view.
		 */
		private Handler uiHandler = new UiHandler(this);

		/**
		 * Static with a weak reference, so queued messages do not keep a detached view alive.
		 */
		private static class UiHandler extends Handler {
			WeakReference<DownloadWallProgressButton> buttonRef;

			public UiHandler(DownloadWallProgressButton button) {
				this.buttonRef = new WeakReference<DownloadWallProgressButton>(
						button);
			}

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				DownloadWallProgressButton button = buttonRef.get();
				if (button == null) {
					return;
				} 
				button.refreshState();

				// On success the file is applied once, and a wallpaper's file is added to the
				// shared AppInitializer list. The list is created if it is still null, and the
				// contains check keeps the same path from being added twice.
				if (button.state == FileState.STATE_SUCCESS) {
					if (!button.applied) {
						button.applied = true;
						button.applyWallpaper();
					}

					if(button.videoBean.iswallpaper){
						File file = new File(PathHelper.Paths.wallpaperDir+button.videoBean.resid+"@"+button.videoBean.WallpaperPOJOItem.title+".jpg");
						if(AppInitializer.localVideos == null){
							AppInitializer.localVideos = new ArrayList<>();
						}
						if(!AppInitializer.localVideos.contains(file)){
							AppInitializer.localVideos.add(file);
						}
					}

				}
			}
		}
		
		/**
		 * Bridges downloader events to the view. Each method drops the event when the view is
		 * gone, updates fields, and posts the shared message code.
		 */
		private static class DownloadCallback extends com.jalmelio.downloader.Callback.Stub {

			WeakReference<DownloadWallProgressButton> buttonRef;
			private FileEntity entity;
			/**
			 * Counts progress events since the last onStart, for throttling UI refreshes.
			 */
			private int eventCount;

			public DownloadCallback(DownloadWallProgressButton button) {
				this.eventCount = 0;
				this.buttonRef = new WeakReference<>(button);
			}

			@Override
			public void onData(FileEntity data) throws RemoteException {

				Log.i("dadi", "onData");
			 
				this.entity = data;

				DownloadWallProgressButton button = buttonRef.get();
				if (button == null) {
					return;
				}
				button.fileEntity = entity;
				// Paths are filled only when the bean has none, so a path already set by setData
				// is kept.
				if (null!=button.videoBean
						&& TextUtils.isEmpty(button.videoBean.filePath)) {
					button.videoBean.filePath = button.fileEntity.targetFolder
							+ button.fileEntity.name + "."
							+ button.fileEntity.extension;
					button.filePath = button.fileEntity.targetFolder
							+ button.fileEntity.name + "."
							+ button.fileEntity.extension;
				}
			}

			@Override
			public void onPending() throws RemoteException {

				Log.i("dadi", "onPending");

				DownloadWallProgressButton button = buttonRef.get();
				if (button == null) {
					return;
				}
				button.state = FileState.STATE_PENDING;
				button.uiHandler.sendEmptyMessage(button.messageWhat);

			}

			@Override
			public void onStart() throws RemoteException {
				Log.i("dadi", "onStart============");
				// Resetting here makes throttling restart with each new download.
				this.eventCount = 0;
				DownloadWallProgressButton button = buttonRef.get();
				if (button == null) {
					return;
				}
				button.state = FileState.STATE_DOWNLOADING;
				button.uiHandler.sendEmptyMessage(button.messageWhat);
			}

			@Override
			public void onProgress(long completedSize, long totalSize)
					throws RemoteException {
				Log.i("dadi", "onProgress" + completedSize + "/" + totalSize);
				DownloadWallProgressButton button = buttonRef.get();
				if (button == null) {
					return;
				}
				button.state = FileState.STATE_DOWNLOADING;
				if (totalSize != 0) {
					// Example: 450 of 1000 bytes gives 45; a zero total gives 0.
					button.downloadPercent = (int) (completedSize * 100 / totalSize);
				} else {
					button.downloadPercent = 0;
				}

				// 每两次进度回调刷新一次界面
				if (++eventCount % 2 == 0) {
					button.uiHandler.sendEmptyMessage(button.messageWhat);
				}
			}

			@Override
			public void onPause() throws RemoteException {

				Log.i("dadi", "onPause");
				DownloadWallProgressButton button = buttonRef.get();
				if (button == null) {
					return;
				}
				button.state = FileState.STATE_PAUSE;

				button.uiHandler.sendEmptyMessage(button.messageWhat);

			}

			@Override
			public void onSuccess() throws RemoteException {

				Log.i("dadi", "onSuccess");
				final DownloadWallProgressButton button = buttonRef.get();
				if (button == null) {
					return;
				}

				// Queued refreshes are removed first, so the final state is drawn by one fresh
				// message; the percent is forced to 100 for the success label.
				button.uiHandler.removeMessages(button.messageWhat);

				button.state = FileState.STATE_SUCCESS;
				button.downloadPercent = 100;

				button.uiHandler.sendEmptyMessage(button.messageWhat);

			}

			@Override
			public void onStop() throws RemoteException {

				Log.i("dadi", "onStop");
				DownloadWallProgressButton button = buttonRef.get();
				if (button == null) {
					return;
				}

				// A stop becomes the cancelled state, which shows the continue-download label.
				button.uiHandler.removeMessages(button.messageWhat);

				button.state = FileState.STATE_CANCEL;

				button.uiHandler.sendEmptyMessage(button.messageWhat);
			}

			@Override
			public void onFail(String message) throws RemoteException {

				Log.i("dadi", "onFailed:" + message);
				DownloadWallProgressButton button = buttonRef.get();
				if (button == null) {
					return;
				}
				// The failure text is stored, and the state switch makes the next refresh show the
				// toast.
				button.uiHandler.removeMessages(button.messageWhat);

				button.errorMessage = message;
				button.state = FileState.STATE_FAIL;

				button.uiHandler.sendEmptyMessage(button.messageWhat);
			}
		};
		 
		public void bindCheckBoxes(CheckBox first,CheckBox second) {
			this.checkBoxFirst = first;
			this.checkBoxSecond = second;
			// Refreshes right away so the label matches the current state.
			refreshState();
		}

		public void setCheckMain(LinearLayout checkMain) { 
			checkMainLayout = checkMain;
		} 
		
		
		private Activity findActivity(Context context) {
	        // Unwraps ContextWrapper layers until an Activity is found. Reaching a context that is
	        // not a wrapper ends the loop and throws.
	        while (context instanceof ContextWrapper) {
	            if (context instanceof Activity) {
	                return (Activity)context;
	            }
	            context = ((ContextWrapper)context).getBaseContext();
	        }
	        throw new IllegalStateException("The MediaRouteButton's Context is not an Activity.");
	    } 
}
