package com.jalmelio.filedownload;

import android.content.Context;
import android.os.Environment;

import com.jalmelio.filedownload.down.DownloadApi;
import com.jalmelio.filedownload.down.FileStore;
import com.jalmelio.filedownload.entity.DownloadEvent;
import com.jalmelio.filedownload.entity.DownloadStatus;
import com.jalmelio.filedownload.entity.DownloadTask;
import com.jalmelio.filedownload.entity.TaskInfo;
import com.jalmelio.filedownload.notifier.Notifier;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.reactivestreams.Publisher;

import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Downloads a URL to savePath/saveName. Where the server serves byte ranges the file comes in
 * FileStore.RANGE_COUNT parts and an interrupted download goes on where it stopped; otherwise it
 * comes whole. download() works on the subscribing thread and emits the progress;
 * startDownload() works in the background and reports through receiveDownloadEvents().
 */
public class FileDownloader {
	private static final int TYPE_DOWNLOAD = 0;
	private static final int TYPE_BACKGROUND = 1;
	private static FileDownloader instance;

	private final String defaultSavePath;
	private final DownloadApi downloadApi;
	private final Notifier notifier = new Notifier();
	private final AtomicInteger taskIds = new AtomicInteger();

	private FileDownloader(Context context) {
		defaultSavePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
		downloadApi = new Retrofit.Builder()
				.baseUrl("http://localhost/")
				.client(new OkHttpClient())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.build()
				.create(DownloadApi.class);
	}

	public static synchronized FileDownloader getInstance(Context context) {
		if (instance == null) {
			instance = new FileDownloader(context.getApplicationContext());
		}
		return instance;
	}

	public Observable<DownloadStatus> download(String url, String saveName, String savePath) {
		return transfer(newTask(url, saveName, savePath, TYPE_DOWNLOAD), url).toObservable();
	}

	/** Emits once the download has started in the background. */
	public Observable<?> startDownload(final String url, final String saveName, final String savePath) {
		return Observable.fromCallable(new Callable<String>() {
			@Override
			public String call() {
				final DownloadTask task = newTask(url, saveName, savePath, TYPE_BACKGROUND);
				task.notifyStart();
				transfer(task, url).subscribeOn(Schedulers.io()).subscribe(new Consumer<DownloadStatus>() {
					@Override
					public void accept(DownloadStatus status) {
						task.notifyStatus(status);
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) {
						task.notifyError();
					}
				}, new Action() {
					@Override
					public void run() {
						task.notifyComplete();
					}
				});
				return url;
			}
		}).observeOn(AndroidSchedulers.mainThread());
	}

	/** The flags and progress of the background download of url, on the main thread. */
	public Observable<DownloadEvent> receiveDownloadEvents(String url) {
		return notifier.events(url).observeOn(AndroidSchedulers.mainThread());
	}

	private DownloadTask newTask(String url, String saveName, String savePath, int type) {
		DownloadTask task = new DownloadTask(new TaskInfo(url, saveName, savePath));
		task.init(taskIds.incrementAndGet(), type, defaultSavePath, downloadApi, notifier);
		return task;
	}

	/**
	 * Asks for "bytes=0-": a 206 answer means ranges are served and gives the length, a 200 answer
	 * is the whole file.
	 */
	private Flowable<DownloadStatus> transfer(final DownloadTask task, String url) {
		return downloadApi.download("bytes=0-", url).flatMap(new Function<Response<ResponseBody>, Publisher<DownloadStatus>>() {
			@Override
			public Publisher<DownloadStatus> apply(final Response<ResponseBody> check) throws Exception {
				if (!check.isSuccessful()) {
					throw new HttpException(check);
				}
				task.setChecksum(check.headers().get("Last-Modified"));
				if (check.code() != HttpURLConnection.HTTP_PARTIAL) {
					task.setTotalLength(check.body().contentLength());
					task.startDownload();
					return Flowable.create(new FlowableOnSubscribe<DownloadStatus>() {
						@Override
						public void subscribe(FlowableEmitter<DownloadStatus> emitter) {
							task.writeResponse(emitter, check);
							emitter.onComplete();
						}
					}, BackpressureStrategy.LATEST);
				}
				check.body().close();
				String contentRange = check.headers().get("Content-Range");
				task.setTotalLength(Long.parseLong(contentRange.substring(contentRange.lastIndexOf('/') + 1)));
				if (task.isComplete() && !task.hasTempFile()) {
					return Flowable.just(new DownloadStatus(task.getTotalLength(), task.getTotalLength()));
				}
				task.resumeDownload();
				List<Publisher<DownloadStatus>> parts = new ArrayList<>();
				for (int i = 0; i < FileStore.RANGE_COUNT; i++) {
					final int index = i;
					parts.add(task.requestRange(index).flatMap(new Function<Response<ResponseBody>, Publisher<DownloadStatus>>() {
						@Override
						public Publisher<DownloadStatus> apply(final Response<ResponseBody> response) throws Exception {
							if (!response.isSuccessful()) {
								throw new HttpException(response);
							}
							return Flowable.create(new FlowableOnSubscribe<DownloadStatus>() {
								@Override
								public void subscribe(FlowableEmitter<DownloadStatus> emitter) throws Exception {
									task.writeRange(emitter, index, response.body());
									emitter.onComplete();
								}
							}, BackpressureStrategy.LATEST);
						}
					}));
				}
				return Flowable.mergeDelayError(parts).doOnComplete(new Action() {
					@Override
					public void run() {
						task.getTempFilePath().delete();
						task.getCacheFilePath().delete();
					}
				});
			}
		});
	}
}
