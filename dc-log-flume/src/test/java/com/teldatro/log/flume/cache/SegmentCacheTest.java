/*
 * Checks that get waits until the expire time has passed since the last set and then returns all
 * segments joined, that getInstantly returns at once and empties the cache, and that no segment is
 * lost while one thread sets and another takes.
 */
package com.teldatro.log.flume.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SegmentCacheTest {

    @Test
    void getWaitsForTheExpireTimeAfterTheLastSet() throws InterruptedException {
        // 500 ms must pass after the last set before get returns.
        SegmentCache cache = SegmentCache.of(500);
        assertNull(cache.get());
        assertNull(cache.getInstantly());

        cache.set("a");
        cache.set("b");
        Thread.sleep(100);
        long start = System.currentTimeMillis();
        assertEquals("ab", cache.get());
        // 100 ms were already slept out of 500, so about 400 ms remain; asserting at least 300
        // leaves slack for timer jitter.
        assertTrue(System.currentTimeMillis() - start >= 300);

        cache.set("c");
        Thread.sleep(100);
        start = System.currentTimeMillis();
        assertEquals("c", cache.getInstantly());
        assertTrue(System.currentTimeMillis() - start < 300);
        // The previous take emptied the cache.
        assertNull(cache.getInstantly());
    }

    @Test
    void noSegmentIsLostWhileAnotherThreadTakes() {
        SegmentCache cache = SegmentCache.of(50);
        new Thread(() -> {
            for (int i = 0; i < 200000; i++) {
                cache.set("x");
            }
        }).start();
        long taken = 0;
        // The 10 s cap ends the loop if segments are lost; each "x" adds one character, so 200000
        // means every set was taken.
        for (long end = System.currentTimeMillis() + 10000; taken < 200000 && System.currentTimeMillis() < end; ) {
            String segment = cache.getInstantly();
            taken += segment == null ? 0 : segment.length();
        }
        assertEquals(200000, taken);
    }
}
