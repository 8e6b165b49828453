/*
 * Turns raw touches on a RecyclerView into item click and long-press callbacks. Each event the
 * RecyclerView offers for interception goes to a GestureDetector. A single tap or long press is
 * mapped to the child view under the touch point and its layout position, and then handed to the
 * supplied listener. The RecyclerView intercepts the event only when the detector reports it
 * handled, which here follows the tap callback's return value.
 */
package com.evrevio.videopaper.part.wallpaper.view.recycle;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector mGestureDetector;
    private OnItemClickListener mListener;


    /**
     * onItemClick's return value decides whether the tap is intercepted. onItemLongClick returns
     * nothing because it plays no part in interception.
     */
    public interface OnItemClickListener {
        boolean onItemClick(View item, int position);

        void onItemLongClick(View item, int position);
    }


    public RecyclerViewClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        this.mListener = listener;

        //在构造方法中去new一个GestureDetector.SimpleOnGestureListener()
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {

                //根据MotionEvent获取到子View
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                // A touch on empty space, such as below the last item, finds no child. With no
                // child or no listener the tap is not consumed.
                if (childView != null && mListener != null) {
                    //回调onItemClick方法
                    return mListener.onItemClick(childView, recyclerView.getChildLayoutPosition(childView));
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (childView != null && mListener != null) {
                    mListener.onItemLongClick(childView, recyclerView.getChildLayoutPosition(childView));
                }
            }
        });

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        if (mGestureDetector.onTouchEvent(motionEvent)) {
            return true;
        }
        return false;
    }

    /**
     * Nothing to do here, because clicks are dispatched from onInterceptTouchEvent.
     */
    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

}
