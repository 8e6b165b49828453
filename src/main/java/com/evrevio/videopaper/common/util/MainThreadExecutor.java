package com.evrevio.videopaper.common.util;

import io.reactivex.Scheduler;

/**
 * The scheduler of the main (UI) thread.
 */
public class MainThreadExecutor {
    public static Scheduler getScheduler() {
        return io.reactivex.android.schedulers.AndroidSchedulers.mainThread();
    }
}
