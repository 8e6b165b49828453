/*
 * An ImageView that shows either a still bitmap (optionally rounded, round-cornered or faded in)
 * or, when the source type is 1, an animated Movie drawn frame by frame. The setImageUrl overloads
 * store the url, load and show types, then hand them to the shared ImageLoader through
 * loadImageForMe. Loading is held back until the first onLayout, which then makes the first
 * request. setImageBitmap(Bitmap, ShowType) and setGifSource are the protected entry points for
 * applying a result, and the three state setters report progress to an optional listener. For
 * movies, onMeasure picks a uniform scale, onLayout centres the frame, and onDraw keeps re-posting
 * invalidates while the movie is playing and mVisible is true.
 */
package com.jalmelio.sdk.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.jalmelio.sdk.utils.MxLogUtils;

import java.io.FileInputStream;

public class RecyclingImageView extends ImageView {
    /**
     * Notified by setLoadSuccess and setLoadFail, after the state flags have been updated.
     */
    public interface ImageLoadListener{
        void loadSuccess();
        void loadFail();
    }

    /**
     * Used as the modulus when a movie reports a duration of 0, so the modulo in
     * updateAnimationTime never divides by zero; with 1 the time is always 0, which holds the
     * first frame.
     */
    private final static int DEFAULT_MOVIE_VIEW_DURATION = 1;
    // properties
    private int mSourceType = 0;
    private ImageLoadListener mLoadListener;
    /**
     * Uniform scale chosen in onMeasure and applied to the canvas in drawMovieFrame.
     */
    private float mScaleMax;
    private float mScaleWidth;
    private float mScaleHeight;
    /**
     * Movie size in view pixels after scaling; onLayout uses it to centre the frame.
     */
    private int mMeasuredMovieWidth;
    private int mMeasuredMovieHeight;

    /**
     * True until the first onLayout; until then, calls from the setters return early, so the url
     * is stored but only loaded once layout has run.
     */
    private boolean isNeedLayout = true;

    /**
     * Runnable that asks for one more movie frame through invalidateView.
     */
    class CheckinScreen implements Runnable {
        @Override
        public void run() {
            invalidateView();
        }

    }

    /**
     * setIsLoading, setLoadSuccess and setLoadFail each leave exactly one of these three flags
     * true; all three start false.
     */
    private boolean isLoading = false;
    private boolean isLoaded = false;
    private boolean isLoadFail = false;

    private Movie mMovie;
    /**
     * Uptime at which playback time 0 is anchored; 0 means not yet started, and
     * updateAnimationTime sets it on the first drawn frame.
     */
    private long mMovieStart;
    /**
     * Position within the current loop, in ms; it is kept while paused so that play can resume
     * from it.
     */
    private int mCurrentAnimationTime;

    /**
     * Offsets that centre the scaled movie inside the view, set in onLayout.
     */
    private float mTop;
    private float mLeft;

    private volatile boolean mPaused = false;
    /**
     * Gates invalidateView, so the redraw loop stops while the view, its window or the screen is
     * not visible.
     */
    private boolean mVisible = true;
    private String mUrl;
    private ImageLoader mImageLoader;
    private int mDefaultImageId;
    private CacheConfig.LoadType mLoadType;
    private CacheConfig.ShowType mShowType;

    /**
     * Corner radius used only for ShowType.ROUND_CORNER.
     */
    private int mRoundPixels = 5;//圆角像素

    private boolean mFadeInBitmap = false;

    private int sourceWidth = 0;
    private int sourceHeight = 0;

