/*
 * Hosts a main content layout that the user can drag to the right and, past a quarter of the
 * screen width, throw off screen; a touch while the settings panel and its arrow are showing only
 * hides them. dispatchTouchEvent clears the shared static interceptingTouch flag on every down
 * event. onInterceptTouchEvent records the down position and takes over the gesture when that flag
 * is set, and onTouchEvent moves mainViewLayout and picks the release animation. Child views are
 * looked up once inflation finishes.
 */
package com.jalmelio.orex.orig.s.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalmelio.orex.R;

public class FullView extends RelativeLayout {

	private static final  String TAG = FullView.class.getName();

	private float downX;

	/**
	 * Static, so every FullView shares it; dispatchTouchEvent resets it to false at each down
	 * event, so a true value only takes effect if it is set after that down event is dispatched.
	 */
	public static boolean interceptingTouch = false;
	
	RelativeLayout mainViewLayout;
	private int screenWidth;
	private LinearLayout settingLayout;
	private ImageView arrowView;

	public FullView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Pixel width read once at construction; both the release threshold and the slide-out end
		// point use it.
		screenWidth = getResources().getDisplayMetrics().widthPixels;
	}
	
	private void initViews(){
		View settingRoot = findViewById(R.id.batterycharge_setting_layout);
		mainViewLayout = (RelativeLayout) findViewById(R.id.main_view_layout);
		settingLayout = (LinearLayout) settingRoot.findViewById(R.id.setting_layout);
		arrowView = (ImageView) settingRoot.findViewById(R.id.sanjiao);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Recorded here as well because a child may consume the down event, and then
			// onTouchEvent never sees it; the drag distance is measured from this value.
			downX = ev.getX();
		}

		if (interceptingTouch) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (settingLayout.getVisibility() == View.VISIBLE&&arrowView.getVisibility()==View.VISIBLE) {
			settingLayout.setVisibility(View.INVISIBLE);
			arrowView.setVisibility(View.INVISIBLE);
		} else {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				downX = event.getX();
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

				float x = event.getX() - downX;

				// Leftward drags are clamped at 0, so the layout only ever moves to the right of
				// its resting place.
				if (x > 0) {

					mainViewLayout.setX(x);
				} else {
					mainViewLayout.setX(0);
				}

			} else if (event.getAction() == MotionEvent.ACTION_UP) {

				float x = event.getX() - downX;

				// 滑动的距离大于屏幕宽度的四分之一
				if (x > screenWidth / 4) {
					animateSlideOut(x);
				} else if (x > 0) {

					animateSnapBack(x);
				}
			}
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			interceptingTouch = false;

		}
		return super.dispatchTouchEvent(ev);
	}


	// 出现位移的动画
	private void animateSlideOut(float currentX) {
		// Animates from the release point to the screen's right edge in 100 ms; what happens on
		// each frame and at the end is left to the two listeners attached below.
		ValueAnimator valueAnimatorX = ValueAnimator.ofFloat(currentX, screenWidth);

		valueAnimatorX.setDuration(100);
		valueAnimatorX.start();

		valueAnimatorX.addUpdateListener(new SlideOutUpdateListener(this));

		valueAnimatorX.addListener(new SlideOutEndListener(this));
	}
	
	
	private void animateSnapBack(float currentX) {

		// The property name "X" maps to setX, so this undoes the same offset that MOVE applied.
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(mainViewLayout ,"X",currentX, 0);
		animatorX.setDuration(300);
		animatorX.start();
	}

}
