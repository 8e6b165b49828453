/*
 * Holds a wallpaper source url and its size as a long, and carries both across a Parcel. They are
 * read in the same order writeToParcel writes them, url then size, so any new field must be added
 * at the same position in both.
 */
package com.evrevio.videopaper.part.wallpaper.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class WallSrcPOJO implements Parcelable {
    public String url;
    /**
     * Passed to FeedbackAttachment.formatSize by the special card view to build the size text
     * shown for a video.
     */
    public long size;

    public WallSrcPOJO() {
    }

    public WallSrcPOJO(Parcel in) {
        url = in.readString();
        size = in.readLong();
    }

    public static final Creator<WallSrcPOJO> CREATOR = new Creator<WallSrcPOJO>() {
        @Override
        public WallSrcPOJO createFromParcel(Parcel in) {
            return new WallSrcPOJO(in);
        }

        @Override
        public WallSrcPOJO[] newArray(int size) {
            return new WallSrcPOJO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(url);
        parcel.writeLong(size);
    }
}
