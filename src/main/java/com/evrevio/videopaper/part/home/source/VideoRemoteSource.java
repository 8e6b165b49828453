/*
 * Fetches one page of remote video data from a URL as a VideoEntity.
 */
package com.evrevio.videopaper.part.home.source;

import com.evrevio.videopaper.part.home.bean.VideoEntity;

import io.reactivex.Observable;

public interface VideoRemoteSource
{
    Observable<VideoEntity> fetchVideo(String url);
}
