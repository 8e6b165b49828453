/*
 * Loads the classify menu list from a URL and reports it to a LoadCallback. initData cancels any
 * request still held, fetches a MenuItemEntity through GetApiUseCase and unwraps its datas list.
 * It then calls onInitSuccess with a non-empty list, or onInitError otherwise. The Disposable kept
 * from onSubscribe is what cancelRequest disposes.
 */
package com.evrevio.videopaper.part.home.presenter;

import com.evrevio.videopaper.common.net.api.GetApiUseCase;
import com.evrevio.videopaper.part.home.bean.MenuItemBean;
import com.evrevio.videopaper.part.home.bean.MenuItemEntity;
import com.evrevio.videopaper.part.home.a.LoadCallback;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;

public class MainClassifyPresenter {

    private LoadCallback<MenuItemBean> mView;
    /**
     * Set in onSubscribe of the latest request and replaced by each initData call.
     */
    private Disposable mDisposable;

    public MainClassifyPresenter(LoadCallback<MenuItemBean> view) {
        mView = view;
    }

    public void cancelRequest() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    public void initData(String urlApi) {
        // Disposing first keeps an older response from reaching the view after a newer request
        // starts.
        cancelRequest();

        GetApiUseCase.get(urlApi, MenuItemEntity.class)
                .map(new Function<MenuItemEntity, ArrayList<MenuItemBean>>() {
                    @Override
                    public ArrayList<MenuItemBean> apply(@NonNull MenuItemEntity menuItemEntity) throws Exception {
                        return menuItemEntity.datas;
                    }
                })
                .subscribe(new Observer<ArrayList<MenuItemBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(ArrayList<MenuItemBean> menuItemBeen) {
                        // An empty list is treated as a failure. If map returns a null datas,
                        // RxJava 2 turns it into an error, which lands in onError directly.
                        if (menuItemBeen == null || menuItemBeen.isEmpty()){
                            onError(null);
                        }else {
                            mView.onInitSuccess(menuItemBeen);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.onInitError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
