/*
 * Records one thread's share of a download: the byte range from start to end, how much of it is
 * done, and the task it belongs to through downloadInfoId. It is Serializable so it can travel
 * inside a DownloadInfo's thread list.
 */
package com.jalmelio.sdk.modload.domain;

import java.io.Serializable;

public class DownloadThreadInfo implements Serializable {

    private int id;
    private String downloadInfoId;
    private String uri;
    private int threadId;
    private long start;
    private long end;
    private long progress;

    /**
     * Leaves every field at zero or null, to be filled in through the setters.
     */
    public DownloadThreadInfo() {

    }

    /**
     * The id is threadId added to the task id's hashCode, with int overflow wrapping, so it is not
     * guaranteed to be distinct across tasks; a null downloadInfoId throws here.
     */
    public DownloadThreadInfo(int threadId, String downloadInfoId, String uri, long start, long end) {
        this.id = threadId + downloadInfoId.hashCode();
        this.threadId = threadId;
        this.downloadInfoId = downloadInfoId;
        this.uri = uri;
        this.start = start;
        this.end = end;
    }

    public String getDownloadInfoId() {
        return downloadInfoId;
    }

    public long getEnd() {
        return end;
    }

    public int getId() {
        return id;
    }

    public long getProgress() {
        return progress;
    }

    public long getStart() {
        return start;
    }

    public int getThreadId() {
        return threadId;
    }

    public String getUri() {
        return uri;
    }

    /**
     * A thread is done once progress reaches the length of its range: with start 1000 and end
     * 2000, that is progress of 1000 or more.
     */
    public boolean isThreadDownloadSuccess() {
        return this.progress >= end - start;
    }

    public void setDownloadInfoId(String downloadInfoId) {
        this.downloadInfoId = downloadInfoId;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }


}
