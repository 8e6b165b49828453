// Stand-in for the orex ad SDK core (not served): only the members the ad layer calls; it serves no ad.
package com.orex.core.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jalmelio.orex.open.GoldNativelv2;

/** Base of the banner card views: holds the shown item and the listener its events go to. */
public abstract class BVHM extends RelativeLayout {
    public GoldNativelv2 mData;
    public Listener mListener;

    public BVHM(Context context) {
        super(context);
    }

    public BVHM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BVHM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initView() {
    }

    public void refreshView(BE data) {
    }

    public interface Listener {
        void onAdEvent(AdEvent event);
    }
}
