package com.evrevio.videopaper.part.wallpaper.pojo;

import java.util.ArrayList;

public class WallpaperSubTagMainPOJO {
    public ArrayList<WallpaperSubTagPOJO> list;
}
