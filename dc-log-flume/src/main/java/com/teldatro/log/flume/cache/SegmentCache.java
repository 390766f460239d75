/*
 * Buffers appended fragments and hands out the whole buffer at once. set appends on the SETTER
 * pool, getInstantly swaps out whatever is buffered, and get waits on the GETTER pool until
 * expireTime milliseconds have passed since the last append before swapping. Appends and swaps
 * lock the same instance, so no fragment is lost between reading and replacing the buffer.
 */
package com.teldatro.log.flume.cache;

import com.teldatro.log.flume.util.ThreadPoolUtil;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 该类的get方法顺序可靠  但是效率低下   头疼
 */
public class SegmentCache {

    /**
     * Time of the last append or of the last detected expiry; set moves it forward, so a steady
     * stream of appends keeps get waiting.
     */
    private volatile long currentTime = System.currentTimeMillis();

    /*** 追加(SETTER线程)与取出交换(其他线程)在本对象上同步 */
    private volatile StringBuffer segment = new StringBuffer();

    private volatile Integer expireTime;

    /**
     * Static, so every cache instance shares both pools.
     */
    private static final ThreadPoolExecutor SETTER = ThreadPoolUtil.getPool(1, 1, 10);

    private static final ThreadPoolExecutor GETTER = ThreadPoolUtil.getPool(1, 1, 10);

    private SegmentCache() { }

    /**
     * 工厂方法
     */
    public static SegmentCache of(Integer expireTime) {
        SegmentCache cache = new SegmentCache();
        cache.expireTime = expireTime;
        return cache;
    }

    private boolean hasExpired() {
        long now = System.currentTimeMillis();
        // Example with expireTime 500 and the last append at 1000: at 1400 this returns false, and
        // at 1500 it returns true and moves currentTime to 1500.
        if (now - currentTime >= expireTime) {
            currentTime = now;
            return true;
        }
        return false;
    }

    /**
     * 添加 易变片段
     */
    public void set(Object o) {
        CompletableFuture.runAsync(() -> {
            if (null != o){
                synchronized (this) {
                    this.segment.append(o);
                }
                currentTime = System.currentTimeMillis();
            }
        }, SETTER);
    }

    /**
     * 无条件取一次 片段
     */
    public String getInstantly() {
        return refreshAndSwap();
    }

    /**
     * 未过期则自旋直至过期后获取 字符片段
     */
    public String get() {
        try {
            // 若有缓存则取缓存 无则返回空
            return CompletableFuture.supplyAsync(() -> {
                // An empty buffer returns null at once without waiting; any exception in the task
                // makes get return null through the catch below.
                if (segment.length() > 0) {
                    while (!hasExpired()) {};
                    return refreshAndSwap();
                }
                return null;
            }, GETTER).get();
        } catch (Exception e) {
            return null;
        }
    }

    // 刷新 & 交换
    private synchronized String refreshAndSwap() {
        if (segment.length() > 0) {
            String segmentStr = segment.toString();
            segment = new StringBuffer();
            return segmentStr;
        }
        return null;
    }
}
