package com.jalmelio.orex.orig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.orex.c.monitor.VisibilityMonitor;

public class GoldAdContainer extends FrameLayout {

	public GoldAdContainer(Context context) {
		super(context);
		init();
	}

	public GoldAdContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GoldAdContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (monitor != null) {
			monitor.release();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		if (monitor != null) {
			monitor.onScreenStateChanged(screenState == SCREEN_STATE_ON);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (monitor != null) {
			monitor.onVisibilityChanged(visibility == VISIBLE);
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (monitor != null) {
			monitor.onWindowVisibilityChanged(visibility == VISIBLE);
		}
	}

	VisibilityMonitor monitor;

	public void setVisibleChangeListener(VisibilityMonitor.Listener listener) {
		if (monitor != null) {
			monitor.release();
		}
		monitor = new VisibilityMonitor(this, listener);
		if (monitor != null) {
			monitor.start();
		}
	}
}
