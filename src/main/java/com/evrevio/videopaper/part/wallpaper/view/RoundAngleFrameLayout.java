/*
 * A CardView subclass that adds no behaviour of its own. Its one- and two-argument constructors
 * chain to the three-argument one with a null AttributeSet and a default style attribute of 0.
 */
package com.evrevio.videopaper.part.wallpaper.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class RoundAngleFrameLayout extends CardView {
    public RoundAngleFrameLayout(Context context){
        this(context,null);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs){

        this(context,attrs,0);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);

    }

}
