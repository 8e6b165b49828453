package com.jalmelio.sdk.imageloader;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 图片加载任务：android.os.AsyncTask，加上两个线程的执行器
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {

    public static final Executor DUAL_THREAD_EXECUTOR = Executors.newFixedThreadPool(2);
}
