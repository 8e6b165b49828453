/*
 * Supplies tag data for a search keyword by handing the keyword and the TagEntity type to
 * ApiRequests.requestData.
 */
package com.evrevio.videopaper.part.search.model;

import com.evrevio.videopaper.common.net.api.ApiRequests;
import com.evrevio.videopaper.part.search.bean.TagEntity;

import io.reactivex.Observable;

public class SearchTagModel implements ISearchTagModel {
    private SearchTagModel(){}

    /**
     * The constructor is private, so instances come only from this factory.
     */
    public static ISearchTagModel newInstance(){
        return new SearchTagModel();
    }

    @Override
    public Observable<TagEntity> initData(String keyword) {
        return ApiRequests.requestData(keyword,TagEntity.class);
    }

}
