package com.evrevio.videopaper.part.wallpaper.pojo;

/**
 * A top-level category; its id selects the sub-tag list.
 */
public class WallpaperTagPOJO {
    public String id;
    public String name;
}
