/*
 * Base fragment that holds back its first data load until the page is both resumed and visible to
 * the user, and reports page start and end to Umeng analytics under the subclass's simple name.
 * The layout from getResId must contain a LoadView with id error_view and a main view with id
 * main_view, and the fragment registers itself as that load view's callback. Subclasses drive the
 * UI by calling onEvent with 0 to 3; a retry from the load view arrives as event 3, which calls
 * lazyLoad(true).
 */
package com.prisanex.generalrefreshview.load;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.umeng.analytics.MobclickAgent;
import com.prisanex.generalrefreshview.R;

public abstract class LazyLoadFragment extends Fragment implements LoadCallbacks.EventCallback {

    /**
     * Cleared at the first visible moment, so lazyLoad(false) runs at most once per fragment
     * instance.
     */
    private boolean isFirstVisible = true;
    /**
     * Taken from the runtime class, so each subclass reports under its own name.
     */
    private final String PAGE_NAME = this.getClass().getSimpleName();
    public String title;
    public String type;
    public String alcName;
    private LoadView mLoadView;
    protected View mMainView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = getInflateView(getResId(), inflater, container);
        initView(root);
        return root;
    }

    private View getInflateView(int viewRes, LayoutInflater inflater,ViewGroup container){
        View root = inflater.inflate(viewRes, container, false);
        mLoadView =  root.findViewById(R.id.error_view);
        mLoadView.setOnChildViewListener(this);
        mMainView = root.findViewById(R.id.main_view);
        return root;
    }

    @Override
    public void onEvent(int event) {
        onEvent(event, null);
    }

    /**
     * 事件：0 加载中，1 加载完成，2 加载出错，3 重新加载
     */
    public void onEvent(int event, String message) {
        // Drops events that arrive before the views exist, for example when a request finishes
        // before onCreateView.
        if (mMainView == null || mLoadView == null) {
            return;
        }

        switch (event) {
            case 0:
                mLoadView.onLoading();
                mLoadView.onShowView();
                mMainView.setVisibility(View.GONE);
                break;
            case 1:
                mLoadView.onHideView();
                mMainView.setVisibility(View.VISIBLE);
                break;
            case 2:
                mLoadView.onShowView();
                mLoadView.onErrorMessage(message);
                mMainView.setVisibility(View.GONE);
                break;
            case 3:
                // Only calls lazyLoad(true); the views are left as they are.
                lazyLoad(true);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Needs both the visibility hint and the resumed state. Together with setUserVisibleHint,
        // this means each change is reported once, whichever of the two conditions becomes true
        // last.
        if (getUserVisibleHint()) {
            onVisibleChangedToUser(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onVisibleChangedToUser(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the fragment is resumed, the new hint is picked up later by onResume.
        if (isResumed()) {
            onVisibleChangedToUser(isVisibleToUser);
        }
    }

    private void load() {
        if (isFirstVisible) {
            isFirstVisible = false;
            Log.v("ygl","懒加载数据-->"+ PAGE_NAME);
            lazyLoad(false);
        }
    }

    /**
     * Each onPageStart is paired with an onPageEnd, which comes from onPause or from the hint
     * turning false.
     */
    private void onVisibleChangedToUser(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            load();
            MobclickAgent.onPageStart(PAGE_NAME);
            Log.v("ygl","onPageStart-->"+ PAGE_NAME);
        } else {
            MobclickAgent.onPageEnd(PAGE_NAME);
            Log.v("ygl","onPageEnd-->"+ PAGE_NAME);
        }
    }

    /**
     * 视图创建
     * @param root
     */

    protected abstract void initView(View root);

    /**
     * 懒加载数据
     * request 为 true 时重新获取，false 时首次可见加载
     */

    protected abstract void lazyLoad(boolean request);

    /**
     * 获得布局
     * @return
     */

    protected abstract int getResId();

    /**
     * 设置主控视图
     * @param mainView
     */

    protected void setComponentView(View mainView, LoadCallbacks.ComponentMarker marker) {
        Log.i("mytest","event====22===PAGE_NAME===="+PAGE_NAME);
        // Replaces the view that event 1 shows and events 0 and 2 hide; the marker argument is not
        // read.
        mMainView = mainView;
    }

    /**
     * 设置控制视图
     * @param loadView
     */

    protected void setNetErrAndLoadView(LoadView loadView) {
        Log.i("mytest","event====11===PAGE_NAME===="+PAGE_NAME);
        // The new load view gets this fragment as its callback, so its retry reaches onEvent.
        this.mLoadView = loadView;
        loadView.setOnChildViewListener(this);
    }
}
