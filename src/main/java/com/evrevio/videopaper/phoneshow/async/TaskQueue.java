/*
 * Runs scheduled Runnables one at a time, in order, on this thread; stopTaskQueue enqueues a plain
 * Object that ends the loop once earlier tasks finish.
 */
package com.evrevio.videopaper.phoneshow.async;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Task queue
 * 
 */
public class TaskQueue extends Thread {
	private BlockingQueue<Object> mQueue = new LinkedBlockingQueue<Object>();

	public TaskQueue() {

	}

	public TaskQueue(String name) {
		this();
		setName(name);
	}

	@Override
	public void run() {
		for (;;) {
			try {
				// take blocks while empty; an interrupt is swallowed and the loop waits again, so
				// interrupt() alone never stops it.
				Object obj = mQueue.take();
				if (obj instanceof Runnable) {
					((Runnable) obj).run();
				} else {
					// a non-Runnable item is the stop signal
					return;
				}
			} catch (InterruptedException e) {

			}
		}
	}

	public void scheduleTask(Runnable task) {
		mQueue.add(task);
	}

	public void stopTaskQueue() {
		mQueue.add(new Object());
	}

}
