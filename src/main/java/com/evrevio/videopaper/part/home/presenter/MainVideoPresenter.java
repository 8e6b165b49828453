/*
 * Loads the home video list through a MainVideoModel and pages through it by the next URL carried
 * in each response's meta. initData fetches the first page and reports to onInitSuccess or
 * onInitError. loadMore fetches the stored next page, trims it to an even length, and reports to
 * onLoadSuccess or onLoadError. Both share videoDisposable and nextUrl, and each call disposes the
 * request before it.
 */
package com.evrevio.videopaper.part.home.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.home.bean.VideoEntity;
import com.evrevio.videopaper.part.home.a.LoadCallback;
import com.evrevio.videopaper.part.home.model.IMainVideoModel;
import com.evrevio.videopaper.part.home.model.MainVideoModel;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class MainVideoPresenter {

    private LoadCallback mVideoView;
    private IMainVideoModel mVideoModel;
    private Disposable videoDisposable = null;
    /**
     * Starts null, so a loadMore before the first response reports the end of the list. It is set
     * inside map, before onNext sees the page.
     */
    private String nextUrl;

    public MainVideoPresenter(LoadCallback view) {
        mVideoView = view;
        mVideoModel = MainVideoModel.newInstance();
    }

    /**
     * 去掉列表末尾多出的奇数项
     */
    private <T> void formatList(List<T> list) {
        // A null list is passed through untouched, and when map returns it, RxJava 2 raises an
        // error.
        if (list == null) {
            return;
        }
        // size % 2 is 0 or 1. For 21 items the remainder is 1, and subList(20, 21).clear() drops
        // the last one in place, leaving 20. An even or empty list is left as it is.
        int restNum = list.size() % 2;
        if (restNum != 0) {
            list.subList(list.size() - restNum, list.size()).clear();
        }
    }

    public void cancelRequest() {
        if (videoDisposable != null && !videoDisposable.isDisposed()) {
            videoDisposable.dispose();
        }
    }

    /**
     * 视频界面内容
     *
     * @param urlApi
     */
    public void initData(String urlApi) {
        Log.i("dxx", "=======url=========" + urlApi);
        // Cancels any earlier initData or loadMore, so only the newest response reaches the view.
        cancelRequest();
        mVideoModel.initData(urlApi)
                .map(new Function<VideoEntity, ArrayList<VideoBean>>() {
                    @Override
                    public ArrayList<VideoBean> apply(@NonNull VideoEntity videoBeanHttpResult) throws Exception {
                        nextUrl = null;
                        if (videoBeanHttpResult.meta != null) {
                            nextUrl = videoBeanHttpResult.meta.next;
                        }
                        // The first page is not trimmed, so it may have an odd number of items.
                        return videoBeanHttpResult.list;
                    }
                })
                .subscribe(new Observer<ArrayList<VideoBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        videoDisposable = d;
                    }

                    @Override
                    public void onNext(ArrayList<VideoBean> videoBeen) {
                        if (videoBeen == null || videoBeen.isEmpty()) {
                            onError(null);
                        } else {
                            mVideoView.onInitSuccess(videoBeen);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mVideoView.onInitError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 更多界面内容
     */
    public void loadMore() {
        cancelRequest();
        // A null or empty nextUrl, from no response yet or a response without meta.next, ends
        // paging without a request.
        if (TextUtils.isEmpty(nextUrl)) {
            mVideoView.onLoadError("没有更多内容了");
        } else {
            mVideoModel.initData(nextUrl)
                    .map(new Function<VideoEntity, ArrayList<VideoBean>>() {
                        @Override
                        public ArrayList<VideoBean> apply(@NonNull VideoEntity videoBeanHttpResult) throws Exception {
                            nextUrl = null;
                            if (videoBeanHttpResult.meta != null) {
                                nextUrl = videoBeanHttpResult.meta.next;
                            }
                            // Trimming runs before the empty check, so a page of one item becomes
                            // empty and is reported through onLoadError even if nextUrl was set.
                            formatList(videoBeanHttpResult.list);
                            return videoBeanHttpResult.list;
                        }
                    })
                    .subscribe(new Observer<ArrayList<VideoBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            videoDisposable = d;
                        }

                        @Override
                        public void onNext(ArrayList<VideoBean> videoBeen) {
                            if (videoBeen == null || videoBeen.isEmpty()) {
                                onError(null);
                            } else {
                                mVideoView.onLoadSuccess(videoBeen);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failures while paging, including empty pages, reach the view as
                            // onLoadError with a null message, unlike the end-of-list message
                            // above.
                            mVideoView.onLoadError(null);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }
}
