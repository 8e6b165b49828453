/*
 * Drives the tag search screen. initData cancels any earlier request, subscribes to the model's
 * Observable, and reports either the tag list or an error to the view. The Disposable captured in
 * onSubscribe is the state that cancelRequest shares, so callers can stop a pending request.
 */
package com.evrevio.videopaper.part.search.presenter;

import android.util.Log;

import com.evrevio.videopaper.part.search.bean.TagEntity;
import com.evrevio.videopaper.part.search.fragment.ISearchTagView;
import com.evrevio.videopaper.part.search.model.ISearchTagModel;
import com.evrevio.videopaper.part.search.model.SearchTagModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class SearchTagPresenter {

    private ISearchTagView mTagView;
    private ISearchTagModel mTagModel;
    /**
     * Null until the first subscription, then replaced on every initData call.
     */
    private Disposable tagDisposable = null;


    public SearchTagPresenter(ISearchTagView tagView){
        this.mTagView = tagView;
        this.mTagModel = SearchTagModel.newInstance();
    }

    public void loadMore(){}
    
    public void initData(String keyword) {
        // Drops the previous subscription first, so an older reply cannot reach the view after a
        // newer keyword has been requested.
        cancelRequest();
        mTagModel.initData(keyword).subscribe(new Observer<TagEntity>() {

            @Override
            public void onSubscribe(Disposable disposable) {
                tagDisposable = disposable;
            }

            @Override
            public void onNext(TagEntity tagEntity) {
                if(tagEntity==null || tagEntity.list==null || tagEntity.list.isEmpty()){
                    // no tags: handled like a failed request
                    onError(null);
                }else {
                    mTagView.onInitSuccess(tagEntity.list);
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e("pww", "init 出错："+e + "========Throwable==getLocalizedMessage===" + (e != null ? e.getLocalizedMessage() : null));
                mTagView.onInitError();
            }
            @Override
            public void onComplete() {

            }
        });
    }

    private <T> void formatList(List<T> list){
        if(list == null) return;
        // For example, 7 items give a remain of 1, so the last item is cleared and 6 stay; the
        // list must support removal through subList.
        int remain = list.size() % 3;
        if (remain != 0) { // 移除多余的数据
            list.subList(list.size() - remain, list.size()).clear();
        }
    }

    public void cancelRequest() {
        if (tagDisposable != null && !tagDisposable.isDisposed()) {
            tagDisposable.dispose();
        }
    }
}
