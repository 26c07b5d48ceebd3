/*
 * Builds one shared pool lazily on the first call and returns that same instance afterwards; the
 * method is synchronized, so two threads calling at once cannot both build it.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The process-wide pool that background tasks run on: one thread per core (at least two), idle
 * threads ending after 30 s.
 */
public class ExecutorFactory {

    private static ThreadPoolExecutor executor;

    public static synchronized ThreadPoolExecutor getThreadPoolExecutor() {
        if (executor == null) {
            // At least two threads: 2 on a single-core device, 8 on an eight-core one.
            int threads = Math.max(2, Runtime.getRuntime().availableProcessors());
            final AtomicInteger count = new AtomicInteger();
            ThreadFactory factory = r -> {
                Thread t = new Thread(r, "BackgroundTask #" + count.incrementAndGet());
                t.setPriority(Thread.NORM_PRIORITY - 1);
                return t;
            };
            // Core and maximum sizes are equal and the queue is unbounded, so extra tasks wait in
            // the queue instead of adding threads.
            executor = new ThreadPoolExecutor(threads, threads, 30L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), factory);
            // Without this, core threads would never end, and the 30 s keep-alive would not apply
            // to them.
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }
}
