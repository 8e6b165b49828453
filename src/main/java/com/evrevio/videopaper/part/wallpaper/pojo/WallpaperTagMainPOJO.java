package com.evrevio.videopaper.part.wallpaper.pojo;

import java.util.ArrayList;

public class WallpaperTagMainPOJO {
    public ArrayList<WallpaperTagPOJO> list;
}
