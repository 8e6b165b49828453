/*
 * Base fragment that inflates the layout of a subclass and switches between a loading/error view
 * and the main content according to LoadEvent codes. It loads data only the first time the page
 * becomes visible. Visibility comes from both the user-visible hint and resume/pause, and each
 * change to visible or hidden reports page start or end to MobclickAgent. The load view calls back
 * into onEvent as its registered Parent, and INIT_RETRY reruns lazyLoad with true.
 */
package com.prisanex.generalrefreshview.load;

import android.os.Bundle;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.prisanex.generalrefreshview.R;

public abstract class BaseLoadFragment extends Fragment implements ComponentView.Parent {

    /**
     * Set from the inflated layout and may be replaced by setNetErrAndLoadView. onEvent does
     * nothing while this or mMainView is null.
     */
    private IBaseLoadView mLoadView;
    protected View mMainView;
    /**
     * Cleared on the first change to visible, so lazyLoad(false) runs once per fragment instance.
     */
    private boolean isFirstVisible = true;
    /**
     * Simple name of the concrete subclass, used as the analytics page name and in log tags.
     */
    private final String PAGE_NAME = getClass().getSimpleName();

    public String title;
    public String type;
    public String alcName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = getInflateView(getResId(), inflater, container);
        initView(contentView);
        return contentView;
    }

    /**
     * The layout from getResId must contain an error_view that implements IBaseLoadView, or the
     * cast or the listener call fails. If main_view is absent, mMainView stays null and onEvent
     * ignores events.
     */
    private View getInflateView(@LayoutRes int resId, LayoutInflater inflater, ViewGroup container) {
        View inflate = inflater.inflate(resId, container, false);

        mLoadView = (IBaseLoadView) inflate.findViewById(R.id.error_view);
        mLoadView.setOnChildViewListener(BaseLoadFragment.this);
        mMainView = inflate.findViewById(R.id.main_view);

        return inflate;
    }

    @LayoutRes
    protected abstract int getResId();

    protected abstract void initView(View contentView);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hint changes made before the fragment is resumed are handled by onResume instead, so no
        // start is reported for a page that is not running.
        if (isResumed()) {
            onVisibleChangedToUser(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getUserVisibleHint()) {
            onVisibleChangedToUser(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only a page counted as visible reports an end, which matches the start reported in
        // onResume.
        if (getUserVisibleHint()) {
            onVisibleChangedToUser(false);
        }
    }

    private void onVisibleChangedToUser(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            load();

            MobclickAgent.onPageStart(PAGE_NAME);
            Log.v("ygl", "onPageStart-->" + PAGE_NAME);

        } else {
            MobclickAgent.onPageEnd(PAGE_NAME);
            Log.v("ygl", "onPageEnd-->" + PAGE_NAME);
        }

    }

    private void load() {
        if (isFirstVisible) {
            isFirstVisible = false;
            Log.v("ygl", "懒加载数据-->" + PAGE_NAME);

            lazyLoad(false);
        }
    }

    protected abstract void lazyLoad(boolean isReload);

    @Override
    public void onEvent(int event) {
        onEvent(event, null);
    }

    @Override
    public void onEvent(int event, String info) {
        // Unknown event codes match no case and have no effect.
        if (mMainView == null || mLoadView == null) return;
        switch (event) {
            case LoadEvent.INIT:
                mLoadView.onLoading();
                mLoadView.onShowView();
                mMainView.setVisibility(View.GONE);
                break;
            case LoadEvent.INIT_OK:
                mLoadView.onHideView();
                mMainView.setVisibility(View.VISIBLE);
                break;
            case LoadEvent.INIT_ERROR:
                mLoadView.onShowView();
                mLoadView.onErrorMessage(info);
                mMainView.setVisibility(View.GONE);
                break;
            // Reruns the load with isReload true; the views stay as they are until another event
            // arrives.
            case LoadEvent.INIT_RETRY:
                lazyLoad(true);
                break;
        }
    }

    /**
     * Replaces only the content view that onEvent shows and hides; the second parameter is not
     * stored.
     */
    protected void setComponentView(View mainView, ComponentView.Child mLoadView) {
        Log.i("mytest","event====22===PAGE_NAME===="+PAGE_NAME);
        this.mMainView = mainView;
    }

    /**
     * Swaps in another load view and registers this fragment as its Parent so that its events
     * reach onEvent.
     */
    protected void setNetErrAndLoadView(IBaseLoadView mLoadView) {
        Log.i("mytest","event====11===PAGE_NAME===="+PAGE_NAME);
        this.mLoadView = mLoadView;
        this.mLoadView.setOnChildViewListener(this);
    }

}
