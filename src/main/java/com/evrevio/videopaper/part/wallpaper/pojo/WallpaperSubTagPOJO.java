/*
 * Plain fields for one wallpaper sub-tag entry, namely id, name, desc, icon and url, on top of
 * TargetLink.
 */
package com.evrevio.videopaper.part.wallpaper.pojo;

import com.evrevio.videopaper.newcommen.target.TargetLink;

public class WallpaperSubTagPOJO extends TargetLink {
    public String id;
    public String name;
    public String desc;
    public String icon;
    public String url;
}
