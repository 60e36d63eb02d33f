/*
 * Holds one process-wide ThreadPoolExecutor that runs high-priority network requests in parallel.
 * All configuration is static, so the pool exists as soon as the class loads. The singleton only
 * forwards execute calls and registers itself with SingletonManager.
 */
package com.cn12306.assistant.manager;

import android.annotation.SuppressLint;

import com.cn12306.assistant.interfaces.Singleton;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class NetworkThreadPoolExecutor implements Singleton {
    private static NetworkThreadPoolExecutor instance;

    private static int corePoolSize = 5;

    private static int maximumPoolSize = 10;

    private static long keepAliveTime = 10;

    @SuppressLint("NewApi")
    private static BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(
            maximumPoolSize);

    private static ThreadFactory threadFactory = new ThreadFactory() {
        private AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };

    /**
     * Once 10 threads are running and 10 tasks are waiting, a new task evicts the oldest waiting
     * one, whose runnable then never runs. For example, with 26 requests arriving together, 5
     * start on core threads, 10 queue, 10 more start extra threads, and the 26th pushes out the
     * first queued request.
     */
    private static RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardOldestPolicy();

    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(
            corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS,
            workQueue, threadFactory, handler);

    private NetworkThreadPoolExecutor() {
        init();
    }

    public synchronized static NetworkThreadPoolExecutor getInstance() {
        if (instance == null) {
            instance = new NetworkThreadPoolExecutor();
        }

        return instance;
    }

    public void execute(Runnable run) {
        executor.execute(run);
    }

    @Override
    public void init() {
        if (workQueue != null) {
            // Queued tasks that have not started are dropped; running ones continue.
            workQueue.clear();
        }
        SingletonManager.getInstance().registerSingleton(this);
    }

    @Override
    public void release() {
    }

}
