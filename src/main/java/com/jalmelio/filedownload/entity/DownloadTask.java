/*
 * Represents a single file download and holds its paths, size, checksum and pause or cancel flags.
 * init must run before any other method that touches files, the network or the notifier, because
 * it creates the FileStore and sets the three paths and collaborators; before that those fields
 * are null. File preparation and writing go to FileStore, HTTP requests go to DownloadApi for the
 * whole file or for one byte range, and progress and state changes go to Notifier keyed by the
 * task's URL. The paused and cancelled flags are only stored here for callers to read.
 */
package com.jalmelio.filedownload.entity;

import android.text.TextUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;

import okhttp3.ResponseBody;

import org.reactivestreams.Publisher;

import retrofit2.Response;

import com.jalmelio.filedownload.down.DownloadApi;
import com.jalmelio.filedownload.down.DownloadUtils;
import com.jalmelio.filedownload.down.FileStore;
import com.jalmelio.filedownload.notifier.Notifier;

public class DownloadTask {
	/**
	 * The final, temp and cache paths come from DownloadUtils.getPaths as elements 0, 1 and 2, and
	 * stay null until init runs.
	 */
	private String filePath;
	private String tempFilePath;
	private String cacheFilePath;

	private int type;
	private int taskId;
	private boolean paused = false;
	private boolean cancelled = false;
	/**
	 * totalLength and checksum default to 0 and null and are passed straight to FileStore, so set
	 * them before startDownload or resumeDownload.
	 */
	private long totalLength;
	private String checksum;

	private DownloadApi downloadApi;
	private FileStore fileStore;
	private Notifier notifier;
	private TaskInfo taskInfo;

	/**
	 * Only stores taskInfo; FileStore, paths and collaborators are set later in init.
	 */
	public DownloadTask(TaskInfo taskInfo) {
		this.taskInfo = taskInfo;

	}

	/**
	 * An empty save path falls back to appName and is written back into taskInfo, so later
	 * notifier calls report that directory. For example, appName "MyApp" with no save path creates
	 * "MyApp" and "MyApp/.cache".
	 */
	public void init(final int taskId, final int type, final String appName, final DownloadApi downloadApi, final Notifier notifer) {
		this.taskId = taskId;
		this.type = type;
		this.downloadApi = downloadApi;
		this.notifier = notifer;
		fileStore = new FileStore(taskId);
		final String fileDir;
		if (DownloadUtils.isEmpty(taskInfo.getSavePath())) {
			fileDir = appName;
			taskInfo.setSavePath(fileDir);
		} else {
			fileDir = taskInfo.getSavePath();
		}
		DownloadUtils.mkdirs(new String[]{fileDir, TextUtils.concat(fileDir, File.separator, ".cache").toString()});
		String[] filePaths = DownloadUtils.getPaths(taskInfo.getSaveName(), fileDir);
		filePath = filePaths[0];
		tempFilePath = filePaths[1];
		cacheFilePath = filePaths[2];
	}

	/**
	 * The whole-file path gives FileStore only the cache and final files; resumeDownload also
	 * passes the temp file, which holds the per-range state read by getRange.
	 */
	public void startDownload() throws IOException, ParseException {
		fileStore.prepareFile(getCacheFilePath(),
				getFilePath(), totalLength, checksum);
	}


	public void resumeDownload() throws IOException, ParseException {
		fileStore.prepareRangeFile(getCacheFilePath(),
				getTempFilePath(), getFilePath(), totalLength, checksum);
	}


	public Range getRange(int index) throws IOException {
		return fileStore.readRange(getTempFilePath(), index);
	}


	public void writeResponse(FlowableEmitter<DownloadStatus> emitter, Response<ResponseBody> response) {
		fileStore.saveFile(emitter, getFilePath(), response);
	}


	/**
	 * rangeIndex selects the entry in the temp file that this body fills.
	 */
	public void writeRange(FlowableEmitter<DownloadStatus> emitter, int rangeIndex, ResponseBody body) throws IOException {
		fileStore.saveRangeFile(emitter, rangeIndex, getTempFilePath(), getFilePath(), body);
	}


