/*
 * View that a presenter drives to show videos, the empty state, or a refreshed item.
 */
package com.evrevio.videopaper.part.home.a;

import com.evrevio.videopaper.part.home.bean.VideoBean;

import java.util.List;

public interface VideoListView {

    void showVideos(List<VideoBean> videos);

    void showEmpty();

    void refreshItem(int position);
}
