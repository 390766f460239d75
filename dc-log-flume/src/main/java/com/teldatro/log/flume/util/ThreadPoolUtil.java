/*
 * Builds thread pools whose threads, including core threads, exit after a period of idleness.
 */
package com.teldatro.log.flume.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolUtil {

    /**
     * 线程空闲 keepAliveSeconds 秒后退出 (含核心线程), 任务做完后不会一直占住JVM
     */
    public static ThreadPoolExecutor getPool(int corePoolSize, int maximumPoolSize, int keepAliveSeconds) {
        // With an unbounded queue, ThreadPoolExecutor adds threads beyond corePoolSize only when
        // the queue is full, which never happens here.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveSeconds,
                TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        // With core timeout enabled, ThreadPoolExecutor requires keepAliveSeconds > 0 and throws
        // IllegalArgumentException otherwise.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
}
