/*
 * Extends WebView to report scroll movement as deltas to one optional callback and, on API 14 to
 * 18, to swap two members of the engine's device motion service by reflection during construction.
 * Each constructor calls the base constructor first and only then applyCompatFix, because the
 * reflective chain reads state that the base constructor builds. Three of the constructors also
 * request a hardware layer. Scroll reporting uses only the scrollCallback field, which may be set
 * or cleared at any time.
 */
package com.jalmelio.orex.orig.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * @desc: 自定义WebView
 */

public class ObservableWebView extends WebView {

    /**
     * Receives the horizontal and vertical change since the previous scroll position, not the
     * absolute offsets.
     */
    public interface OnScrollChangedCallback {
        public void onScrolled(int l, int t);
    }

    /**
     * Null means no listener; onScrollChanged checks for it before each call.
     */
    private OnScrollChangedCallback scrollCallback;

    public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCompatFix();
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCompatFix();
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public ObservableWebView(Context context, AttributeSet attrs,
                             int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // This constructor and the privateBrowsing one leave the layer type at its default rather
        // than requesting a hardware layer.
        applyCompatFix();
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr,
                             boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        applyCompatFix();
    }

    public ObservableWebView(Context context) {
        super(context);
        applyCompatFix();
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * 仅在 API 14 到 18 之间替换运动服务的处理
     */
    private void applyCompatFix() {
        // Both bounds are inclusive, so SDK levels 14 through 18 get the replacement and every
        // other level skips all reflection.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            replaceMotionHandler();
        }
    }

    /**
     * 通过反射将 DeviceMotionService 的 mHandler 和 mUpdateRunnable 替换为自己的实现
     */
    private void replaceMotionHandler() {
        // Each step walks one private member: WebView.mProvider, then its mWebViewCore, then
        // getDeviceMotionService(), whose mHandler and mUpdateRunnable are overwritten. The new
        // Handler binds to the looper of the thread running the constructor.
        try {
            Field providerField = WebView.class.getDeclaredField("mProvider");
            providerField.setAccessible(true);
            Object provider = providerField.get(this);
            Field coreField = provider.getClass().getDeclaredField("mWebViewCore");
            coreField.setAccessible(true);
            Object core = coreField.get(provider);
            Method motionServiceMethod = core.getClass().getDeclaredMethod("getDeviceMotionService");
            motionServiceMethod.setAccessible(true);
            Object motionService = motionServiceMethod.invoke(core);
            Field handlerField = motionService.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            handlerField.set(motionService, new Handler());
            Field runnableField = motionService.getClass().getDeclaredField("mUpdateRunnable");
            runnableField.setAccessible(true);
            runnableField.set(motionService, new MotionUpdateRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return scrollCallback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollCallback != null) {
            // Passes deltas: moving from (0, 100) to (0, 130) reports onScrolled(0, 30), and
            // scrolling back up gives negative values.
            scrollCallback.onScrolled(l - oldl, t - oldt);
        }
    }

    public void setOnScrollChangedCallback(
            final ObservableWebView.OnScrollChangedCallback onScrollChangedCallback) {
        // Passing null removes the listener.
        this.scrollCallback = onScrollChangedCallback;
    }

}
