/*
 * Combines a low-priority ThreadPoolExecutor for background tasks, an optional scheduled executor,
 * a main-looper Handler for delayed UI-thread tasks, and a TaskQueueThread started at
 * construction. execute() sends work to the executor and executeDelayed() posts to the main
 * thread, and both ignore null tasks.
 */
package com.evrevio.videopaper.phoneshow.threadpool;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 此管理器很容易滥用线程，一定要引起关注： 1、请在流程优化时，尽量采用TaskRunner管理器进行任务并发  2、可以用HandlerThread就不要使用Thread，防止泛滥
 */
public class ThreadPool {

    private static final Long keepAliveSeconds = 60L; // 线程空闲等待时间

    private ExecutorService executor;
    private ScheduledThreadPoolExecutor scheduler;
    private Map<Integer, Object> cache = new HashMap<Integer, Object>();
    private Object lock = new Object();

    private Handler mainHandler;

    private TaskQueueThread workerThread;

    public ThreadPool(int corePoolSize, int maximumPoolSize, int scheduledCorePoolSize) {
        // With an unbounded work queue, tasks wait in the queue once corePoolSize threads are
        // busy, and the pool does not grow toward maximumPoolSize. Threads get minimum priority
        // from NamedThreadFactory.
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveSeconds,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(Thread.MIN_PRIORITY));
        // A size of zero or less leaves scheduler null.
        if (scheduledCorePoolSize > 0){
            scheduler = new ScheduledThreadPoolExecutor(scheduledCorePoolSize);
        }
        // Bound to the main looper, so posted tasks run on the UI thread whatever thread calls
        // executeDelayed().
        mainHandler = new Handler(Looper.getMainLooper());
        workerThread = new TaskQueueThread(TaskRunner.class.getName());
        workerThread.start();
    }


    /**
     * 执行并发线程
     * 
     * @param task
     */
    public void execute(Runnable task) {
        if (task == null) {
            return;
        }

        executor.execute(task);
    }


    /**
     * 在UI主线程延时执行 （就是添加到主线程消息队列去处理）
     * 
     * @param delayed 延时毫秒
     * @param task
     */
    public void executeDelayed(long delayed, Runnable task) {
        if (task == null) {
            return;
        }
        // The delay is in milliseconds; a negative value behaves like zero.
        mainHandler.postDelayed(task, delayed);
    }


}
