/*
 * Compound view that switches between a loading state (animation shown and started, icon hidden)
 * and an error state (animation stopped and hidden, icon shown), with one shared message text. The
 * child views are found in onFinishInflate, so the show and set methods only work after inflation
 * from a layout that holds those ids. In the error state, if a host listener was registered
 * through setOnChildViewListener, one tap on the whole view sends event 0 to it and then removes
 * the click handler.
 */
package com.evrevio.videopaper.part.user.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.part.video.view.LoadingAnimView;

public class NetErrAndLoadView extends LinearLayout implements NetErrListeners.ChildViewHost {

    public NetErrAndLoadView(Context context) {
        this(context,null);

    }

    public NetErrAndLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Events from the parent are accepted but have no effect.
     */
    @Override
    public void onParentEvent(int event) {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingView = (LoadingAnimView) findViewById(R.id.loading_view);
        messageView = (TextView) findViewById(R.id.textView);
        iconView = (ImageView)findViewById(R.id.imageView);
    }

    @Override
    public void setOnChildViewListener(NetErrListeners.ChildViewListener listener) {
        this.childListener = listener;
    }


    private LoadingAnimView loadingView;
    private TextView messageView;
    private ImageView iconView;
    private NetErrListeners.ChildViewListener childListener;

    /**
     * 显示加载中视图
     */
    public void showLoading(String text){
        loadingView.setVisibility(View.VISIBLE);
        loadingView.start();
        iconView.setVisibility(View.GONE);
        messageView.setText(text);
    }

    public void setImageResource(int resid){
        this.iconView.setImageResource(resid);
    }

    public void setMsg(String text){
        messageView.setText(text);
    }


    /**
     * 显示加载失败视图
     */
    public void showError(String text){
        loadingView.setVisibility(View.GONE);
        loadingView.stop();
        iconView.setVisibility(View.VISIBLE);
        messageView.setText(text);
        // With no host listener no tap handler is installed, so the error state only displays.
        if(childListener == null)return;
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                childListener.onEvent(0);
                // Clearing the handler makes the tap fire once per showError call; a later
                // showError installs it again.
                setOnClickListener(null);
            }
        });
    }



}
