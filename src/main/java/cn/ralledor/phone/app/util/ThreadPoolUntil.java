/*
 * One executor for background work, created lazily. getInstance builds it once under the class
 * lock, and run submits a Runnable and returns its Future. The pool makes threads on demand and
 * reuses idle ones. Each thread is named with a rising counter and marked daemon, so it does not
 * keep the process alive.
 */
package cn.ralledor.phone.app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台任务线程池
 */
public class ThreadPoolUntil {

	private static ThreadPoolUntil instance;
	private final ExecutorService executor;

	private ThreadPoolUntil() {
		final AtomicInteger count = new AtomicInteger();
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "gxphone-pool-" + count.incrementAndGet());
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	public static synchronized ThreadPoolUntil getInstance() {
		if (instance == null) {
			instance = new ThreadPoolUntil();
		}
		return instance;
	}

	public Future<?> run(Runnable runnable) {
		return executor.submit(runnable);
	}
}
