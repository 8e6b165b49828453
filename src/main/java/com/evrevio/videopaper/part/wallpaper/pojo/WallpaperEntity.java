package com.evrevio.videopaper.part.wallpaper.pojo;

import java.util.ArrayList;

/**
 * One page of a wallpaper or video list: the items and the paging meta.
 */
public class WallpaperEntity {
    public ArrayList<WallpaperPOJO> list;
    public Meta meta;

    /**
     * page is the page returned, pages the number of pages; page < pages means there is a next one.
     */
    public static class Meta {
        public int page;
        public int pages;
    }
}
