/*
 * Callbacks for a view that receives tag list loads and their failures; HotTagFragment implements
 * it and passes itself to SearchTagPresenter.
 */
package com.evrevio.videopaper.part.search.fragment;

import com.evrevio.videopaper.part.search.bean.TagBean;

import java.util.ArrayList;

public interface ISearchTagView {
    void onLoadSuccess(ArrayList<TagBean> tagList);

    void onLoadError(String msg);

    void onInitSuccess(ArrayList<TagBean> tagList);

    void onInitError();
}
