/*
 * Carries three ChannelItemBean entries, commond, category and topic, through Android Parcels. The
 * constructor reads them back in the same order that writeToParcel writes them.
 */
package com.evrevio.videopaper.part.enter.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelBean implements Parcelable {

    public ChannelItemBean commond;
    public ChannelItemBean category;
    public ChannelItemBean topic;

    /**
     * Reads the three entries in write order. Changing the order here or in writeToParcel alone
     * would swap fields when the object is unmarshalled.
     */
    protected ChannelBean(Parcel in) {
        commond = in.readParcelable(ChannelItemBean.class.getClassLoader());
        category = in.readParcelable(ChannelItemBean.class.getClassLoader());
        topic = in.readParcelable(ChannelItemBean.class.getClassLoader());
    }

    public static final Creator<ChannelBean> CREATOR = new Creator<ChannelBean>() {
        @Override
        public ChannelBean createFromParcel(Parcel in) {
            return new ChannelBean(in);
        }

        @Override
        public ChannelBean[] newArray(int size) {
            return new ChannelBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each entry is written with its class name, so a null field comes back as null.
        dest.writeParcelable(commond, flags);
        dest.writeParcelable(category, flags);
        dest.writeParcelable(topic, flags);
    }
}