	public Flowable<Response<ResponseBody>> requestFile() {
		// A null range argument asks for the whole file with no Range header.
		return downloadApi.download(null, taskInfo.getUrl());
	}


	/**
	 * Emits at most one Range. An invalid range completes the stream with no item, so flatMap
	 * makes no request and the result is empty. BackpressureStrategy.ERROR is harmless because no
	 * more than one item is emitted.
	 */
	public Flowable<Response<ResponseBody>> requestRange(final int index) {
		return Flowable.create(new FlowableOnSubscribe<Range>() {
			@Override
			public void subscribe(FlowableEmitter<Range> emitter) throws Exception {
				Range range = getRange(index);
				if (range.isValid()) {
					emitter.onNext(range);
				}
				emitter.onComplete();
			}
		}, BackpressureStrategy.ERROR).flatMap(new Function<Range, Publisher<Response<ResponseBody>>>() {
			@Override
			public Publisher<Response<ResponseBody>> apply(Range range) throws Exception {
				DownloadUtils.log("Range %d start download from [%d] to [%d]",
						index, range.start, range.end);
				// Builds an inclusive HTTP Range value; start 0 and end 1023 give "bytes=0-1023".
				String rangeStr = "bytes=" + range.start + "-" + range.end;
				return downloadApi.download(rangeStr, taskInfo.getUrl());
			}
		});
	}


	public int getType() {
		return type;
	}


	public int getTaskId() {
		return this.taskId;
	}


	public boolean isPaused() {
		return this.paused;
	}


	public void setPaused(boolean flag) {
		this.paused = flag;
	}


	public boolean isCancelled() {
		return this.cancelled;
	}


	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}


	public long getTotalLength() {
		return this.totalLength;
	}


	public void setTotalLength(long totalLength) {
		this.totalLength = totalLength;
	}


	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}


	/**
	 * Returns the save name held in taskInfo, not the directory; setSavePath likewise writes the
	 * save name.
	 */
	public String getSavePath() {
		return taskInfo.getSaveName();
	}


	public void setSavePath(String filePath) {
		taskInfo.setSaveName(filePath);
	}


	/**
	 * Each call builds a new File from the stored path string.
	 */
	public File getFilePath() {
		return new File(filePath);
	}


	public File getTempFilePath() {
		return new File(tempFilePath);
	}


	public File getCacheFilePath() {
		return new File(cacheFilePath);
	}


	public boolean isComplete() {
		// A missing file has length 0, so with totalLength still 0 this returns true.
		return getFilePath().length() == totalLength;
	}


	public boolean checkTemp() throws IOException {
		return fileStore.checkTempLength(getTempFilePath(), totalLength);
	}


	public String readCacheText() throws IOException {
		return fileStore.readCache(getCacheFilePath());
	}


	public boolean hasTempFile() throws IOException {
		return fileStore.hasTemp(getTempFilePath());
	}


	/**
	 * Has an empty body and releases nothing.
	 */
	public void release() {
	}

	public void notifyStart() {
		// A URL the notifier has not seen is inserted as a new record; a known one has its name
		// and path updated. Both branches pass the same flag code.
		if (notifier.isNew(taskInfo.getUrl())) {
			notifier.insert(taskInfo, 9992);
		} else {
			notifier.update(taskInfo.getUrl(), taskInfo.getSaveName(), taskInfo.getSavePath(), 9992);
		}
	}

	public void notifyStatus(DownloadStatus status) {
		notifier.updateStatus(taskInfo.getUrl(), status);
	}

	/**
	 * notifyError, notifyCancel and notifyComplete each set a different flag code on the record
	 * for this URL.
	 */
	public void notifyError() {
		notifier.updateFlag(taskInfo.getUrl(), 9996);
	}

	public void notifyCancel() {
		notifier.updateFlag(taskInfo.getUrl(), 9993);
	}

	public void notifyComplete() {
		notifier.updateFlag(taskInfo.getUrl(), 9995);
	}
}
