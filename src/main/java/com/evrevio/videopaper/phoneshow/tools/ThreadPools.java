/*
 * Shared static executors: a one-thread pool that runs tasks in submission order, a four-thread
 * pool, a one-thread scheduler, and a submit wrapper that logs failures.
 */
package com.evrevio.videopaper.phoneshow.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class ThreadPools {

    public static ExecutorService singleExecutor = Executors.newFixedThreadPool(1);
    public static ExecutorService workerPool = Executors.newFixedThreadPool(4);
    public static ScheduledExecutorService scheduledPool = Executors.newScheduledThreadPool(1);

    /**
     * Submit failures such as RejectedExecutionException are logged and swallowed, so callers
     * never see them; the returned Future is dropped.
     */
    public static void submit(ExecutorService es, Runnable runnable) {
        try {
            es.submit(runnable);
        } catch (Exception e) {
            com.sina.weibo.sdk.b.a.c("fiexed thread pool", "fiexed pool wrapedSubmit exception: " + e.getMessage());
        }
    }
}
