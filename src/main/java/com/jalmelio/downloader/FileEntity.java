package com.jalmelio.downloader;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalmelio.downloader.entity.DownType;
import com.jalmelio.downloader.entity.FileState;
import com.jalmelio.downloader.entity.NotificationType;
import com.jalmelio.downloader.entity.Priority;

import java.util.Arrays;
import java.util.List;

/**
 * One download: where from, where to ("targetFolder" ends with a separator, the file is
 * name + "." + extension), how to notify, and its progress and state.
 */
public class FileEntity implements Parcelable {
    public String id;
    public String url;
    public String retryUrl;
    public String name;
    public String extension;
    public String targetFolder;
    public String packageName;
    public String iconUrl;
    public String notification_title;
    public String downTracking;
    public String installTracking;
    public String reportMethod;
    public String stringReportJson;
    public int notification_icon_id;
    public long notification_id;
    public long downloadSize;
    public long totalSize;
    public long createRecordTime;
    public boolean needToast;
    public boolean autoOpen;
    public boolean coverDownload;
    public NotificationType notificationType;
    public DownType downType;
    public FileState fileState;
    public Priority priority = Priority.NORMAL;

    public FileEntity() {
    }

    /**
     * Tracking URLs are stored comma-separated; a single URL gives null.
     */
    public List<String> getDownAndInstallTrackingList(String tracking) {
        if (tracking == null || !tracking.contains(",")) {
            return null;
        }
        return Arrays.asList(tracking.split(","));
    }

    protected FileEntity(Parcel in) {
        id = in.readString();
        url = in.readString();
        retryUrl = in.readString();
        name = in.readString();
        extension = in.readString();
        targetFolder = in.readString();
        packageName = in.readString();
        iconUrl = in.readString();
        notification_title = in.readString();
        downTracking = in.readString();
        installTracking = in.readString();
        reportMethod = in.readString();
        stringReportJson = in.readString();
        notification_icon_id = in.readInt();
        notification_id = in.readLong();
        downloadSize = in.readLong();
        totalSize = in.readLong();
        createRecordTime = in.readLong();
        needToast = in.readInt() != 0;
        autoOpen = in.readInt() != 0;
        coverDownload = in.readInt() != 0;
        notificationType = (NotificationType) in.readSerializable();
        downType = (DownType) in.readSerializable();
        fileState = (FileState) in.readSerializable();
        priority = (Priority) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(retryUrl);
        dest.writeString(name);
        dest.writeString(extension);
        dest.writeString(targetFolder);
        dest.writeString(packageName);
        dest.writeString(iconUrl);
        dest.writeString(notification_title);
        dest.writeString(downTracking);
        dest.writeString(installTracking);
        dest.writeString(reportMethod);
        dest.writeString(stringReportJson);
        dest.writeInt(notification_icon_id);
        dest.writeLong(notification_id);
        dest.writeLong(downloadSize);
        dest.writeLong(totalSize);
        dest.writeLong(createRecordTime);
        dest.writeInt(needToast ? 1 : 0);
        dest.writeInt(autoOpen ? 1 : 0);
        dest.writeInt(coverDownload ? 1 : 0);
        dest.writeSerializable(notificationType);
        dest.writeSerializable(downType);
        dest.writeSerializable(fileState);
        dest.writeSerializable(priority);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FileEntity> CREATOR = new Creator<FileEntity>() {
        @Override
        public FileEntity createFromParcel(Parcel in) {
            return new FileEntity(in);
        }

        @Override
        public FileEntity[] newArray(int size) {
            return new FileEntity[size];
        }
    };
}
