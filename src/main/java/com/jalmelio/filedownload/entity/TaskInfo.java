package com.jalmelio.filedownload.entity;

/**
 * What to download and where: the file is savePath/saveName.
 */
public class TaskInfo {
	private String url;
	private String saveName;
	private String savePath;

	public TaskInfo(String url, String saveName, String savePath) {
		this.url = url;
		this.saveName = saveName;
		this.savePath = savePath;
	}

	public String getUrl() {
		return url;
	}

	public String getSaveName() {
		return saveName;
	}

	public void setSaveName(String saveName) {
		this.saveName = saveName;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}
}
