/*
 * Contract for fetching a keyword's tag results as an Observable stream.
 */
package com.evrevio.videopaper.part.search.model;

import com.evrevio.videopaper.part.search.bean.TagEntity;

import io.reactivex.Observable;

public interface ISearchTagModel {
    Observable<TagEntity> initData(String keyword);
}
