// Stand-in for the orex ad SDK core (not served): only the members the ad layer calls; it serves no ad.
package com.orex.c.o;

import android.view.View;

/** A view-holding ad module (banner, splash). */
public interface BVH {
    View getView();
    void refreshView(BE data);
    void destroy();
    void setActionListener(AL l);
    void setSubActionListener(AL l);
}
