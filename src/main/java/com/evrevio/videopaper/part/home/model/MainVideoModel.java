/*
 * Fetches video data for a URL by delegating to GetApiUseCase with VideoEntity as the result type;
 * instances come only from newInstance because the constructor is private.
 */
package com.evrevio.videopaper.part.home.model;

import com.evrevio.videopaper.common.net.api.GetApiUseCase;
import com.evrevio.videopaper.part.home.bean.VideoEntity;

import io.reactivex.Observable;

public class MainVideoModel implements IMainVideoModel{

    private MainVideoModel(){

    }

    public static IMainVideoModel newInstance() {
        return new MainVideoModel();
    }

    @Override
    public Observable<VideoEntity> initData(String url) {
        return GetApiUseCase.get(url, VideoEntity.class);
    }

}
