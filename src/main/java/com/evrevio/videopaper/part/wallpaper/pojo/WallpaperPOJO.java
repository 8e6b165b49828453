/*
 * Describes one wallpaper on top of TargetLink: its id, title, cover image and source file. It is
 * Parcelable so the card views can put it in an Intent extra under "wallpaper". The Parcel order
 * is id, title, cover, src, and the two nested objects are read back with their own classes'
 * loaders.
 */
package com.evrevio.videopaper.part.wallpaper.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrevio.videopaper.newcommen.target.TargetLink;

public class WallpaperPOJO extends TargetLink implements Parcelable {
    public String id;
    public String title;
    public ImagePOJO cover;
    public WallSrcPOJO src;

    public WallpaperPOJO() {
    }

    protected WallpaperPOJO(Parcel in) {
        id = in.readString();
        title = in.readString();
        cover = in.readParcelable(ImagePOJO.class.getClassLoader());
        src = in.readParcelable(WallSrcPOJO.class.getClassLoader());
    }

    public static final Creator<WallpaperPOJO> CREATOR = new Creator<WallpaperPOJO>() {
        @Override
        public WallpaperPOJO createFromParcel(Parcel in) {
            return new WallpaperPOJO(in);
        }

        @Override
        public WallpaperPOJO[] newArray(int size) {
            return new WallpaperPOJO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(title);
        // A null cover or src is written as a null marker and comes back as null from
        // readParcelable.
        parcel.writeParcelable(cover, i);
        parcel.writeParcelable(src, i);
    }
}
