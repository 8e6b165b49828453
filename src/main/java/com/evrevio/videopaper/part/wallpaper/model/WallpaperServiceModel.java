package com.evrevio.videopaper.part.wallpaper.model;

/**
 * One bundled still for the live wallpaper: a cache key and the raw resource it decodes from.
 */
public class WallpaperServiceModel {
    private String wallpaperKey;
    private int wallpaperRid;

    public WallpaperServiceModel(String wallpaperKey, int wallpaperRid) {
        this.wallpaperKey = wallpaperKey;
        this.wallpaperRid = wallpaperRid;
    }

    public String getWallpaperKey() {
        return wallpaperKey;
    }

    public int getWallpaperRid() {
        return wallpaperRid;
    }
}
