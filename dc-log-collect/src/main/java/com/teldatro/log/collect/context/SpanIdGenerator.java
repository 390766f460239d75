/*
 * Builds child span ids from the current span id plus a per-thread counter; for example, span 0
 * yields 0.1, then 0.2.
 */
package com.teldatro.log.collect.context;

import com.alibaba.ttl.TransmittableThreadLocal;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下游调用的spanId: 当前spanId.子调用序号, 如 0 -> 0.1, 0.2
 */
public class SpanIdGenerator {

    private static final TransmittableThreadLocal<AtomicInteger> CHILD_COUNTER = new TransmittableThreadLocal<>();

    /**
     * The counter is created on first use in a thread and cleared by
     * LogContext.removeAllThreadLocal. With no span id set, the prefix becomes the text null.
     */
    public static String generateNextSpanId() {
        AtomicInteger counter = CHILD_COUNTER.get();
        if (counter == null) {
            counter = new AtomicInteger();
            CHILD_COUNTER.set(counter);
        }
        return LogContext.getSpanId() + "." + counter.incrementAndGet();
    }

    static void remove() {
        CHILD_COUNTER.remove();
    }
}
