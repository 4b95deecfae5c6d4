package com.lordenor.wxrd.util;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's one background pool: grows as work arrives, idle threads end after a minute.
 */
public class ThreadPoolExecutorInstance {

    private static final ThreadPoolExecutorInstance INSTANCE = new ThreadPoolExecutorInstance();

    private final ThreadPoolExecutor executor;

    private ThreadPoolExecutorInstance() {
        final AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = r -> {
            Thread thread = new Thread(r, "app-pool-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
        executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                new SynchronousQueue<>(), factory);
    }

    public static ThreadPoolExecutorInstance getInstance() {
        return INSTANCE;
    }

    public Executor getExecutor() {
        return executor;
    }
}
