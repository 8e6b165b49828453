// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.orig;

import android.view.View;

/** The landing page's action: closes it. */
public class OpenClickListener implements View.OnClickListener {
    private final OpenActivity activity;

    public OpenClickListener(OpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
