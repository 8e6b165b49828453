package com.jalmelio.filedownload.entity;

/**
 * A background download's flag (9992 started, 9995 completed, 9996 failed) with its progress.
 */
public class DownloadEvent {
	private int flag;
	private DownloadStatus downloadStatus;

	public DownloadEvent(int flag, DownloadStatus downloadStatus) {
		this.flag = flag;
		this.downloadStatus = downloadStatus;
	}

	public int getFlag() {
		return flag;
	}

	public DownloadStatus getDownloadStatus() {
		return downloadStatus;
	}
}
