/*
 * A base fragment that switches between a main content view and an error/loading view in response
 * to integer state events. getInflateView inflates a layout and looks up the views with ids
 * netErrAndLoad and mainView. It registers this fragment as the listener on each view it finds,
 * and the fragment itself acts as the child when the main view is not a ComponentView.Child. In
 * onEvent, states 1 to 4 show either the content or an error text, and state 0 runs onInit, which
 * shows loading and passes state 0 to the child. safeRun can check connectivity before it runs a
 * task, and the empty hooks are left for subclasses to override.
 */
package com.evrevio.videopaper.part.wallpaper.fragment;

import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.net.NetUtils;
import com.evrevio.videopaper.common.net.api.ApiException;
import com.evrevio.videopaper.part.user.ui.view.ComponentView;
import com.evrevio.videopaper.part.user.ui.view.NetErrAndLoadView;
import com.evrevio.videopaper.part.user.ui.view.NetErrListeners;
import com.evrevio.videopaper.util.MXToast;

public class WallMainBaseFragment extends Fragment implements ComponentView.Parent, ComponentView.Child, NetErrListeners.ChildViewListener {
    private ComponentView.Child mChildView;
    private ComponentView.Parent mParentView;
    private NetErrAndLoadView mNetErrAndLoadView;
    private View mMainView;
    protected void setNetErrAndLoadView(NetErrAndLoadView netErrAndLoadView) {
        this.mNetErrAndLoadView = netErrAndLoadView;
        mNetErrAndLoadView.setOnChildViewListener(this);
    }
    @Override
    public void onEvent(int state) {
        onEvent(state, null);
    }
    @Override
    public void onEvent(int state, Object data) {
        // Events that arrive before both views are set, through getInflateView or the setters, are
        // dropped without any effect.
        if (mMainView == null || mNetErrAndLoadView == null) return;
        switch (state) {
            // A Throwable is wrapped in an ApiException, together with the context, to get a
            // readable message; any other data keeps the default text.
            case 3:
                String errInfo = "网络错误";
                if (data instanceof Throwable) {
                    errInfo = new ApiException((Throwable) data, getContext()).getMessage();
                }
                mMainView.setVisibility(View.GONE);
                mNetErrAndLoadView.setVisibility(View.VISIBLE);
                mNetErrAndLoadView.showError(errInfo);
                break;
            // Any data that is not an ApiException, or an ApiException with any other code, keeps
            // the fixed default message.
            case 2:
                String errInfo1 = "Oops！网络好像有问题";
                if (data != null) {
                    if (data instanceof ApiException) {
                        // for 403 and 204 the server's own message is shown
                        int code = ((ApiException) data).getCode();
                        if (code == 403 || code == 204) {
                            errInfo1 = ((ApiException) data).getMessage();
                        }
                    }
                }
                mNetErrAndLoadView.setVisibility(View.VISIBLE);
                mNetErrAndLoadView.showError(errInfo1);
                mMainView.setVisibility(View.GONE);
                break;
            case 1:
                mNetErrAndLoadView.setVisibility(View.GONE);
                mMainView.setVisibility(View.VISIBLE);
                break;
            // The data is cast to String, so callers must pass a String or null; any other type
            // throws ClassCastException.
            case 4:
                mNetErrAndLoadView.setVisibility(View.VISIBLE);
                mNetErrAndLoadView.showError((String) data);
                mMainView.setVisibility(View.GONE);
                break;
            // Unknown state values fall through the switch and change nothing.
            case 0:
                onInit();
                break;
        }
    }
    public void onInit() {
        // All three references must be set first; mChildView is only assigned through
        // setComponentView.
        if (mNetErrAndLoadView == null || mMainView == null || mChildView == null) return;
        mNetErrAndLoadView.showLoading("专题加载中");
        mMainView.setVisibility(View.GONE);
        // When the child is this fragment, onParentEvent is empty, so nothing loads unless a
        // subclass overrides it.
        mChildView.onParentEvent(0);
    }
    @Override
    public void setOnChildViewListener(ComponentView.Parent parent) {
        this.mParentView = parent;
    }
    @Override
    public void onParentEvent(int state) {

    }
    protected void setComponentView(View base, ComponentView.Child child) {
        mMainView = base;
        mChildView = child;
        mChildView.setOnChildViewListener(this);
    }
    /**
     * Returns true only when every bit of code is also set in need; for example, need=3 and code=1
     * give 3&1=1, which is true, while need=2 gives 0, which is false. A code of 0 always passes.
     */
    public boolean isNeedCheck(int need, int code) {
        return (need & code) == code;
    }

    public void toast(String msg) {
        MXToast.toast(msg);
    }

    /**
     * 安全运行
     */
    public void safeRun(Runnable runnable, int needCheck, String errMsg) {
        // bit 1 requests a network connectivity check
        if (isNeedCheck(needCheck, 1)) {
            // When there is no connection, only a toast is shown and the runnable is skipped.
            if (NetUtils.isConnected(getActivity()) == false) {
                toast("连不上网络哦，请检查网络设置");
                return;
            }
        }
        runnable.run();
    }
    public void onJumpToVideoDetail() {

    }

    /**********************************************************************************************
     * 登录结果回调
     **/

    public void onLoginSuccess() {

    }

    public void onLoginCancel() {

    }

    /**********************************************************************************************
     * 强制刷新
     **/

    public void onForceRefresh() {

    }

    /**********************************************************************************************
     * 页面回到用户视野点
     **/

    public void onPageResume() {

    }

    /**********************************************************************************************/

    protected View getInflateView(int layoutId, LayoutInflater inflater, ViewGroup container) {
        // The layout is not attached to the container here, because the fragment host attaches the
        // returned view.
        View view = inflater.inflate(layoutId, container, false);
        View netErrView = view.findViewById(R.id.netErrAndLoad);
        // A view of any other type is not wired in, so mNetErrAndLoadView stays null and onEvent
        // ignores every state.
        if (netErrView != null && netErrView instanceof NetErrAndLoadView) {
            setNetErrAndLoadView((NetErrAndLoadView) netErrView);
        }
        View mainView = view.findViewById(R.id.mainView);
        if (mainView != null) {
            // A main view that implements Child receives parent events directly; otherwise the
            // fragment stands in as the child.
            if (mainView instanceof ComponentView.Child) {
                setComponentView(mainView, (ComponentView.Child) mainView);
            } else {
                setComponentView(mainView, this);
            }
        }
        return view;
    }
    public String type;
    public String title;
    public String alcName;

    public NetErrAndLoadView getNetErrAndLoadView() {
        return mNetErrAndLoadView;
    }
}
