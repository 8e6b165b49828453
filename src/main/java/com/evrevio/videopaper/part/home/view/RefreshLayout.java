/*
 * A pull-to-refresh container that keeps a RefreshHeaderView directly above one content child and
 * moves both down when the user pulls. Pulls arrive two ways: through touch interception when the
 * content cannot scroll up, or through nested scrolling from a scrolling content. Both paths reach
 * moveContentTo, which clamps the target, shifts the views through offsetContent and flips the
 * header between pull and release. On release, animateRefreshState animates content to the header
 * height (refreshing) or back to 0, then fixes finalOffset so the next layout keeps that position.
 * The finish methods show header text and post a delayed close on a shared handler. The layout
 * also forwards unconsumed nested scrolls and flings to its own nested parent.
 */
package com.evrevio.videopaper.part.home.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;

import com.evrevio.videopaper.util.DensityUtil;

public class RefreshLayout extends ViewGroup implements NestedScrollingChild, NestedScrollingParent, RefreshHeaderView.ResultAnimCallback {
    private static final String TAG = RefreshLayout.class.getSimpleName();
    /**
     * A touch pull must exceed this many pixels before the content moves.
     */
    private int touchSlop;
    private int animDuration;
    /**
     * Set on each layout to 20% of this view's height, e.g. 200 px for a 1000 px height; it stays
     * -1 until the first layout.
     */
    private int refreshTriggerOffset = -1;
    /**
     * Set to headerHeight in onMeasure. A pull whose target reaches it marks the layout ready to
     * refresh.
     */
    private int refreshThreshold = -1;
    private RefreshHeaderView headerView;
    private View content;
    private int headerHeight;
    private int activePointerId = INVALID_POINTER;
    private float lastMotionY;
    private float initialMotionY;
    private boolean isBeingDragged;
    /**
     * The content top offset applied on every layout. offsetContent keeps it equal to the
     * content's current top, and the animation end sets it to headerHeight or 0, so a
     * requestLayout does not snap the content back.
     */
    private int finalOffset = 0;
    /**
     * Total relative distance of the running animation; animCurrentOffset is the part already
     * applied.
     */
    private int animFromOffset;
    private int animCurrentOffset;
    private boolean isRefreshing = false;
    /**
     * True while the latest pull target is at or past refreshThreshold. On release it decides
     * between starting a refresh and rolling back.
     */
    private boolean isReadyToRefresh = false;
    private boolean isAnimating;
    private Context context;
    private OnRefreshListener refreshListener;
    private boolean isHeaderShown;
    private int currentTop;
    private final NestedScrollingParentHelper nestedScrollHelper;
    private final NestedScrollingChildHelper nestedChildHelper;
    /**
     * Sum of upward scroll the nested child could not consume while at its top; the content is
     * placed at half this sum.
     */
    private float accumulatedOverscroll;
    private boolean pendingNestedCheck;
    /**
     * Reused buffers for dispatching to this view's own nested parent, so no array is allocated
     * per scroll event.
     */
    private final int[] preScrollOffset = new int[2];
    private final int[] scrollOffset = new int[2];
    private boolean isNestedScrolling;
    /**
     * Carries the delayed close of the finish methods. Each finish call clears earlier posts, and
     * detaching clears them all.
     */
    private Handler handler = new Handler();

