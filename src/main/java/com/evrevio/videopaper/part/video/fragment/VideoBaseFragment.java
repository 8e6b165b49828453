/*
 * Switches a fragment's layout between a main content view and a combined loading/error view,
 * driven by integer event codes. getInflateView finds both views in the inflated layout and passes
 * this fragment to each of them as its Parent. The main view acts as the child component if it
 * implements ComponentView.Child; otherwise the fragment plays that role itself. onEvent then
 * shows the content, shows an error, or starts loading through onInit, which hands event 0 to the
 * child. safeRun checks network connectivity first when the flag asks for it.
 */
package com.evrevio.videopaper.part.video.fragment;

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

public class VideoBaseFragment extends Fragment implements ComponentView.Parent, ComponentView.Child, NetErrListeners.ChildViewListener {

    private ComponentView.Child mChildView;
    private ComponentView.Parent mParentView;
    private NetErrAndLoadView mNetErrAndLoadView;
    private View mMainView;

    public String title;
    public String alcName;
    public String type;

    /**
     * Both lookups are optional. If either id is missing, its field stays null, and onEvent and
     * onInit then return without doing anything.
     */
    protected View getInflateView(int layoutId, LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(layoutId, container, false);
        View view = rootView.findViewById(R.id.netErrAndLoad);
        if (view != null && view instanceof NetErrAndLoadView) {
            setNetErrAndLoadView((NetErrAndLoadView) view);
        }
        view = rootView.findViewById(R.id.mainView);
        if (view != null) {
            if (view instanceof ComponentView.Child) {
                setComponentView(view, (ComponentView.Child) view);
            } else {
                setComponentView(view, this);
            }
        }
        return rootView;
    }

    public NetErrAndLoadView getNetErrAndLoadView() {
        return mNetErrAndLoadView;
    }


    /**
     * This is true only when every bit of targetNum is set in num. For example, num 3 with target
     * 1 gives 3&1=1, which is true, while num 2 gives 0, which is false.
     */
    public boolean isNeedCheck(int num, int targetNum) {
        return (num & targetNum) == targetNum;
    }

    @Override
    public void onEvent(int event) {
        onEvent(event, null);
    }

    @Override
    public void onEvent(int event, Object description) {
        // Events are ignored until both views have been wired, either by getInflateView or by the
        // setters.
        if (mMainView == null || mNetErrAndLoadView == null) return;
        String kt;
        // Code 0 starts loading, 1 shows the content, 2 shows an API error, 3 shows an error from
        // a Throwable and 4 shows the given text. Any other code does nothing.
        switch (event) {
            case 0:
                onInit();
                break;
            case 1:
                mNetErrAndLoadView.setVisibility(View.GONE);
                mMainView.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (description != null) {
                    if (description instanceof ApiException) {
                        int code = ((ApiException) description).getCode();
                        // Only codes 403 and 204 show the server's own message. Any other code,
                        // any non-ApiException description and a null description all fall back to
                        // the fixed network-problem text.
                        if (code == 403 || code == 204) {
                            kt = ((ApiException) description).getMessage();
                        } else {
                            kt = "Oops！网络好像有问题";
                        }
                    } else {
                        kt = "Oops！网络好像有问题";
                    }
                } else {
                    kt = "Oops！网络好像有问题";
                }
                mNetErrAndLoadView.setVisibility(View.VISIBLE);
                mNetErrAndLoadView.showError(kt);
                mMainView.setVisibility(View.GONE);
                break;
            case 3:
                mMainView.setVisibility(View.GONE);
                mNetErrAndLoadView.setVisibility(View.VISIBLE);
                // instanceof is false for null, so a null description gets the generic text.
                if (description instanceof Throwable) {
                    kt = new ApiException((Throwable) description, getContext()).getMessage();
                } else {
                    kt = "网络错误";
                }
                mNetErrAndLoadView.showError(kt);
                break;
            case 4:
                mNetErrAndLoadView.setVisibility(View.VISIBLE);
                // The description is cast to String, so callers must pass a String or null here.
                mNetErrAndLoadView.showError((String) description);
                mMainView.setVisibility(View.GONE);
                break;
        }
    }

    public void onForceRefresh() {

    }


    public void onInit() {
        // The child is required too, because it receives event 0 to start its own loading while
        // the content stays hidden.
        if (mNetErrAndLoadView == null || mMainView == null || mChildView == null) return;
        mNetErrAndLoadView.showLoading("主题加载中");
        mMainView.setVisibility(View.GONE);
        mChildView.onParentEvent(0);
    }

    public void onJumpToVideoDetail() {
    }

    public void onLoginCancel() {

    }

    public void onLoginSuccess() {

    }

    public void onPageResume() {

    }

    /**
     * When the main view is not a Child, the fragment is its own child. onInit's event 0 then
     * lands in this empty method, so subclasses override it to load data.
     */
    @Override
    public void onParentEvent(int event) {

    }


    public void safeRun(Runnable runnable, int flag, String toastMessage) {
        // bit 1 of the flag requires a network connection
        if (isNeedCheck(flag, 1)) {
            if (!NetUtils.isConnected(getActivity())) {
                toast("连不上网络哦，请检查网络设置");
                return;
            }
        }
        runnable.run();
    }

    protected void setComponentView(View view, ComponentView.Child child) {
        mMainView = view;
        mChildView = child;
        // If the fragment is its own child, this call stores the fragment as its own mParentView.
        mChildView.setOnChildViewListener(this);
    }

    protected void setNetErrAndLoadView(NetErrAndLoadView netErrAndLoadView) {
        mNetErrAndLoadView = netErrAndLoadView;
        mNetErrAndLoadView.setOnChildViewListener(this);
    }


    @Override
    public void setOnChildViewListener(ComponentView.Parent parent) {
        mParentView = parent;
    }

    public void toast(final String s) {
        MXToast.toast(s);
    }

}
