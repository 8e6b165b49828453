package com.jalmelio.filedownload;

import android.content.Context;

import com.jalmelio.filedownload.entity.DownloadEvent;
import com.jalmelio.filedownload.entity.DownloadStatus;

import io.reactivex.Observable;

/**
 * The download facade under its other name: the same downloads as FileDownloader.
 */
public class MxDownload {
	private final FileDownloader downloader;

	private MxDownload(FileDownloader downloader) {
		this.downloader = downloader;
	}

	public static MxDownload getInstance(Context context) {
		return new MxDownload(FileDownloader.getInstance(context));
	}

	public Observable<DownloadStatus> download(String url, String saveName, String savePath) {
		return downloader.download(url, saveName, savePath);
	}

	public Observable<?> serviceDownload(String url, String saveName, String savePath) {
		return downloader.startDownload(url, saveName, savePath);
	}

	public Observable<DownloadEvent> receiveDownloadStatus(String url) {
		return downloader.receiveDownloadEvents(url);
	}
}
