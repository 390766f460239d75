package com.teldatro.log.flume.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SegmentCacheTest {

    @Test
    void getWaitsForTheExpireTimeAfterTheLastSet() throws InterruptedException {
        SegmentCache cache = SegmentCache.of(500);
        assertNull(cache.get());
        assertNull(cache.getInstantly());

        cache.set("a");
        cache.set("b");
        Thread.sleep(100);
        long start = System.currentTimeMillis();
        assertEquals("ab", cache.get());
        assertTrue(System.currentTimeMillis() - start >= 300);

        cache.set("c");
        Thread.sleep(100);
        start = System.currentTimeMillis();
        assertEquals("c", cache.getInstantly());
        assertTrue(System.currentTimeMillis() - start < 300);
        assertNull(cache.getInstantly());
    }
}
