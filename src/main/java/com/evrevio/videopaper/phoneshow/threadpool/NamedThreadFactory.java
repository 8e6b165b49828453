/*
 * Creates non-daemon threads at one fixed priority, named "optimize-master-pool-N-thread-M", where
 * N counts factories in the process and M counts threads within this factory.
 */
package com.evrevio.videopaper.phoneshow.threadpool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 给线程定制默认名称
 * 
 */
public class NamedThreadFactory implements ThreadFactory {

    /**
     * Static, so each new factory takes the next pool number.
     */
    private static final AtomicInteger poolNumber = new AtomicInteger(1);

    private final ThreadGroup group;
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;
    private int priority = Thread.NORM_PRIORITY;

    public NamedThreadFactory(int priority) {
        this.priority = priority;
        SecurityManager s = System.getSecurityManager();
        // Uses the security manager's thread group when one is installed, otherwise the creator's
        // group.
        group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        namePrefix = "optimize-master-pool-" + poolNumber.getAndIncrement() + "-thread-";
    }

    @Override
    public Thread newThread(Runnable r) {
        // A stack size of 0 requests no particular stack size.
        Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
        // New threads inherit daemon status from their creator, so it is cleared here.
        if (t.isDaemon()) {
            t.setDaemon(false);
        }
        t.setPriority(priority);
        return t;
    }
}
