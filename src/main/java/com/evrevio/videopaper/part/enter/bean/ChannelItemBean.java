/*
 * Holds a name and a target URL and parcels them as two strings. The constructor reads them back
 * in the order that writeToParcel writes them.
 */
package com.evrevio.videopaper.part.enter.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelItemBean implements Parcelable {

    public String name;
    public String targetUrl;

    /**
     * Field order must match writeToParcel. A null string written there reads back as null here.
     */
    protected ChannelItemBean(Parcel in) {
        name = in.readString();
        targetUrl = in.readString();
    }

    public static final Creator<ChannelItemBean> CREATOR = new Creator<ChannelItemBean>() {
        @Override
        public ChannelItemBean createFromParcel(Parcel in) {
            return new ChannelItemBean(in);
        }

        @Override
        public ChannelItemBean[] newArray(int size) {
            return new ChannelItemBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(targetUrl);
    }
}
