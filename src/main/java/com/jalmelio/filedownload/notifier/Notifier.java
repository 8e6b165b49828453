package com.jalmelio.filedownload.notifier;

import com.jalmelio.filedownload.entity.DownloadEvent;
import com.jalmelio.filedownload.entity.DownloadStatus;
import com.jalmelio.filedownload.entity.TaskInfo;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each URL's background download (its task, flag and progress) and tells the listeners of
 * that URL every change; a new listener first hears the latest event.
 */
public class Notifier {
	private final Map<String, TaskInfo> tasks = new HashMap<>();
	private final Map<String, BehaviorSubject<DownloadEvent>> events = new HashMap<>();

	public synchronized boolean isNew(String url) {
		return !tasks.containsKey(url);
	}

	public synchronized void insert(TaskInfo taskInfo, int flag) {
		tasks.put(taskInfo.getUrl(), taskInfo);
		post(taskInfo.getUrl(), flag, new DownloadStatus(0, 0));
	}

	public synchronized void update(String url, String saveName, String savePath, int flag) {
		TaskInfo taskInfo = tasks.get(url);
		taskInfo.setSaveName(saveName);
		taskInfo.setSavePath(savePath);
		post(url, flag, new DownloadStatus(0, 0));
	}

	public synchronized void updateStatus(String url, DownloadStatus status) {
		post(url, subject(url).getValue().getFlag(), status);
	}

	public synchronized void updateFlag(String url, int flag) {
		post(url, flag, subject(url).getValue().getDownloadStatus());
	}

	public synchronized Observable<DownloadEvent> events(String url) {
		return subject(url);
	}

	private void post(String url, int flag, DownloadStatus status) {
		subject(url).onNext(new DownloadEvent(flag, status));
	}

	private BehaviorSubject<DownloadEvent> subject(String url) {
		BehaviorSubject<DownloadEvent> subject = events.get(url);
		if (subject == null) {
			subject = BehaviorSubject.create();
			events.put(url, subject);
		}
		return subject;
	}
}
