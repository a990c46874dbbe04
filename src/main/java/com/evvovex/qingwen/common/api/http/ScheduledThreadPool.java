/*
 * Wraps one shared two-thread scheduled executor behind a lazily created singleton. Callers get it
 * through getInstance and submit one-shot or repeating tasks. Calling shutdown discards the pool,
 * so the next getInstance builds a fresh one.
 */
package com.evvovex.qingwen.common.api.http;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ScheduledThreadPool {
	private static ScheduledThreadPool instance = null;
	private final ScheduledThreadPoolExecutor scheduledPoolExecuter = new ScheduledThreadPoolExecutor(2);

	private ScheduledThreadPool() {
	}

	public static synchronized ScheduledThreadPool getInstance() {
		if (instance == null) {
			synchronized (ScheduledThreadPool.class) {
				instance = new ScheduledThreadPool();
			}
		}
		return instance;
	}

	/**
	 * Repeats with a fixed delay rather than a fixed rate: _period is the gap between one run
	 * ending and the next one starting.
	 */
	public ScheduledFuture<?> scheduleAtFixedDelay(Runnable _updateService,
			long _delay, long _period, TimeUnit _timeUnit) {
		return scheduledPoolExecuter.scheduleWithFixedDelay(_updateService,
				_delay, _period, _timeUnit);
	}

	public ScheduledFuture<?> schedule(Runnable _runnbale, long _delay,
			TimeUnit _timeUnit) {
		return scheduledPoolExecuter.schedule(_runnbale, _delay, _timeUnit);
	}

	public ScheduledFuture<?> scheduleAtOnce(Runnable _runnbale) {
		return scheduledPoolExecuter.schedule(_runnbale, 0,
				TimeUnit.MILLISECONDS);
	}

	public void shutdown() {
		scheduledPoolExecuter.shutdown();
		instance = null;
	}
}
