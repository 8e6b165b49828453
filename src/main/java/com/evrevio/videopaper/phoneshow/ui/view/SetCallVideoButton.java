/*
 * Draws a TextView's rounded-rectangle background whose look depends on an integer state, and the
 * superclass paints the text over it. The constructor reads colors from styled attributes, sets
 * defaults and builds a progress animator. onDraw then calls drawContent on every frame. States 0
 * and 3 get a solid primary fill, while states 1 and 2 get a secondary track overlaid with a
 * primary bar sized by progress over maxProgress. The animator moves progress toward
 * targetProgress and invalidates, so each update triggers a redraw.
 */
package com.evrevio.videopaper.phoneshow.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.util.WallpaperUtils;

public class SetCallVideoButton extends TextView {

    private Paint paint;
    private float progress = -1;
    private int maxProgress;
    private int minProgress;
    private float strokeWidth = 0;
    private float targetProgress;
    // 圆角半径
    private float cornerRadius;
    // 进度条填充调动画
    private ValueAnimator progressAnimator;
    private int primaryColor;
    private int secondaryColor;
    // 是否要进度条缩进
    private boolean outlined;
    // 按钮绘制区域
    private RectF bounds;
    // 当前状态标志
    private int state;
    // 进度比
    private float ratio;

    public SetCallVideoButton(Context context) {
        this(context, null);
    }

    public SetCallVideoButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SetCallVideoButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            readAttributes(context, attrs);
            init();
            initAnimator();
            // The view is drawn in a software layer, so the SRC_ATOP mode in drawContent blends
            // against the rounded rectangle just drawn in this view.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /*
     * 获取自定义属性
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // Attribute indexes 0, 1 and 2 are read as primary color, secondary color and corner
        // radius, and the given defaults apply when an attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DownloadProgressButton);
        try {
            primaryColor = typedArray.getColor(0, Color.parseColor("#3385FF"));
            secondaryColor = typedArray.getColor(1, Color.parseColor("#E8E8E8"));
            cornerRadius = typedArray.getDimension(2, 0);
        } finally {
            typedArray.recycle();
        }
    }

    private void init() {
        // This runs after readAttributes, so the radius read from attributes is replaced by half
        // of 40dp.
        cornerRadius = WallpaperUtils.dipToPx(getContext(), 40.0F) / 2.0F;
        maxProgress = 100;
        minProgress = 0;
        progress = 0;
        outlined = false;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        state = 0;
        invalidate();
    }

    private void initAnimator() {
        progressAnimator = ValueAnimator.ofFloat(0, 1).setDuration(500);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                // Each frame moves progress by the animated fraction of the gap left, so the steps
                // compound: going from 0 toward 100, a frame at 0.1 gives 10, then a frame at 0.3
                // gives 10 + 90 * 0.3 = 37.
                progress = progress + (targetProgress - progress) * value;
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isInEditMode()) {
            drawButton(canvas);
        }
        // The background is drawn before super.onDraw so the text lands on top of it.
        super.onDraw(canvas);
    }

    /*
     * 绘制下载按钮
     */
    private void drawButton(Canvas canvas) {
        drawContent(canvas);
    }

    /*
     * 绘制按钮
     */
    private void drawContent(Canvas canvas) {
        bounds = new RectF();
        // 计算按钮绘制区域
        bounds.left = outlined ? strokeWidth : 0;
        bounds.top = outlined ? strokeWidth : 0;
        bounds.right = getMeasuredWidth() - (outlined ? strokeWidth : 0);
        bounds.bottom = getMeasuredHeight() - (outlined ? strokeWidth : 0);
        if (outlined) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(primaryColor);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        // 按钮内容根据不同的状态来绘制
        switch (state) {
            case 0:
                paint.setColor(primaryColor);
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
                break;
            case 1:
            case 2:
                ratio = progress / (maxProgress + 0.0f);
                paint.setColor(secondaryColor);
                canvas.save();
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);

                Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
                paint.setColor(primaryColor);
                paint.setXfermode(xfermode);
                // SRC_ATOP keeps the bar only where the rounded track already has pixels, so its
                // square corners follow the rounded shape; with left 0, right 200 and progress 50
                // of 100, the bar ends at x = 100.
                canvas.drawRect(bounds.left, bounds.top, bounds.right * ratio, bounds.bottom, paint);
                canvas.restore();
                // The paint is reused across draws, so its mode is cleared before the next pass.
                paint.setXfermode(null);
                break;
            case 3:
                paint.setColor(primaryColor);
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
                break;
        }
    }
}
