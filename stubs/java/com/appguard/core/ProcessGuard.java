// Stand-in for the keep-alive guard library (not served): no guard process, install does nothing.
package com.appguard.core;

import android.app.Application;
import android.content.Context;

public class ProcessGuard {
    public static boolean isInGuardProcess(Context context) {
        return false;
    }

    public static void install(Application application) {
    }
}