    private static final int INVALID_POINTER = -1;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        final ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        this.touchSlop = viewConfiguration.getScaledTouchSlop();
        this.animDuration = 300;
        setWillNotDraw(false);
        nestedScrollHelper = new NestedScrollingParentHelper(this);
        nestedChildHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // ensureContent runs first because content is measured below without a null check, and it
        // creates the header if none exists.
        ensureContent();
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerHeight = headerView.getMeasuredHeight();
        }
        // The release threshold always equals the header's measured height, so a pull must reveal
        // the whole header to count.
        refreshThreshold = headerHeight;
        // The content is sized to exactly this view minus padding, whatever it asks for; the
        // header gets the parent's specs as given.
        content.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean b, int l, int t, int r, int b1) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // 下拉超过这个位置后，内容不再跟手
        refreshTriggerOffset = height * 2 / 10;
        ensureContent();
        View child = content;
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        int childWidth = width - getPaddingLeft() - getPaddingRight();
        int childHeight = height - getPaddingTop() - getPaddingBottom();
        try {
            // Content is shifted down by finalOffset, and the header sits right above it with its
            // bottom at the content's top. For example, finalOffset = headerHeight shows the whole
            // header at the top padding.
            child.layout(childLeft, childTop + finalOffset, childLeft + childWidth, childTop + childHeight
                    + finalOffset);
            if (headerView != null) {
                headerView.layout(childLeft, childTop - headerHeight + finalOffset, childLeft + childWidth, childTop
                        + finalOffset);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        ensureContent();
        final int action = MotionEventCompat.getActionMasked(event);
        // A new touch during an animation stays with the child, so a drag cannot fight the animation.
        if (isAnimating && action == MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Any of these leaves the gesture to the child; canChildScrollUp hands touches to the
        // content while it can still scroll toward its top.
        if (!isEnabled() || isAnimating || canChildScrollUp() || isRefreshing || isNestedScrolling) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(event, 0);
                lastMotionY = event.getY();
                isReadyToRefresh = false;
                isBeingDragged = false;
                // -1 means the pointer was not found, and interception is declined for this
                // gesture.
                final float initialDownY = getMotionY(event, activePointerId);
                if (initialDownY == -1) {
                    return false;
                }
                initialMotionY = initialDownY;
                break;

            case MotionEvent.ACTION_MOVE:
                if (activePointerId == INVALID_POINTER) {
                    Log.e(TAG, "Got ACTION_MOVE event but don't have an active pointer id.");
                    return false;
                }
                final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                if (pointerIndex < 0) {
                    Log.e(TAG, "Got ACTION_MOVE event but have an invalid active pointer id.");
                    return false;
                }
                final float y = MotionEventCompat.getY(event, pointerIndex);
                // Only a downward move past touchSlop starts interception, and an upward move
                // never does. Once this returns true, later events go to onTouchEvent, which
                // measures from the lastMotionY set on DOWN.
                final float yDiff = y - initialMotionY;
                if (yDiff > touchSlop) {
                    isReadyToRefresh = false;
                    isBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP://多点触控结束
                onSecondaryPointerUp(event);
                break;
            case MotionEvent.ACTION_UP:
                isBeingDragged = false;
                activePointerId = INVALID_POINTER;
                break;
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                activePointerId = INVALID_POINTER;
                break;
        }
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);
        if (!isEnabled() || isAnimating || canChildScrollUp() || isRefreshing || isNestedScrolling) {
            // 如果子布局要响应子布局移动那么要重写canChildScrollUp方法，否则无法移动
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN://DOWN时，记录点，设置当前活跃点为0
                lastMotionY = event.getY();
                activePointerId = MotionEventCompat.getPointerId(event, 0);
                isBeingDragged = false;
                isReadyToRefresh = false;
                break;
            case MotionEvent.ACTION_MOVE://MOVE移动识别下拉量和下拉方向
                final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                if (pointerIndex < 0) {
                    Log.e(TAG, "Got ACTION_MOVE event but have an invalid active pointer id.");
                    return false;
                }
                // lastMotionY is set on DOWN and shifted on pointer changes, so this is the total
                // pull since the gesture began.
                final int moveDistanceY = (int) (MotionEventCompat.getY(event, pointerIndex) - lastMotionY);
                // The content moves half the finger distance, e.g. a 100 px pull past a 24 px slop
                // targets 50 px. The first qualifying move also invalidates.
                if (moveDistanceY > touchSlop) {
                    if (isBeingDragged) {
                        moveContentTo((int) (moveDistanceY * 0.5f), false); // 之所以乘以0.5因为在滚动的时候，滚动距离减半，形成拉力效果
                    } else {
                        // 下拉超过最小位移，进入拉动状态
                        moveContentTo((int) (moveDistanceY * 0.5f), true);
                        isBeingDragged = true;
                        isReadyToRefresh = false;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP://多点触控结束
                onSecondaryPointerUp(event);
                break;
            case MotionEvent.ACTION_CANCEL://取消，说明焦点被打断
            case MotionEvent.ACTION_UP://放下时，根据是否可刷新决定刷新或回滚
                if (!isAnimating) {
                    // force makes this run even when isRefreshing already equals isReadyToRefresh,
                    // so a release that is not ready still animates back to 0. A ready release
                    // animates to the header height and then calls onRefresh.
                    animateRefreshState(isReadyToRefresh, true, true);
                }
                // 截距事件结束
                isBeingDragged = false;
                activePointerId = INVALID_POINTER;
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                final int index = MotionEventCompat.getActionIndex(event);
                if (index < 0) {
                    return false;
                }
                // The newest pointer becomes the one tracked, keeping the pull distance so far.
                final int oldIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                if (oldIndex >= 0) {
                    // Shifting by the gap between the two pointers keeps the pull continuous. For
                    // example, old pointer at 300, new at 500 and lastMotionY 100 become
                    // lastMotionY 300, so the new pointer still reads a 200 px pull.
                    lastMotionY += MotionEventCompat.getY(event, index) - MotionEventCompat.getY(event, oldIndex);
                }
                activePointerId = MotionEventCompat.getPointerId(event, index);
                break;
        }
        return true;
    }

    /**
     * 设置刷新状态，不触发刷新监听
     */
    public void setRefreshing(Boolean refreshing) {
        // Animates only when the state actually changes, and never calls onRefresh.
        setRefreshingState(refreshing, false);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending delayed closes so none run after the view is detached.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 显示状态文本，延时后设置刷新状态
     */
    public void finishRefreshWithMsg(final Boolean refreshing, String text, int delayMillis) {
        // The header is created if needed, because showStatusText below is called on it
        // unconditionally.
        if (headerView == null) {
            ensureHeaderView(0);
        }
        headerView.showStatusText(text);
        // Clearing first means only the latest finish call's close runs.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshingState(refreshing, false);
            }
        }, delayMillis);
    }

    public void finishRefreshWithResult(String statusMsg, String resultMsg, long duration) {
        if (headerView == null) {
            ensureHeaderView(0);
        }
        headerView.showStatusText(statusMsg);
        // Trace with duration 500: the result panel starts sliding at 500 ms and ends at 900 ms,
        // and the close runs at 1700 ms. While it slides, onResultAnimUpdate raises the content by
        // up to dpToPx(40) from the header height.
        headerView.showResultMsg(resultMsg, duration);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshingState(false, false);
            }
        }, 1200 + duration);
    }

    /**
     * 直接展示结果消息最后关闭
     */
    public void setResultMsgWithoutAnim(String text) {
        if (headerView == null) {
            ensureHeaderView(0);
        }
        // The state is set directly with no animation, so the delayed close animates from
        // refreshing to idle and resets the header to idle text.
        isRefreshing = true;
        if (content != null) {
            // A relative delta that puts the content top at headerHeight - dpToPx(40), the place
            // onResultAnimUpdate reaches at progress 1. For example, header 200 px, dpToPx(40)=120
            // and top 0 give a move of 80 px.
            int top = headerHeight - DensityUtil.dpToPx(40.0F) - content.getTop();
            offsetContent(top, true);
        }
        headerView.setResultMsgWithoutAnim(text);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRefreshingState(false, false);
                }
            }, 1200);
        } else {
            setRefreshingState(false, false);
        }
    }

    private void ensureHeaderView(int index) {
        if (headerView != null) {
            return;
        }
        // Reuses the child at index when it is already a header; otherwise a new header is
        // appended as the last child.
        View view = getChildAt(index);
        if (view != null && view instanceof RefreshHeaderView) {
            headerView = (RefreshHeaderView) view;
        } else {
            headerView = new RefreshHeaderView(context);
            addView(headerView);
        }
        headerView.setResultAnimCallback(this);
    }

    /**
     * resetFresh is passed as callOnRefresh and force is false, so nothing happens when the state
     * already matches.
     */
    public void setRefreshingState(Boolean refreshing, boolean resetFresh) {
        animateRefreshState(refreshing, resetFresh, false);
    }

    /**
     * 设置自动刷新，动画结束后通知刷新监听
     */
    public void setAutoRefreshing(Boolean isRefreshing) {
        // Marking ready means the animation's end will call onRefresh. The loading look is shown
        // before the animation starts.
        isReadyToRefresh = true;
        showLoadingHeader();
        animateRefreshState(isRefreshing, true, false);
    }

    public void animateRefreshState(final Boolean refreshing, final boolean callOnRefresh, final boolean force) {
        // Besides an unchanged state without force, it also returns when an animation is running
        // or there is no content, and the request is not queued.
        if (isRefreshing == refreshing && !force) {
            return;
        }
        if (isAnimating) {
            return;
        }
        if (content == null) {
            return;
        }
        // True only when turning refresh off without a listener call, as the finish methods do;
        // the header is then reset to idle text after the animation.
        final boolean resetToIdle = isRefreshing != refreshing && !refreshing && !callOnRefresh;
        int offset;
        // Set before the animation starts, so isRefreshing already reports the target state while
        // moving.
        isRefreshing = refreshing;
        if (refreshing) {//处于刷新状态，回滚到HeaderView的初始位置
            if (content != null) {
                // Offsets are relative, e.g. header 150 with the content top at 200 after a pull
                // gives -50, and rolling back from 200 gives -200.
                offset = headerHeight - content.getTop();
            } else {
                return;
            }
        } else {//否则回滚到初始位置
            offset = -content.getTop();
        }
        isAnimating = true;
        animateToOffset(offset, new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
                //直接调整Top值
                if (isRefreshing) {
                    finalOffset = headerHeight;
                    requestLayout();

                } else {
                    finalOffset = 0;
                    requestLayout();
                }
                // onRefresh fires only for listener-driven calls that reached the threshold; the
                // header switches to loading just before it.
                if (callOnRefresh && isReadyToRefresh && refreshListener != null) {
                    headerView.showLoading();
                    refreshListener.onRefresh();
                }
                if (resetToIdle) {
                    headerView.showIdle();
                }
                // Once refreshing ends, any result panel or pending delayed message is cleared.
                if (!isRefreshing) {
                    headerView.hideMsg();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
    }

    private final Animation resetAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // Each frame moves a fraction of the distance still left, not to an absolute spot.
            // From 100, t=0.5 moves 50 and t=1.0 moves the remaining 50, so at t=1 the whole
            // distance is covered. The Transformation is left untouched; the views move through
            // offsetTopAndBottom.
            int offset = (int) ((animFromOffset - animCurrentOffset) * interpolatedTime);
            animCurrentOffset += offset;
            offsetContent(offset, false);//向指定位置移动
        }
    };

    /**
     * 添加一个缩进动画，将内容缩进或者拉出{@code to}的距离
     */
    private void animateToOffset(int to, Animation.AnimationListener listener) {
        // The counters restart for each animation, and clearAnimation cancels any animation
        // already running on content before this one takes over.
        animFromOffset = to;
        animCurrentOffset = 0;
        isAnimating = true;
        content.clearAnimation();
        resetAnimation.reset();
        resetAnimation.setDuration(animDuration);
        resetAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        resetAnimation.setAnimationListener(listener);
        // The animation is attached to content so its frames drive applyTransformation; the
        // listener's end callback finishes the state change.
        content.startAnimation(resetAnimation);
    }

    /**
     * 显示刷新中的HeaderView样式
     */
    public void showLoadingHeader() {
        if (headerView != null) {
            headerView.showLoading();
        }
    }

    /**
     * 该函数主要的作用就是移动布局线性的移动一个绝对的位置
     *
     * @param targetOffset 移动位置
     */
    private void moveContentTo(int targetOffset, boolean guanfang) {
        if (content == null) {
            return;
        }
        int currentOffset = content.getTop();
        // A negative target is clamped to 0. A target past refreshTriggerOffset is clamped to
        // refreshTriggerOffset.
        if (targetOffset <= 0) { // 不能小于0
            targetOffset = 0;
        }
        if (targetOffset > refreshTriggerOffset) {
            targetOffset = refreshTriggerOffset;
        }

        // The absolute target is turned into a move relative to the current top, which
        // offsetContent expects.
        int offset = targetOffset - currentOffset;
        //进行位移
        offsetContent(offset, guanfang);

        // The header changes only when the threshold is crossed: showRelease on the first reach
        // and resetToPull on dropping below. With a threshold of 150, targets 160 then 140 trigger
        // each once.
        if (targetOffset >= refreshThreshold) {
            if (!isReadyToRefresh && !isRefreshing && headerView != null) {
                headerView.showRelease();
            }
            isReadyToRefresh = true;
        } else {
            if (isReadyToRefresh && !isRefreshing && headerView != null) {
                headerView.resetToPull();
            }
            isReadyToRefresh = false;
        }
    }

    public boolean isHeaderVisible() {
        return isHeaderShown;
    }

    //移动视图的方法
    private void offsetContent(int offset, boolean invalidate) {
        if (content == null) {
            return;
        }
        // Header and content move by the same delta, so the header stays directly above the
        // content.
        content.offsetTopAndBottom(offset);
        headerView.offsetTopAndBottom(offset);
        currentTop = content.getTop();
        // Keeping finalOffset equal to the top means a layout pass during a drag keeps the dragged
        // position.
        finalOffset = currentTop;

        // Show and hide fire only when the top crosses 0. refreshListener is called without a null
        // check, so it has to be set before the content first moves.
        if (currentTop > 0) {
            if (!isHeaderShown) {
                isHeaderShown = true;
                refreshListener.onRefreshViewShow();
            }
        } else {
            if (isHeaderShown) {
                isHeaderShown = false;
                refreshListener.onRefreshViewHide();
            }
            // This runs on every move that leaves the top at or above 0, which also voids any
            // delayed result message.
            headerView.hideMsg();
        }

        if (invalidate) {
            invalidate();
        }
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
        if (pointerId == activePointerId) {
            // Only the first two pointers are considered: the other of index 0 and 1 takes over.
            // Both reference Ys shift by the Y gap, e.g. lifted at 400 with the other at 300 gives
            // -100, so distances stay continuous.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            final float shift = MotionEventCompat.getY(ev, newPointerIndex) - MotionEventCompat.getY(ev, pointerIndex);
            lastMotionY += shift;
            initialMotionY += shift;
            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }
    }

    /**
     * 如果返回true，说明不需要处理下列事件，因为子view在处理
     */
    public boolean canChildScrollUp() {
        //在Android 4.0以下的版本，需要自己定义是否能向上滑动
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // For a list, it can scroll up when a later item is first or the first item sits above
            // the top padding.
            if (content instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) content;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                return ViewCompat.canScrollVertically(content, -1) || content.getScrollY() > 0;
            }
            //在Android 4.0及以上的版本已经定义好
        } else {
            // -1 asks whether the content can scroll toward its top.
            return ViewCompat.canScrollVertically(content, -1);
        }
    }
    //获得对应的 pointer 坐标

    /**
     * @return 对应pointer的Y坐标，pointer无效时返回-1
     */
    private float getMotionY(MotionEvent ev, int pointerId) {
        final int pointerIndex = MotionEventCompat.findPointerIndex(ev, pointerId);
        if (pointerIndex < 0) {
            return -1;
        }
        return MotionEventCompat.getY(ev, pointerIndex);
    }


    //确保下content绑定好
    private void ensureContent() {
        if (content != null) {
            return;
        }
        // The header is taken from child 0 when it is one, or else created and appended. Content
        // is then the first child that is not the header, and any further children are not
        // measured by this class or laid out.
        if (headerView == null) {
            View child = getChildAt(0);
            if (child instanceof RefreshHeaderView) {
                headerView = (RefreshHeaderView) child;
                for (int i = 1; i < getChildCount(); i++) {
                    child = getChildAt(i);
                    if (!child.equals(headerView)) {
                        content = child;
                        break;
                    }
                }
            } else {
                headerView = new RefreshHeaderView(context);
                addView(headerView);
                for (int i = 0; i < getChildCount(); i++) {
                    child = getChildAt(i);
                    if (!child.equals(headerView)) {
                        content = child;
                        break;
                    }
                }
            }
            headerView.setResultAnimCallback(this);
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!child.equals(headerView)) {
                    content = child;
                    break;
                }
            }
        }
    }

    // NestedScrollingParent

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Only vertical nested scrolls are accepted, and none while an animation runs or a refresh
        // is on.
        return isEnabled() && !isAnimating && !isRefreshing && (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        nestedScrollHelper.onNestedScrollAccepted(child, target, axes);
        // Starting its own nested scroll lets this view pass leftovers on to an outer parent, and
        // the pull sum restarts at 0.
        startNestedScroll(axes & View.SCROLL_AXIS_VERTICAL);
        accumulatedOverscroll = 0;
        isNestedScrolling = true;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // When a nested pull has moved the content and the child now scrolls up (dy > 0), this
        // view takes back that pull first. For example, with 60 accumulated and dy 20, all 20 is
        // consumed, 40 remains and the content moves to 20.
        if (dy > 0 && accumulatedOverscroll > 0) {
            if (dy > accumulatedOverscroll) {
                consumed[1] = dy - (int) accumulatedOverscroll;
                accumulatedOverscroll = 0;
            } else {
                accumulatedOverscroll -= dy;
                consumed[1] = dy;
            }
            float overscroll = accumulatedOverscroll * 0.5f;
            moveContentTo((int) overscroll, false);
        }
        if (pendingNestedCheck && dy > 0 && accumulatedOverscroll == 0) {
            Math.abs(dy - consumed[1]);
        }
        final int[] parentConsumed = preScrollOffset;
        // What is left after this view's share is offered to its own nested parent and added to
        // consumed.
        if (dispatchNestedPreScroll(dx - consumed[0], dy - consumed[1], parentConsumed, null)) {
            consumed[0] += parentConsumed[0];
            consumed[1] += parentConsumed[1];
        }
    }

    @Override
    public int getNestedScrollAxes() {
        return nestedScrollHelper.getNestedScrollAxes();
    }

    @Override
    public void onStopNestedScroll(View target) {
        nestedScrollHelper.onStopNestedScroll(target);
        //不可刷新回滚，可刷新刷新
        isNestedScrolling = false;
        // A nested pull is finished the same way as a touch release: refresh if ready, otherwise
        // animate back to 0.
        if (accumulatedOverscroll > 0) {
            accumulatedOverscroll = 0;
            animateRefreshState(isReadyToRefresh, true, true);
        }
        stopNestedScroll();
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Leftovers go to the outer parent first; scrollOffset[1] is how far that moved this view,
        // and it is added to the unconsumed delta.
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, scrollOffset);

        final int dy = dyUnconsumed + scrollOffset[1];//整体下拉量
        // Only an upward leftover with the child at its top adds to the pull. For example, three
        // events of -40 give 120, and the content moves to 60.
        if (dy < 0 && !canChildScrollUp()) {//此时处于顶部
            accumulatedOverscroll += Math.abs(dy);
            float overscroll = accumulatedOverscroll * 0.5f;
            moveContentTo((int) overscroll, true);
        }
    }

    // NestedScrollingChild

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedChildHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                        int[] offsetInWindow) {
        return nestedChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Flings are only forwarded to this view's own nested parent and never move the header.
        return dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public void onResultAnimUpdate(float progress) {
        // A relative move that places the content top at headerHeight - progress × dpToPx(40).
        // With header 150 and dpToPx(40)=120, progress 0.5 puts the top at 90.
        int newTop = (int) (headerHeight - progress * DensityUtil.dpToPx(40.0F) - content.getTop());
        offsetContent(newTop, true);
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * onRefresh runs when a release or auto-refresh animation ends past the threshold. The show
     * and hide calls mark the content top rising above 0 or returning to it.
     */
    public interface OnRefreshListener {
        void onRefresh();

        void onRefreshViewShow();

        void onRefreshViewHide();
    }
}
