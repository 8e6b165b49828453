/*
 * Holds four counters for a video: shows, plays, downloads and uses. They are kept as strings and
 * parcelled together with their owning VideoBean.
 */
package com.evrevio.videopaper.part.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoLog implements Parcelable
{
    /** 展示量 */
    public String show;

    /** 播放量 */
    public String play;

    /** 下载量 */
    public String down;

    /** 使用量 */
    public String use;

    /**
     * Reads show, play, down and use in the same order writeToParcel writes them.
     */
    protected VideoLog(Parcel in)
    {
        show = in.readString();
        play = in.readString();
        down = in.readString();
        use = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(show);
        dest.writeString(play);
        dest.writeString(down);
        dest.writeString(use);
    }

    public static final Creator<VideoLog> CREATOR = new Creator<VideoLog>()
    {
        @Override
        public VideoLog createFromParcel(Parcel in)
        {
            return new VideoLog(in);
        }

        @Override
        public VideoLog[] newArray(int size)
        {
            return new VideoLog[size];
        }
    };
}
