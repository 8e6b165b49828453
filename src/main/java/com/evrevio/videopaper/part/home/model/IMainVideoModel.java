/*
 * Contract for loading a VideoEntity from a given URL as an observable.
 */
package com.evrevio.videopaper.part.home.model;

import com.evrevio.videopaper.part.home.bean.VideoEntity;

import io.reactivex.Observable;

public interface IMainVideoModel {
    Observable<VideoEntity> initData(String url);
}
