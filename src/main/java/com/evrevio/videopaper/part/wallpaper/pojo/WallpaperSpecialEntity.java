package com.evrevio.videopaper.part.wallpaper.pojo;

import java.util.ArrayList;

/**
 * One page of topics, paged like WallpaperEntity.
 */
public class WallpaperSpecialEntity {
    public ArrayList<WallpaperSpecialPOJO> list;
    public WallpaperEntity.Meta meta;
}
