package com.base.thread.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared pool for work kept off the main thread (e.g. reading the local music DB).
 */
public class ThreadPoolManager {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private ThreadPoolManager() {
    }

    public static ExecutorService getExecutor() {
        return executor;
    }
}
