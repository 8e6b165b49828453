// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.orig.s.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The charging screen's background; it keeps the colour its layout gives it. */
public class BackgroundBlur extends ImageView {
    public BackgroundBlur(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
    }
}
