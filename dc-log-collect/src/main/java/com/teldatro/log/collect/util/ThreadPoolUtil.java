/*
 * Builds a fixed-size pool of daemon threads that drops tasks when all threads are busy.
 */
package com.teldatro.log.collect.util;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolUtil {

    /**
     * 采集线程池: 线程占满后再提交的任务直接丢弃, 不排队也不抛异常; 守护线程, 不阻止应用退出
     */
    public static ThreadPoolExecutor getPool(int poolSize) {
        // SynchronousQueue holds no tasks, so with poolSize 2 a third task submitted while two are
        // running is silently discarded. A poolSize below 1 makes the constructor throw.
        return new ThreadPoolExecutor(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS, new SynchronousQueue<>(),
                runnable -> {
                    Thread thread = new Thread(runnable);
                    thread.setDaemon(true);
                    return thread;
                },
                new ThreadPoolExecutor.DiscardPolicy());
    }
}
