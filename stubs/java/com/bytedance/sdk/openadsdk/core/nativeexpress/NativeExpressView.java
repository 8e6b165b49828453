// Stand-in for the Pangle ad SDK (not served): it loads no ad; every request reports "no ad" at once.
package com.bytedance.sdk.openadsdk.core.nativeexpress;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressView extends FrameLayout {
    public NativeExpressView(Context context) {
        super(context);
    }
}
