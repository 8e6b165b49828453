/*
 * Holds search settings: a placeholder, a list of tag words, a prefix and a top URL. Gson fills
 * the object from JSON, and it is passed between components as a Parcel in a fixed field order.
 */
package com.evrevio.videopaper.part.enter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchApiBean implements Parcelable {

    public String placeholder;
    /**
     * Gson fills tagwords from the JSON key hotWords, not from the field name.
     */
    @SerializedName("hotWords")
    public ArrayList<String> tagwords;
    public String prefix;
    public String topUrl;

    protected SearchApiBean(Parcel in) {
        placeholder = in.readString();
        // Reads the list written by writeStringList. Its place between placeholder and prefix must
        // match writeToParcel.
        tagwords = in.createStringArrayList();
        prefix = in.readString();
        topUrl = in.readString();
    }

    public static final Creator<SearchApiBean> CREATOR = new Creator<SearchApiBean>() {
        @Override
        public SearchApiBean createFromParcel(Parcel in) {
            return new SearchApiBean(in);
        }

        @Override
        public SearchApiBean[] newArray(int size) {
            return new SearchApiBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(placeholder);
        dest.writeStringList(tagwords);
        dest.writeString(prefix);
        dest.writeString(topUrl);
    }
}
