/*
 * Holds one menu entry (id, icon, name, target address and cover) and passes it between components
 * as a Parcelable of five strings. Gson fills url from the JSON key targetUrl.
 */
package com.evrevio.videopaper.part.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MenuItemBean implements Parcelable
{
    /** 菜单ID **/
    public String id;
    //菜单icon
    public String icon;
    //菜单名字
    public String name;
    //联网的地址
    @SerializedName("targetUrl")
    public String url;
    //菜单封面
    public String cover;
    
    /**
     * Reads the five strings in the same order writeToParcel writes them. Changing either order
     * without the other shifts every field after the change.
     */
    protected MenuItemBean(Parcel in){
        id = in.readString();
        icon = in.readString();
        name = in.readString();
        url = in.readString();
        cover = in.readString();
    }
    
    @Override
    public int describeContents(){
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags){
        dest.writeString(id);
        dest.writeString(icon);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(cover);
    };
    
    /**
     * The Android framework calls this creator to rebuild instances from a Parcel and to size
     * typed arrays.
     */
    public static final Creator<MenuItemBean> CREATOR = new Creator<MenuItemBean>(){
        @Override
        public MenuItemBean createFromParcel(Parcel in){
            return new MenuItemBean(in);
        }
        
        @Override
        public MenuItemBean[] newArray(int size){
            return new MenuItemBean[size];
        }
    };
    
}
