package com.evrevio.videopaper.part.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The share link of a video.
 */
public class VideoShare implements Parcelable {

    public String url;

    public VideoShare() {
    }

    protected VideoShare(Parcel in) {
        url = in.readString();
    }

    public static final Creator<VideoShare> CREATOR = new Creator<VideoShare>() {
        @Override
        public VideoShare createFromParcel(Parcel in) {
            return new VideoShare(in);
        }

        @Override
        public VideoShare[] newArray(int size) {
            return new VideoShare[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }
}
