/*
 * Hands out shared executors by index and creates each one lazily. All six getters use the same
 * lock and rebuild their pool if it has been shut down, so a pool that is shut down is replaced on
 * the next request.
 */
package com.milavia.components.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {
    private static ExecutorService cachedPool;
    private static ExecutorService fixedPool;
    /**
     * One lock guards all pools, so creating one pool briefly blocks lookups of the others.
     */
    private static Object lock = new Object();
    private static ExecutorService secondaryFixedPool;
    private static ExecutorService singlePool;
    private static ExecutorService smallFixedPool;
    private static ExecutorService tertiaryFixedPool;

    private static ExecutorService getFixedPool() {
        ExecutorService executorService;
        synchronized (lock) {
            // A shut-down pool is replaced rather than returned, because submit on it would reject
            // the task.
            if (fixedPool == null || fixedPool.isShutdown()) {
                fixedPool = Executors.newFixedThreadPool(3);
            }
            executorService = fixedPool;
        }
        return executorService;
    }

    private static ExecutorService getCachedPool() {
        ExecutorService executorService;
        synchronized (lock) {
            if (cachedPool == null || cachedPool.isShutdown()) {
                cachedPool = Executors.newCachedThreadPool();
            }
            executorService = cachedPool;
        }
        return executorService;
    }

    private static ExecutorService getSinglePool() {
        ExecutorService executorService;
        synchronized (lock) {
            if (singlePool == null || singlePool.isShutdown()) {
                // One thread, so tasks given to this pool run one after another in submission
                // order.
                singlePool = Executors.newSingleThreadExecutor();
            }
            executorService = singlePool;
        }
        return executorService;
    }

    /**
     * Indexes 1, 3 and 4 get separate three-thread pools, so work on one never queues behind the
     * others.
     */
    private static ExecutorService getSecondaryFixedPool() {
        ExecutorService executorService;
        synchronized (lock) {
            if (secondaryFixedPool == null || secondaryFixedPool.isShutdown()) {
                secondaryFixedPool = Executors.newFixedThreadPool(3);
            }
            executorService = secondaryFixedPool;
        }
        return executorService;
    }

    private static ExecutorService getTertiaryFixedPool() {
        ExecutorService executorService;
        synchronized (lock) {
            if (tertiaryFixedPool == null || tertiaryFixedPool.isShutdown()) {
                tertiaryFixedPool = Executors.newFixedThreadPool(3);
            }
            executorService = tertiaryFixedPool;
        }
        return executorService;
    }

    private static ExecutorService getSmallFixedPool() {
        ExecutorService executorService;
        synchronized (lock) {
            if (smallFixedPool == null || smallFixedPool.isShutdown()) {
                smallFixedPool = Executors.newFixedThreadPool(2);
            }
            executorService = smallFixedPool;
        }
        return executorService;
    }

    // 0: cached, 1/3/4: fixed size 3, 5: fixed size 2, anything else: single thread.
    public static ExecutorService getPool(int i) {
        // getPool(2) and getPool(-1) both return the single-thread pool. Logger uses 4, and
        // RequestDispatcher uses 0 for GETs and retryCount for POSTs.
        if (i == 0) {
            return getCachedPool();
        }
        if (i == 1) {
            return getFixedPool();
        }
        if (i == 3) {
            return getSecondaryFixedPool();
        }
        if (i == 4) {
            return getTertiaryFixedPool();
        }
        if (i == 5) {
            return getSmallFixedPool();
        }
        return getSinglePool();
    }
}
