/*
 * Holds the state of one download task as a Serializable value that is passed to the service in an
 * Intent. Identity rests on the id alone, because equals and hashCode both use it. Two objects
 * with the same id therefore count as one task, whatever their other fields hold. The nested
 * Builder turns a url, plus an optional pid, package name, title and icon url, into a new task. It
 * derives the task's id, its save path under the external storage directory and a notify string
 * joined by INFO_BREAKER. Progress, size, status, the error and the per-thread list are filled in
 * later through the setters.
 */
package com.jalmelio.sdk.modload.domain;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.jalmelio.sdk.modload.DownloadUtils;
import com.jalmelio.sdk.modload.exception.DownloadException;

import java.io.File;
import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadInfo implements Serializable {

    /**
     * Lifecycle values for the status field; isPause compares against STATUS_PAUSED's value of 4.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_PREPARE_DOWNLOAD = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_WAIT = 3;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_COMPLETED = 5;
    public static final int STATUS_ERROR = 6;
    public static final int STATUS_REMOVED = 7;
    public static final String DOWNLOAD_CALLBACK_ACTION = "com.jalmelio.sdk.modload.CALLBACK";


    /**
     * Separator between the title and the icon url inside notifyinfo; for example, title "game"
     * with an empty icon url gives "game>>".
     */
    public static final String INFO_BREAKER = ">>";
    @Retention(RetentionPolicy.SOURCE) public @interface StatusValue{}

    /**
     * The empty-string default keeps equals and hashCode working on a new object before setId is
     * called.
     */
    private String id = "";
    //download uri
    private String uri = "";
    private String path = "";
    private String notifyinfo = "";   //appname & icon
    private String reportinfo = "";
    private String pkgname = "";
    private long progress;
    private long size;
    private long createAt;
    /**
     * Holds one of the STATUS_ constants.
     */
    private int status;
    //support download ranges
    private int supportRanges;
    private DownloadException exception;

    /**
     * download thread info for each thread
     */
    private List<DownloadThreadInfo> downloadThreadInfos;


    @Override
    public boolean equals(Object o) {
        // Compares only the id, and only against objects whose class is exactly DownloadInfo, so a
        // subclass instance never equals one; TextUtils.equals treats two null ids as equal.
        boolean result = true;
        if (this != o) {
            if (o != null) {
                Class otherClass = o.getClass();
                if (DownloadInfo.class == otherClass) {
                    DownloadInfo other = (DownloadInfo) o;
                    if (!TextUtils.equals(this.id, other.id)) {
                        result = false;
                    }

                    return result;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public long getCreateAt() {
        return this.createAt;
    }

    public List<DownloadThreadInfo> getDownloadThreadInfos() {
        return this.downloadThreadInfos;
    }

    public DownloadException getException() {
        return this.exception;
    }

    public String getId() {
        return this.id;
    }

    public String getNotifyinfo() {
        return this.notifyinfo;
    }

    public String getPath() {
        return this.path;
    }

    public String getPkgname() {
        return this.pkgname;
    }

    public long getProgress() {
        return this.progress;
    }

    public String getReportinfo() {
        return this.reportinfo;
    }

    public long getSize() {
        return this.size;
    }

    public int getStatus() {
        return this.status;
    }

    public int getSupportRanges() {
        return this.supportRanges;
    }

    public String getUri() {
        return this.uri;
    }

    @Override
    public int hashCode() {
        // Agrees with equals because both use the id alone; an id set to null makes this call
        // throw.
        return this.id.hashCode();
    }

    public boolean isPause() {
        return this.status == 4;
    }

    public boolean isSupportRanges() {
        // A value of 0 means ranges are supported, matching setSupportRanges(true), which stores
        // 0. Any other value, including the 1 from setSupportRanges(false), reads as unsupported.
        // A new object holds 0, so it reports support until told otherwise.
        return this.supportRanges == 0;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public void setDownloadThreadInfos(List<DownloadThreadInfo> downloadThreadInfos) {
        this.downloadThreadInfos = downloadThreadInfos;
    }

    public void setException(DownloadException exception) {
        this.exception = exception;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNotifyinfo(String notifyinfo) {
        this.notifyinfo = notifyinfo;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setReportinfo(String reportinfo) {
        this.reportinfo = reportinfo;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSupportRanges(int supportRanges) {
        this.supportRanges = supportRanges;
    }

    public void setSupportRanges(boolean supported) {
        int value;
        if(supported) {
            value = 0;
        } else {
            value = 1;
        }

        this.supportRanges = value;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * download info build
     */
    public static final class Builder {
        private static final String CHARSET_NAME = "utf-8";
        private long createTime = -1L;
        //download url
        private String url = "";

        private String pid = "";
        /**
         * Overwritten on each build, first with the external storage folder and then with the full
         * file path, so any value it held before is lost.
         */
        private String saveDir = "";
        private String packageName = "";
        private String title = "";
        private String iconUrl = "";
        private String extraInfo;
        private String reportInfo = "";
        private JSONArray downloadUrls;
        private JSONArray installUrls;
        private JSONArray downloadStats;
        private JSONArray installStats;


        public DownloadInfo build(Context context) {
            DownloadInfo downloadInfo = new DownloadInfo();
            // The save folder is fixed under external storage; the file name comes from the title
            // and extension derived below.
            saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/orexfiles/";
            // An empty or null url is rejected before anything else is derived from it.
            if (TextUtils.isEmpty(url)) {
                throw new DownloadException(0, "uri cannot be null.");
            }
            downloadInfo.setUri(url);

            // When both pid and package name are given, the id is pid + packageName +
            // DownloadUtils.uniqueSuffix(). If either one is empty, the url itself becomes the id,
            // so two builds for the same url then count as equal tasks.
            if (TextUtils.isEmpty(pid) || TextUtils.isEmpty(packageName)) {
                downloadInfo.setId(url);
            } else {
                downloadInfo.setId(pid + packageName + DownloadUtils.uniqueSuffix());
            }

            String ext = DownloadUtils.getFileExtension(url);
            // A missing title becomes the current time in milliseconds for urls ending in "apk",
            // and otherwise a formatted name taken from the url. The result is stored back into
            // the builder field, so a reused builder keeps it.
            if (TextUtils.isEmpty(title)) {
                if (url.endsWith("apk")){
                    title = String.valueOf(System.currentTimeMillis());
                }else{
                    title = DownloadUtils.getFileName(url);
                    title = DownloadUtils.formatFileName(title);
                }
            }

            // A package name marks the file as an app and forces the "apk" extension, whatever the
            // url says.
            if (!TextUtils.isEmpty(packageName)){
                ext = "apk";
            }

            String tempPart = saveDir + title + "." + ext;
            File tempFile = new File(tempPart);
            // When the name is already taken, the current millisecond time is appended to the
            // title instead of replacing the file, so game.apk becomes game<millis>.apk in the
            // same folder.
            if (tempFile.exists()) {
                saveDir = saveDir + title + String.valueOf(System.currentTimeMillis()) + "." + ext;
            } else {
                saveDir = tempPart;
            }

            if (!TextUtils.isEmpty(packageName)){
                downloadInfo.setPkgname(packageName);
            }

            downloadInfo.setPath(saveDir);
            downloadInfo.setCreateAt(System.currentTimeMillis());
            //init notifyinfo
            if (!TextUtils.isEmpty(title)) {
                downloadInfo.setNotifyinfo(title + INFO_BREAKER + iconUrl);
            }

            downloadInfo.setReportinfo(reportInfo);
            return downloadInfo;
        }

        public Builder setIconurl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setPid(String pid) {
            this.pid = pid;
            return this;
        }

        public Builder setReportInfo(String reportInfo) {
            this.reportInfo = reportInfo;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Builds an object shaped like {"install": {"stat", "url"}, "download": {"stat", "url"}},
         * leaving out each null array and each section that ends up empty; with no arrays set the
         * result is {}. A JSONException from put is caught and that key is skipped.
         */
        private JSONObject buildStatJson() {
            JSONObject jsonObject = new JSONObject();
            if (downloadStats != null) {
                try {
                    jsonObject.put("stat", downloadStats);
                } catch (JSONException e) {
                }
            }
            if (downloadUrls != null) {
                try {
                    jsonObject.put("url", downloadUrls);
                } catch (JSONException e) {
                }
            }

            JSONObject stat = new JSONObject();

            if (installStats != null) {
                try {
                    stat.put("stat", installStats);
                } catch (JSONException e) {
                }
            }

            if (installUrls != null) {
                try {
                    stat.put("url", installUrls);
                } catch (JSONException e) {
                }
            }


            JSONObject extra = new JSONObject();
            if (stat.length() > 0) {
                try {
                    extra.put("install", stat);
                } catch (JSONException e) {
                }
            }
            if (jsonObject.length() > 0) {
                try {
                    extra.put("download", jsonObject);
                } catch (JSONException e) {
                }
            }

            return extra;
        }

    }

}