    public RecyclingImageView(Context context) {
        super(context);
        init(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mImageLoader = ImageLoader.getInstance();
        setViewAttributes();
    }

    /**
     * Uses a software layer from API 11 onward, the first level where setLayerType exists.
     */
    private void setViewAttributes() {
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void setImageLoadListener(ImageLoadListener listener){
        mLoadListener = listener;
    }

    /**
     * Sets the image shown when the url is empty.
     */
    public void setDefaultImageResId(int resId) {
        this.mDefaultImageId = resId;
    }

    //设置圆角像素
    public void setRoundPixels(int roundPixels){
        mRoundPixels = roundPixels;
    }

    public void setFadeInBitmap(boolean fade){
        mFadeInBitmap = fade;
    }

    /**
     * Shows the resource when an id was set, otherwise clears the image; exceptions are logged
     * rather than thrown.
     */
    void setDefaultImageOrNull() {
        MxLogUtils.d("setDefaultImageOrNull");
        try {
            if (mDefaultImageId != 0) {
                setImageResource(mDefaultImageId);
            } else {
                setImageBitmap(null);
            }
        }catch (Exception E){
            MxLogUtils.e(E);
        }
    }

    /**
     * Applies the shape transform first, then either cross-fades from a transparent
     * ColorDrawable(0) to the bitmap over 400 ms or sets it directly; the source size is only
     * updated for a non-null bitmap, so a null keeps the previous size.
     */
    protected void setImageBitmap(Bitmap bitmap, CacheConfig.ShowType showType){
        if(showType == CacheConfig.ShowType.ROUND){
            bitmap = ImageDecoder.toRoundBitmap(bitmap);
        }else if(showType == CacheConfig.ShowType.ROUND_CORNER){
            bitmap = ImageDecoder.toRoundCorner(bitmap , mRoundPixels);
        }
        if(mFadeInBitmap){
            BitmapDrawable bd = new BitmapDrawable(getContext().getResources(), bitmap);
            final TransitionDrawable td = new TransitionDrawable(new Drawable[] {
                            new ColorDrawable(0),
                            bd});
            setImageDrawable(td);
            td.startTransition(400);
        }else {
            setImageBitmap(bitmap);
        }
        if(bitmap != null){
            sourceWidth = bitmap.getWidth();
        }
        if(bitmap != null){
            sourceHeight = bitmap.getHeight();
        }
    }

    /**
     * requestLayout makes onMeasure recompute the scale and size for the new movie's dimensions.
     */
    protected void setGifSource(Movie movie){
        mMovie = movie;
        mPaused = false;
        if(mMovie != null){
            sourceWidth = mMovie.width();
        }
        if(mMovie != null){
            sourceHeight = mMovie.height();
        }
        requestLayout();
    }

    public void setImageUrl(String url) {
        setImageUrl(url, CacheConfig.LoadType.NET);
    }

    public void setImageUrl(String url, CacheConfig.LoadType loadType) {
        setImageUrl(url, loadType, CacheConfig.ShowType.NORMAL);
    }

    public void setImageUrl(String url, CacheConfig.LoadType loadType, CacheConfig.ShowType showType) {
        MxLogUtils.d("setImageUrl url = " + url + " loadType = " + loadType + " showType = " + showType);
        // A repeat of the same non-empty url is ignored; an empty or null url always goes through
        // and, once layout has run, shows the default image.
        if (!TextUtils.isEmpty(url) && url.equals(mUrl)){
            return;
        }
        mSourceType = 0;
        mUrl = url;
        mLoadType = loadType;
        mShowType = showType;
        loadImageForMe(false);
    }

    /**
     * Source type 1 selects the movie path in measure, layout and draw; other values use the
     * normal ImageView path.
     */
    public void setImageUrl(String url, int sourceType){
        if (!TextUtils.isEmpty(url) && url.equals(mUrl)){
            return;
        }
        mSourceType = sourceType;
        mUrl = url;
        mLoadType = CacheConfig.LoadType.NET;
        mShowType = CacheConfig.ShowType.NORMAL;
        loadImageForMe(false);
    }

    public void setImageUrl(String url, CacheConfig.ShowType showType, int sourceType){
        // Unlike the other overloads, this one sets the source type before the duplicate check, so
        // repeating the same url changes the type without reloading.
        mSourceType = sourceType;
        if (!TextUtils.isEmpty(url) && url.equals(mUrl)){
            return;
        }
        mUrl = url;
        mLoadType = CacheConfig.LoadType.NET;
        mShowType = showType;
        loadImageForMe(false);
    }



    public void play() {
        // Only for movies: re-anchors the start time so elapsed time continues from
        // mCurrentAnimationTime; paused at 300 ms and resumed at uptime 10000, the start becomes
        // 9700.
        if (mSourceType == 1) {
            if (mPaused) {
                mPaused = false;
                mMovieStart = SystemClock.uptimeMillis() - mCurrentAnimationTime;
                invalidate();
            }
        }
    }

    public void pause() {
        if (mSourceType == 1) {
            if (!mPaused) {
                mPaused = true;
                invalidate();
            }
        }
    }

    public boolean isPaused() {
        return mPaused;
    }

    /**
     * Only the negation of mPaused, so it is also true for still images.
     */
    public boolean isPlaying() {
        return !mPaused;
    }

    public int getSourceWidth(){
        return sourceWidth;
    }

    public int getSourceHeight(){
        return sourceHeight;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mSourceType == 1) {
            if (mMovie != null) {
                int movieWidth = mMovie.width();
                int movieHeight = mMovie.height();

                float scaleH = 1f;
                float scaleW = 1f;
                // Each axis ratio is movie size over available size, and an UNSPECIFIED axis keeps
                // 1; taking 1/max of the two fits the whole movie and can scale up as well as
                // down. Example: a 200x100 movie with a 400x400 spec gives ratios 0.5 and 0.25, a
                // scale of 2, and a measured size of 400x200.
                if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
                    scaleW = (float) movieWidth / (float) View.MeasureSpec.getSize(widthMeasureSpec);
                }

                if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
                    scaleH = (float) movieHeight / (float) View.MeasureSpec.getSize(heightMeasureSpec);
                }

                mScaleMax = 1f / Math.max(scaleW, scaleH);

                mScaleWidth = 1f / scaleH;
                mScaleHeight = 1f / scaleW;

                mMeasuredMovieWidth =  (int) (movieWidth * mScaleMax);
                mMeasuredMovieHeight =  (int) (movieHeight * mScaleMax);

                setMeasuredDimension(mMeasuredMovieWidth, mMeasuredMovieHeight);
                MxLogUtils.d("on Measure w = " + movieWidth + " h = " + movieHeight + " mw = " + mMeasuredMovieWidth + " mh = " + mMeasuredMovieHeight + " scale = " + mScaleMax);
                return;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centres the movie in the view: a 400x200 movie in a 400x400 view gives left 0 and top
        // 100. The first layout then makes the deferred load with isFromLayout true.
        if (mSourceType == 1 && mMovie != null) {
            mLeft = (getWidth() - mMeasuredMovieWidth) / 2.0f;
            mTop = (getHeight() - mMeasuredMovieHeight) / 2.0f;
            mVisible = getVisibility() == View.VISIBLE;
            invalidateView();
            MxLogUtils.d("on Layout left = " + mLeft + " top = " + mTop + " w = " + getWidth() + " h = " + getHeight());
        }
        if(isNeedLayout){
            isNeedLayout = false;
            loadImageForMe(true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        MxLogUtils.d("on draw ..." + mLeft);
        if (mSourceType == 1 && mMovie != null) {

            // While playing, each draw advances the time and posts the next frame; that loop ends
            // once the view is paused, invisible or no longer type 1, and a paused view redraws
            // the held frame.
            if (!mPaused) {
                updateAnimationTime();
                drawMovieFrame(canvas);
                invalidateView();
            } else {
                drawMovieFrame(canvas);
            }
        }else {
            super.onDraw(canvas);
        }
    }
    private void invalidateView(){
        if (mSourceType != 1){
            return;
        }
        if (mVisible) {
            // From API 16, postInvalidateOnAnimation lines the redraw up with the next display
            // frame; otherwise a plain postInvalidate is used.
            if (Build.VERSION.SDK_INT >= 16) {
                postInvalidateOnAnimation();
            } else {
                postInvalidate();
            }
        }
    }

    /**
     * True only when the view is measured, visible, and its global visible rect covers its full
     * measured width and height.
     */
    private boolean inScreen() {
        Rect rect = new Rect();
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width > 0 && height > 0 && getVisibility() == VISIBLE && mVisible) {
            boolean visable = getGlobalVisibleRect(rect);
            boolean hv = rect.height() >= getMeasuredHeight();
            boolean wv = rect.width() >= getMeasuredWidth();
            return visable && hv && wv;
        }
        return false;
    }

    /**
     * Calculate current animation time
     */
    private void updateAnimationTime() {
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) {
            mMovieStart = now;
        }

        int dur = mMovie.duration();
        dur = dur == 0 ? DEFAULT_MOVIE_VIEW_DURATION : dur;

        // Example: a start of 1000, now 2500 and a duration of 1000 give an animation time of 500.
        mCurrentAnimationTime = (int) ((now - mMovieStart) % dur);
    }

    /**
     * Draw current GIF frame
     */
    private void drawMovieFrame(Canvas canvas) {

        // Set correct time
        mMovie.setTime(mCurrentAnimationTime);

        // Save canvas previous state
        canvas.save(Canvas.MATRIX_SAVE_FLAG);

        // Because the canvas is scaled, the offsets are divided by the scale so the frame lands at
        // mLeft/mTop in view pixels; mTop 100 with scale 2 draws at 50, which becomes 100. The
        // save and restore keep the scale from carrying over to later drawing.
        canvas.scale(mScaleMax, mScaleMax);

        // Draw current frame
        mMovie.draw(canvas, mLeft / mScaleMax, mTop / mScaleMax);
        // Restore previous canvas state
        canvas.restore();
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Turning the screen off clears mVisible, which stops the frame loop.
        mVisible = screenState == View.SCREEN_STATE_ON;
        invalidateView();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        mVisible = visibility == View.VISIBLE;
        invalidateView();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        mVisible = visibility == View.VISIBLE;
        invalidateView();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pause has an effect only for movies; once the movie is null, onDraw falls back to the
        // ImageView drawing.
        pause();
        mMovie = null;
        super.onDetachedFromWindow();
    }

    private void loadImageForMe(boolean isFromLayout){
        // Setter calls made before the first layout stop here. With an empty url, only the setter
        // path shows the default image, while the layout path returns without changing anything.
        // Loader exceptions are logged.
        if(!isFromLayout && isNeedLayout){
            MxLogUtils.d("loadImageForMe isNeedLayout return");
            return;
        }

        if (TextUtils.isEmpty(this.mUrl)) {
            if(!isFromLayout){
                setDefaultImageOrNull();
            }
            return;
        }

        try {
            mImageLoader.loadImage(this, this.mUrl, mLoadType, mShowType, mSourceType);
        }catch (Exception e){
            MxLogUtils.e(e);
        }
    }

    public FileInputStream getZip(String id){
        // Looks up the stream by the current url, and the id argument is not read; returns null
        // when there is no url or the call throws.
        if (TextUtils.isEmpty(mUrl)) {
            return null;
        }
        try {
            return mImageLoader.getZipInputStream(mUrl);
        }catch (Exception e){
            MxLogUtils.e(e);
        }
        return null;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws when the drawable state changes.
        invalidate();
    }

    public boolean getIsLoading() {
        return isLoading;
    }

    public boolean getIsLoad(){
        return isLoaded;
    }

    public boolean getIsLoadFail() {
        return isLoadFail;
    }

    /**
     * Marks a load in progress and clears both outcomes.
     */
    protected void setIsLoading() {
        isLoading = true;
        isLoaded = false;
        isLoadFail = false;
    }

    /**
     * Records success, then notifies the listener if one is set.
     */
    protected void setLoadSuccess(){
        isLoading = false;
        isLoaded = true;
        isLoadFail = false;
        if(mLoadListener != null){
            mLoadListener.loadSuccess();
        }
    }
    /**
     * Records failure, then notifies the listener if one is set.
     */
    protected void setLoadFail() {
        isLoading = false;
        isLoaded = false;
        isLoadFail = true;
        if(mLoadListener != null){
            mLoadListener.loadFail();
        }
    }
}
