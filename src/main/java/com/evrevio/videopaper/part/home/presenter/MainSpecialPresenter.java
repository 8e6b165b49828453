/*
 * Loads a paged list of special items. initData fetches the first page and reports through
 * onInitSuccess, and loadMore fetches the page named by the last response's meta.next and reports
 * through onLoadSuccess. Both paths share nextUrl and mDisposable, so each call cancels the
 * request before it. The map step records the next-page URL before the list reaches the observer,
 * so nextUrl moves on even when that page turns out empty. Calling loadMore before any initData
 * response finds nextUrl empty and reports the end of the list without a request.
 */
package com.evrevio.videopaper.part.home.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.evrevio.videopaper.common.net.api.GetApiUseCase;
import com.evrevio.videopaper.part.home.bean.SpecialBean;
import com.evrevio.videopaper.part.home.bean.SpecialEntity;
import com.evrevio.videopaper.part.home.a.LoadCallback;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;

public class MainSpecialPresenter {

    private LoadCallback<SpecialBean> mView;
    private Disposable mDisposable;
    /**
     * Next-page URL, where empty or null means no further page. It starts empty so an early
     * loadMore stops at once.
     */
    private String nextUrl = "";

    public MainSpecialPresenter(LoadCallback<SpecialBean> view) {
        mView = view;
    }

    public void cancelRequest() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    public void initData(String urlApi) {
        cancelRequest();

        GetApiUseCase.get(urlApi, SpecialEntity.class)
                .map(new Function<SpecialEntity, ArrayList<SpecialBean>>() {
                    @Override
                    public ArrayList<SpecialBean> apply(@NonNull SpecialEntity specialEntity) throws Exception {
                        // Reset before meta is read, so a response without meta ends paging and
                        // the following loadMore reports that there is no more content.
                        nextUrl = null;
                        if (specialEntity.meta != null) {
                            nextUrl = specialEntity.meta.next;
                        }
                        return specialEntity.datas;
                    }
                })
                .subscribe(new Observer<ArrayList<SpecialBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(ArrayList<SpecialBean> specialBeen) {
                        // Empty pages are reported as init errors. onError receives null here, so
                        // the log line prints null.
                        if (specialBeen == null || specialBeen.isEmpty()) {
                            onError(null);
                        } else {
                            mView.onInitSuccess(specialBeen);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ygl","init 出错："+e);
                        mView.onInitError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void loadMore() {

        // This also disposes an initData request still running, so a first page that has not
        // arrived yet will not be delivered.
        cancelRequest();
        // TextUtils.isEmpty covers both null and the initial empty string, so no request is sent
        // at the end of the list.
        if (TextUtils.isEmpty(nextUrl)) {
            mView.onLoadError("没有更多内容了");
        } else {
            GetApiUseCase.get(nextUrl, SpecialEntity.class)
                    .map(new Function<SpecialEntity, ArrayList<SpecialBean>>() {
                        @Override
                        public ArrayList<SpecialBean> apply(@NonNull SpecialEntity specialEntity) throws Exception {
                            nextUrl = null;
                            if (specialEntity.meta != null) {
                                nextUrl = specialEntity.meta.next;
                            }
                            return specialEntity.datas;
                        }
                    })
                    .subscribe(new Observer<ArrayList<SpecialBean>>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            mDisposable = disposable;
                        }

                        @Override
                        public void onNext(ArrayList<SpecialBean> specialBeen) {
                            if (specialBeen == null || specialBeen.isEmpty()) {
                                onError(null);
                            } else {
                                // Later pages go through onLoadSuccess, so the view can tell them
                                // apart from the first page.
                                mView.onLoadSuccess(specialBeen);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            Log.e("pww","init 出错："+throwable);
                            mView.onInitError();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }


    }

}
