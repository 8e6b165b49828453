/*
 * Fetches video pages by delegating to ApiRequests, which turns the response into a VideoEntity.
 * Instances are made only through create().
 */
package com.evrevio.videopaper.part.home.source;

import com.evrevio.videopaper.common.net.api.ApiRequests;
import com.evrevio.videopaper.part.home.bean.VideoEntity;

import io.reactivex.Observable;

public class VideoRemoteSourceImpl implements VideoRemoteSource {
	/**
	 * Private, so callers obtain the instance through create() as a VideoRemoteSource.
	 */
	private VideoRemoteSourceImpl() {
	}

	public static VideoRemoteSource create() {
		return new VideoRemoteSourceImpl();
	}

	@Override
	public Observable<VideoEntity> fetchVideo(String url) {
		return ApiRequests.requestData(url, VideoEntity.class);
	}
}
