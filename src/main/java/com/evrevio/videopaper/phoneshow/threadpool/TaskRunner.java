/*
 * Lazily builds one shared ThreadPool (4 core, 8 maximum, 6 scheduled threads) and forwards all
 * tasks to it.
 */
package com.evrevio.videopaper.phoneshow.threadpool;

/**
 * Master任务管理器
 * 
 */
public class TaskRunner {

    /**
     * volatile makes the double-checked locking below publish a fully built pool to other threads.
     */
    private static volatile ThreadPool instance = null;

    private static ThreadPool getInstance(){
        if (instance == null) {
            synchronized (TaskRunner.class) {
                if (instance == null) {
                    instance = new ThreadPool(4, 8, 6);
                }
            }
        }
        return instance;
    }

    public static void execute(Runnable task) {
        getInstance().execute(task);
    }

    public static void executeDelayed(long delayed, Runnable task) {
        getInstance().executeDelayed(delayed, task);
    }

}
