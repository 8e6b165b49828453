package com.evrevio.videopaper.common.util;

import io.reactivex.Scheduler;

/**
 * The older name of {@link MainThreadExecutor}.
 */
public class AndroidSchedulers {
    public static Scheduler mainThread() {
        return MainThreadExecutor.getScheduler();
    }
}
