/*
 * Shows a one-slot blocking queue used as a bell. main puts the bell in, then ten pooled tasks
 * each wait up to one second to take it, put it back, and sleep 100 ms, printing which thread got
 * the bell and how long it waited.
 */
package com.teldatro.log.flume.interceptor;

import com.teldatro.log.flume.util.ThreadPoolUtil;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Test {

    /**
     * Capacity one, so a second offer fails while the bell is inside.
     */
    private static final BlockingQueue<Object> listenExecuteBell = new ArrayBlockingQueue<>(1);

    private static final Object bellItem = new Object();

    private static final ThreadPoolExecutor POOL = ThreadPoolUtil.getPool(2,2,10);

    public static void main(String[] args) throws InterruptedException {
        putTheBell();
        for (int i = 0; i < 10; i++) {
            react();
        }
    }

    private static void waitToBell() {
        try {
            System.out.println(getName() + " 准备来获取铃铛了");
            final long startTime = System.currentTimeMillis();
            // Returns null if nothing arrives within one second.
            final Object bell = listenExecuteBell.poll(1, TimeUnit.SECONDS);
            final long endTime = System.currentTimeMillis();
            final String status = bell == null ? " 没获取到铃铛" : " 获得了铃铛";
            System.out.println(getName() + status + " 花费了: " + (endTime - startTime) + "ms\n");
        } catch (Exception ignore) {
        }
    }

    private static void putTheBell() {
        System.out.println(getName() + " 准备来放铃铛了");
        final boolean offer = listenExecuteBell.offer(bellItem);
        final String status = offer ? " 放入了铃铛" : " 没放进铃铛";
        System.out.println(getName() + status);
    }

    private static String getName() {
        return Thread.currentThread().getName();
    }

    public static void react() {
        CompletableFuture.runAsync(() -> {
            waitToBell();
            // Runs even when the poll timed out; offer never blocks and returns false when the
            // slot is full.
            putTheBell();
            try {
                TimeUnit.MILLISECONDS.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }, POOL);
    }

}
