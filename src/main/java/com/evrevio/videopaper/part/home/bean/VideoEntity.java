package com.evrevio.videopaper.part.home.bean;

import java.util.ArrayList;

/**
 * One page of a video list: the videos and the link to the next page.
 */
public class VideoEntity {
    public ArrayList<VideoBean> list;
    public Meta meta;

    /**
     * next is the URL of the following page; null or empty on the last page.
     */
    public static class Meta {
        public String next;
    }
}
