/*
 * Holds an image's url and its float width and height, and carries them across a Parcel. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them (url, width,
 * height), so the two must change together or values shift into the wrong fields.
 */
package com.evrevio.videopaper.part.wallpaper.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class ImagePOJO implements Parcelable {
    public String url;
    public float width;
    public float height;

    public ImagePOJO() {
    }

    public ImagePOJO(Parcel in) {
        url = in.readString();
        width = in.readFloat();
        height = in.readFloat();
    }

    public static final Creator<ImagePOJO> CREATOR = new Creator<ImagePOJO>() {
        @Override
        public ImagePOJO createFromParcel(Parcel in) {
            return new ImagePOJO(in);
        }

        @Override
        public ImagePOJO[] newArray(int size) {
            return new ImagePOJO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(url);
        parcel.writeFloat(width);
        parcel.writeFloat(height);
    }
}
