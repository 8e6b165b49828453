/*
 * Describes one video wallpaper item, whether it comes from the remote list or from local storage.
 * Gson maps the JSON keys file and cover onto url and preview. Besides metadata, it carries local
 * state (download finished, local file, preview path) and wallpaper-component fields that tie it
 * to a WallpaperPOJO. The whole object is flattened into a Parcel so it can be passed between
 * screens. The Parcel constructor and writeToParcel walk the same field sequence.
 */
package com.evrevio.videopaper.part.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperPOJO;

import java.util.ArrayList;

public class VideoBean implements Parcelable
{
    /** 视频ID */
    public String resid;

    /** 视频标题 */
    public String title;

    /** 下载次数 */
    public int downnum;

    /** 视频类型 */
    public String type;

    /** 视频尺寸 */
    public long size;

    /** 视频尺寸内容 */
    public String sizeContent;

    /** 视频MD5 */
    public String md5;

    /** 视频文件地址 */
    @SerializedName("file")
    public String url;

    /** 视频预览图 */
    public ArrayList<String> mpic;

    /** 视频预览图 */
    @SerializedName("cover")
    public String preview;

    /** 视频分享信息 */
    public VideoShare share;

    /** 视频的宽 */
    public int width;

    /** 视频的高 */
    public int height;

    /** 视频发布者名字 */
    public String user_name;

    /** 视频发布者头像 */
    public String user_avatar;

    /** 视频详细内容 */
    public String detail;

    /** 日志信息 */
    public VideoLog logs;

    /** 壁纸是否下载完毕 */
    public boolean isDownFinish = false;
    /**
     * 视频时长
     */
    public long duration;
    /** 是否是本地文件 */
    public boolean isLocal;

    /** 本地预览文件地址 */
    public String localPreview;
    
    /**
     * Marks the item as belonging to the wallpaper component. It starts false and crosses a Parcel
     * as a single byte.
     */
    public boolean iswallpaper = false;
    
    //壁纸组件下载路径
    public String filePath;
    
    /**
     * Starts as "default", but the Parcel constructor overwrites it with whatever was written,
     * including null.
     */
    public String fromtag = "default";  //区分壁纸组件，壁纸页跳转分类，专题列表(默认)
    
    public String themeid;   //壁纸id
    
    public String launcherDown;   //是否允许下载、分享
    
    public String listUrl;  //清单以及配置字段
    
    public WallpaperPOJO WallpaperPOJOItem;//壁纸组件，主题实体
    
    /**
     * Empty constructor for building beans by hand, as LocalWallpaperLoader does for local files.
     */
    public VideoBean()
    {
    }

    /**
     * Must read in exactly the order writeToParcel writes. Booleans come back from one byte, where
     * any nonzero value means true. mpic is read into a new ArrayList. share, logs and
     * WallpaperPOJOItem are read with their own class loaders so the nested Parcelables can be
     * instantiated.
     */
    protected VideoBean(Parcel in)
    {
        resid = in.readString();
        title = in.readString();
        downnum = in.readInt();
        type = in.readString();
        size = in.readLong();
        sizeContent = in.readString();
        md5 = in.readString();
        url = in.readString();
        mpic = in.createStringArrayList();
        preview = in.readString();
        share = in.readParcelable(VideoShare.class.getClassLoader());
        width = in.readInt();
        height = in.readInt();
        user_name = in.readString();
        user_avatar = in.readString();
        detail = in.readString();
        isDownFinish = in.readByte() != 0;
        isLocal = in.readByte() != 0;
        duration = in.readLong();
        localPreview = in.readString();
        logs = in.readParcelable(VideoLog.class.getClassLoader());
        iswallpaper = in.readByte() != 0;
        filePath = in.readString();
        themeid = in.readString();
        launcherDown = in.readString();
        listUrl = in.readString();
        fromtag = in.readString();
        WallpaperPOJOItem = in.readParcelable(WallpaperPOJO.class.getClassLoader());
        
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes each field in the fixed sequence the Parcel constructor expects, so a new field must
     * be added at the same position in both methods. writeParcelable records the nested object's
     * class, so a null share, logs or WallpaperPOJOItem also reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(resid);
        dest.writeString(title);
        dest.writeInt(downnum);
        dest.writeString(type);
        dest.writeLong(size);
        dest.writeString(sizeContent);
        dest.writeString(md5);
        dest.writeString(url);
        dest.writeStringList(mpic);
        dest.writeString(preview);
        dest.writeParcelable(share, flags);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(user_name);
        dest.writeString(user_avatar);
        dest.writeString(detail);
        // Booleans are written as 1 or 0 in a single byte, matching the != 0 test on the reading
        // side.
        dest.writeByte((byte) (isDownFinish ? 1 : 0));
        dest.writeByte((byte) (isLocal ? 1 : 0));
        dest.writeLong(duration);
        dest.writeString(localPreview);
        dest.writeParcelable(logs, flags);
        dest.writeByte((byte) (iswallpaper ? 1 : 0));
        dest.writeString(filePath);
        dest.writeString(themeid);
        dest.writeString(launcherDown);
        dest.writeString(listUrl);
        dest.writeString(fromtag);
        dest.writeParcelable(WallpaperPOJOItem, flags);
    }

    public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>()
    {
        @Override
        public VideoBean createFromParcel(Parcel in)
        {
            return new VideoBean(in);
        }

        @Override
        public VideoBean[] newArray(int size)
        {
            return new VideoBean[size];
        }
    };
}
