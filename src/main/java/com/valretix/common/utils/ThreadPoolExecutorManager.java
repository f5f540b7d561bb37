/*
 * One eagerly built instance owns three executors that share a factory. The two cached pools start
 * threads on demand and reuse idle ones, while the single-thread executor runs report tasks one at
 * a time in submission order.
 */
package com.valretix.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The SDK's background threads: video work, network requests, and one thread that sends the
 * reports in order.
 */
public class ThreadPoolExecutorManager {
    private static final ThreadFactory DAEMON = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // Every thread gets the same name, so logs cannot tell the pools apart by thread name.
            Thread t = new Thread(r, "ValretixAds");
            // Daemon threads do not keep the process's JVM alive once the other threads end.
            t.setDaemon(true);
            return t;
        }
    };
    private static final ThreadPoolExecutorManager INSTANCE = new ThreadPoolExecutorManager();
    private final ExecutorService videoExecutor = Executors.newCachedThreadPool(DAEMON);
    private final ExecutorService networkExecutor = Executors.newCachedThreadPool(DAEMON);
    private final ExecutorService reportExecutor = Executors.newSingleThreadExecutor(DAEMON);

    public static ThreadPoolExecutorManager getInstance() {
        return INSTANCE;
    }

    public ExecutorService getVideoExecutor() {
        return videoExecutor;
    }

    public ExecutorService getNetworkExecutor() {
        return networkExecutor;
    }

    public ExecutorService getReportExecutor() {
        return reportExecutor;
    }
}
