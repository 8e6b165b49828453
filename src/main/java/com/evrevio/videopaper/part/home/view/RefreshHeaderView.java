/*
 * Drives the pull-to-refresh header's look through four states: pull, release, loading and custom
 * status text. The frame-animated image and the progress bar swap visibility between these states.
 * It also shows a result message panel that slides down while its text fades and scales in. The
 * slide's progress is reported to a ResultAnimCallback each frame so the enclosing layout can move
 * content in step. hideMsg resets the panel and bumps a generation counter that voids any delayed
 * showResultMsg. onFinishInflate must bind the child views and animators before any show method is
 * called.
 */
package com.evrevio.videopaper.part.home.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.util.DensityUtil;

public class RefreshHeaderView extends RelativeLayout {

    private ImageView animImage;
    private ProgressBar progressBar;
    private TextView statusText;
    private RelativeLayout msgLayout;
    private TextView msgText;
    private AnimationDrawable frameAnimation;
    private ValueAnimator msgShowAnimator;
    private ValueAnimator msgTextAnimator;
    private ResultAnimCallback resultAnimCallback;
    /**
     * Bumped by hideMsg; showResultMsg captures it, and its delayed runnable runs only if the
     * value is unchanged. For example, it captures 3, hideMsg raises it to 4, and the runnable
     * returns without showing anything.
     */
    private int resultMsgGeneration;

    private String pullText = "下拉刷新";
    private String releaseText = "松开刷新";
    private String refreshingText = "正在刷新";

    /**
     * The panel slides from msgStartY to msgStartY + msgTravelDistance. For example, with
     * dpToPx(32)=96 and dpToPx(72)=216 it moves from -96 to 120 px.
     */
    private float msgStartY = -DensityUtil.dpToPx(32.0F);
    private float msgTravelDistance = DensityUtil.dpToPx(72.0F);

    public RefreshHeaderView(Context context) {
        this(context, null);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        animImage = findViewById(R.id.imageView);
        progressBar = findViewById(R.id.progressBar);
        statusText = findViewById(R.id.statusText);
        msgLayout = findViewById(R.id.layout_msg);
        msgText = findViewById(R.id.text_msg);
        initAnimators();
        showIdle();
    }

    private void initAnimators() {
        // The imageView's drawable has to be an AnimationDrawable for this cast. One-shot means
        // each start plays the frames once and stops on the last frame.
        frameAnimation = (AnimationDrawable) animImage.getDrawable();
        frameAnimation.setOneShot(true);

        msgShowAnimator = ValueAnimator.ofFloat(0f, 1f);
        msgShowAnimator.setDuration(400);
        msgShowAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        msgShowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                // Progress 0 to 1 maps linearly onto the slide, e.g. 0.5 gives msgStartY +
                // msgTravelDistance / 2. The callback receives the same value on every frame.
                msgLayout.setTranslationY(msgStartY + msgTravelDistance * progress);
                if (resultAnimCallback != null) {
                    resultAnimCallback.onResultAnimUpdate(progress);
                }
            }
        });

        msgTextAnimator = ValueAnimator.ofFloat(0f, 1f);
        msgTextAnimator.setDuration(300);
        // Started together with the slide, the text waits 200 ms and runs 300 ms. It finishes at
        // 500 ms, 100 ms after the 400 ms slide.
        msgTextAnimator.setStartDelay(200);
        msgTextAnimator.setInterpolator(new LinearInterpolator());
        msgTextAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                // Alpha and both scales share one value, so the text grows from nothing at full
                // transparency to full size and opacity.
                msgText.setAlpha(progress);
                msgText.setScaleX(progress);
                msgText.setScaleY(progress);
            }
        });
    }

    public void showIdle() {
        animImage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        statusText.setText(pullText);
        hideMsg();
    }

    public void hideMsg() {
        // The generation is bumped before anything else so that every pending delayed
        // showResultMsg runnable becomes a no-op. Cancel then stops both animators wherever they
        // are, and the following lines restore the start position and hide the text.
        resultMsgGeneration++;
        msgShowAnimator.cancel();
        msgTextAnimator.cancel();
        msgLayout.setVisibility(View.GONE);
        msgLayout.setTranslationY(msgStartY);
        msgText.setAlpha(0f);
        msgText.setScaleX(0f);
        msgText.setScaleY(0f);
    }

    public void resetToPull() {
        // Same as showIdle except that the one-shot frame animation is stopped first, so the next
        // showRelease replays it.
        frameAnimation.stop();
        animImage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        statusText.setText(pullText);
        hideMsg();
    }

    public void showRelease() {
        animImage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        statusText.setText(releaseText);
        // RefreshLayout calls this only when a pull first crosses its threshold, so the frames
        // play once per crossing.
        frameAnimation.start();
    }

    public void showLoading() {
        // clearAnimation removes a view animation only; the AnimationDrawable frames are hidden
        // along with the view.
        animImage.clearAnimation();
        animImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        statusText.setText(refreshingText);
    }

    /**
     * 显示自定义的文本
     */
    public void showStatusText(String msg) {
        // Any exception here is swallowed, leaving the header as it was.
        try {
            animImage.clearAnimation();
            animImage.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            statusText.setText(msg);
        } catch (Exception ignored) {
        }
    }

    /**
     * 延时显示结果消息
     *
     * @param msg        结果消息
     * @param durationMs 延时（毫秒）
     */
    public void showResultMsg(final String msg, long durationMs) {
        // Nothing here cancels an earlier post, so every call shows its own message after its own
        // delay unless hideMsg runs first.
        final int generation = resultMsgGeneration;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (generation != resultMsgGeneration) {
                    return;
                }
                msgText.setText(msg);
                msgLayout.setVisibility(View.VISIBLE);
                msgShowAnimator.start();
                msgTextAnimator.start();
            }
        }, durationMs);
    }

    /**
     * 直接显示结果消息，没有位移动画，没有延时
     */
    public void setResultMsgWithoutAnim(String msg) {
        // The panel jumps straight to the end of the slide, and msgShowAnimator does not run, so
        // no ResultAnimCallback update happens. The text still appears after its 200 ms delay.
        msgText.setText(msg);
        msgTextAnimator.start();
        msgLayout.setVisibility(View.VISIBLE);
        msgLayout.setTranslationY(msgStartY + msgTravelDistance);
    }

    public void setResultAnimCallback(ResultAnimCallback callback) {
        this.resultAnimCallback = callback;
    }
    /**
     * Receives the slide progress from 0 to 1 on each frame of the result message animation.
     */
    public interface ResultAnimCallback {
        void onResultAnimUpdate(float progress);
    }
}
