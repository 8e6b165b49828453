/*
 * LinearLayout overlay that shows a progress bar while loading, and an error text the user can tap
 * to retry. It looks up both children after inflation, and a tap in the error state sends event 3
 * to its callback.
 */
package com.prisanex.generalrefreshview.load;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisanex.generalrefreshview.R;

class NetErrorAndLoadView extends LinearLayout implements LoadView {

	private TextView messageView;
	private ProgressBar progressBar;
	private LoadCallbacks.EventCallback eventCallback;

	/**
	 * This two-argument constructor is the one used when the view is inflated from XML.
	 */
	public NetErrorAndLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Either child may be missing, which is why each method checks for null.
		progressBar = findViewById(R.id.progressBar);
		messageView = findViewById(R.id.textView);
	}

	@Override
	public void setOnChildViewListener(
			LoadCallbacks.EventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	@Override
	public void onLoading() {
		if (progressBar != null) {
			progressBar.setVisibility(VISIBLE);
		}
		if (messageView != null) {
			messageView.setVisibility(GONE);
		}
	}

	@Override
	public void onErrorMessage(String message) {
		if (progressBar != null) {
			progressBar.setVisibility(GONE);
		}
		if (messageView != null) {
			messageView.setVisibility(VISIBLE);
			messageView.setText("出错了，点击重试，请检查网络!");
		}
		// The listener removes itself after one tap, so repeated taps do not start several
		// reloads; the next error sets it again.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 3: 重新加载
				if (eventCallback != null)
					eventCallback.onEvent(3);
				setOnClickListener(null);
			}
		});
	}

	@Override
	public void onShowView() {
		setVisibility(View.VISIBLE);
	}

	@Override
	public void onHideView() {
		setVisibility(View.GONE);
	}
}
