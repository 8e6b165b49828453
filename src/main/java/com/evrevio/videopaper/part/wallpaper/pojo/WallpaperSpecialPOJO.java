/*
 * Data for one wallpaper topic: title, id, cover image and the list of wallpapers it shows. The
 * special card view displays at most the first three.
 */
package com.evrevio.videopaper.part.wallpaper.pojo;

import com.evrevio.videopaper.newcommen.target.TargetLink;

import java.util.ArrayList;

/**
 * 壁纸专题数据结构
 */
public class WallpaperSpecialPOJO extends TargetLink {

    public String title;
    public String id;
    public ImagePOJO cover;
    public ArrayList<WallpaperPOJO> show;

}
