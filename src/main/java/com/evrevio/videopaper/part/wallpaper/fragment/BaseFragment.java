/*
 * Coordinates a fragment's main content view with a NetErrAndLoadView overlay that shows loading
 * and error states. getInflateView finds both views by id in the inflated layout and registers
 * this fragment as their listener. Integer events passed to onEvent then choose which of the two
 * is visible and what error text the overlay shows. Event 0 runs onInit, which shows the loading
 * text, hides the main view and forwards event 0 to the child host through onParentEvent. When the
 * main view is not itself a ChildViewHost, the fragment stands in as its own child, so a
 * subclass's onParentEvent override receives that call.
 */
package com.evrevio.videopaper.part.wallpaper.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.net.NetworkUtils;
import com.evrevio.videopaper.common.net.api.ApiException;
import com.evrevio.videopaper.part.user.ui.view.NetErrAndLoadView;
import com.evrevio.videopaper.part.user.ui.view.NetErrListeners;
import com.evrevio.videopaper.util.ToastUtil;

public class BaseFragment extends Fragment implements NetErrListeners.ChildViewHost, NetErrListeners.ChildViewListener {

    private NetErrListeners.ChildViewListener mParentView;
    /**
     * Receives onParentEvent(0) from onInit; setComponentView sets it either to the main view or
     * to this fragment.
     */
    private NetErrListeners.ChildViewHost mChildView;
    public String title;
    public String alcName;
    public String type;
    private NetErrAndLoadView mNetErrAndLoadView;
    private View mMainView;

    public BaseFragment() {
    }

    protected void setNetErrAndLoadView(NetErrAndLoadView netErrAndLoadView) {
        this.mNetErrAndLoadView = netErrAndLoadView;
        // The overlay gets this fragment as its ChildViewListener, the same interface whose
        // onEvent drives the visibility switching below.
        this.mNetErrAndLoadView.setOnChildViewListener(this);
    }

    public NetErrAndLoadView getNetErrAndLoadView() {
        return this.mNetErrAndLoadView;
    }

    protected void setComponentView(View rootView, NetErrListeners.ChildViewHost childView) {
        this.mMainView = rootView;
        this.mChildView = childView;
        childView.setOnChildViewListener(this);
    }

    @Override
    public void setOnChildViewListener(NetErrListeners.ChildViewListener listener) {
        this.mParentView = listener;
    }

    @Override
    public void onParentEvent(int event) {
    }

    @Override
    public void onEvent(int event) {
        // With no payload, events 2 and 3 fall back to their fixed messages and event 4 passes
        // null to showError.
        this.onEvent(event, null);
    }

    public void onEvent(int event, Object obj) {
        // Events are ignored until getInflateView has found both views; event numbers outside 0 to
        // 4 have no effect.
        if (this.mMainView != null && this.mNetErrAndLoadView != null) {
            switch (event) {
                case 0:
                    this.onInit();
                    break;
                case 1:
                    this.mNetErrAndLoadView.setVisibility(View.GONE);
                    this.mMainView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    String errMag;
                    // Only an ApiException with code 403 or 204 shows its own message: code 500
                    // gives the fixed network-problem text, code 403 gives getMessage(). Null or
                    // any other object also gets the fixed text.
                    if (obj != null && obj instanceof ApiException) {
                        ApiException apiException = (ApiException) obj;
                        int errCode = apiException.getCode();
                        if (errCode != 403 && errCode != 204) {
                            errMag = "Oops！网络好像有问题";
                        } else {
                            errMag = apiException.getMessage();
                        }
                    } else {
                        errMag = "Oops！网络好像有问题";
                    }

                    this.mNetErrAndLoadView.setVisibility(View.VISIBLE);
                    this.mNetErrAndLoadView.showError(errMag);
                    this.mMainView.setVisibility(View.GONE);
                    break;
                case 3:
                    this.mMainView.setVisibility(View.GONE);
                    this.mNetErrAndLoadView.setVisibility(View.VISIBLE);
                    String errorMsg;
                    if (obj != null && obj instanceof Throwable) {
                        // A Throwable is wrapped in a new ApiException built with the fragment's
                        // context, and that exception's message is shown.
                        errorMsg = (new ApiException((Throwable) obj, this.getContext())).getMessage();
                    } else {
                        errorMsg = "网络错误";
                    }

                    this.mNetErrAndLoadView.showError(errorMsg);
                    break;
                case 4:
                    this.mNetErrAndLoadView.setVisibility(View.VISIBLE);
                    // Event 4 expects obj to be the message string itself.
                    this.mNetErrAndLoadView.showError((String) obj);
                    this.mMainView.setVisibility(View.GONE);
            }
        }

    }

    public void onInit() {
        // Does nothing unless all three views are set. The main view stays hidden until an event 1
        // reveals it.
        if (this.mNetErrAndLoadView != null && this.mMainView != null && this.mChildView != null) {
            this.mNetErrAndLoadView.showLoading("内容加载中");
            this.mMainView.setVisibility(View.GONE);
            this.mChildView.onParentEvent(0);
        }

    }

    public void onForceRefresh() {
    }

    public void onLoginSuccess() {
    }

    public void onLoginCancel() {
    }

    public void onJumpToVideoDetail() {
    }

    public void onPageResume() {
    }

    protected View getInflateView(int resource, LayoutInflater inflater, ViewGroup container) {
        View inflate = inflater.inflate(resource, container, false);
        // Both ids are optional; a layout without one leaves the matching field unset, and onEvent
        // and onInit then do nothing.
        View netErrAndLoadLayout = inflate.findViewById(R.id.netErrAndLoad);
        View mainLayout;
        if (netErrAndLoadLayout != null && netErrAndLoadLayout instanceof NetErrAndLoadView) {
            this.setNetErrAndLoadView((NetErrAndLoadView) netErrAndLoadLayout);
        }

        mainLayout = inflate.findViewById(R.id.mainView);
        if (mainLayout != null) {
            // A main view that implements ChildViewHost receives onParentEvent itself; otherwise
            // this fragment is registered as the child.
            if (mainLayout instanceof NetErrListeners.ChildViewHost) {
                this.setComponentView(mainLayout, (NetErrListeners.ChildViewHost) mainLayout);
            } else {
                this.setComponentView(mainLayout, this);
            }
        }

        return inflate;
    }

    public void toast(String msg) {
        ToastUtil.showToast(msg);
    }

    public void safeRun(Runnable runnable, int flags, String errMsg) {
        // Connectivity is checked only when bit 1 is set in flags; when offline, a toast is shown
        // and the runnable is skipped.
        if (isNeedCheck(flags, 1) && !NetworkUtils.isNetworkConnected(getActivity())) {
            toast("连不上网络哦，请检查网络设置");
        } else {
            runnable.run();
        }
    }

    public boolean isNeedCheck(int statusFlags, int checkFlag) {
        // True when every bit of checkFlag is set in statusFlags: flags 3 with check 1 gives 3 & 1
        // = 1, true; flags 2 gives 0, false. A checkFlag of 0 always passes.
        return (checkFlag & statusFlags) == checkFlag;
    }
}
