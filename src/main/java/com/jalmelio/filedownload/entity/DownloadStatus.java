package com.jalmelio.filedownload.entity;

/**
 * Progress of a download: bytes in place out of the total (total 0 or less while unknown).
 */
public class DownloadStatus {
	private long downloadSize;
	private long totalSize;

	public DownloadStatus(long downloadSize, long totalSize) {
		this.downloadSize = downloadSize;
		this.totalSize = totalSize;
	}

	/** Whole percent, 0 to 100. */
	public long getPercentNumber() {
		return totalSize <= 0 ? 0 : downloadSize * 100 / totalSize;
	}

	/** Percent, 0 to 100. */
	public double getPercent() {
		return totalSize <= 0 ? 0 : downloadSize * 100.0 / totalSize;
	}
}
