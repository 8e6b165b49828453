// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.open;

import android.content.Context;
import android.view.View;

/** A template ad that renders its own view. */
public interface GoldMod {
    View getContentView();

    void render();

    void destroy(Context context);
}
