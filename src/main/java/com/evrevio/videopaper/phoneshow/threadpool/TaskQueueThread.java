/*
 * Runs queued Runnables one at a time, in arrival order, on this single thread, and stops when it
 * takes any item that is not a Runnable.
 */
package com.evrevio.videopaper.phoneshow.threadpool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 单线程消息队列
 * 
 */
public class TaskQueueThread extends Thread {

    private BlockingQueue<Object> queue;

    public TaskQueueThread() {
        this.queue = new LinkedBlockingQueue<Object>();
    }

    public TaskQueueThread(String name) {
        this();
        setName(name);
    }

    @Override
    public void run() {
        Object obj = null;
        do {
            try {
                // take() blocks until an item arrives.
                obj = queue.take();
            } catch (InterruptedException e) {
                // ignore the interruption and keep waiting for the next item
                continue;
            }
            if (obj instanceof Runnable) {
                ((Runnable) obj).run();
            } else {
                // Any non-Runnable item acts as a stop signal and ends run().
                break;
            }
        } while (true);
    }
}
