/*
 * Wraps a bounded linked blocking queue of topic/message pairs and adds a batch drain that moves
 * queued pairs into a multimap grouped by key. The drain works directly on the inner queue's take
 * lock, head node, atomic count and capacity, so it runs under the same lock as take. The add,
 * take and size methods forward to the inner queue unchanged.
 */
package com.teldatro.log.collect.appender;

import com.google.common.collect.LinkedListMultimap;
import com.teldatro.log.collect.util.DcLogBlockingQueue;
import com.teldatro.log.collect.util.Pair;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 自定义实现的队列 [优化性能]
 *
 */
public class LogBlockingQueue {

    private final DcLogBlockingQueue<Pair<String, String>> queue;

    public LogBlockingQueue(int logQueueSize) {
        this.queue = new DcLogBlockingQueue<>(logQueueSize);
    }

    public LinkedListMultimap<String, String> drainTo(int maxElements) {
        // A limit of zero or less returns null, not an empty multimap.
        if (maxElements <= 0) { return null; }
        boolean signalNotFull = false;
        ReentrantLock takeLock = this.queue.takeLock;
        takeLock.lock();
        try {
            // Only elements counted at this point are removed, and pairs added later stay for the
            // next drain. For example, with a limit of 500 and a count of 120, exactly 120 pairs
            // are removed.
            int n = Math.min(maxElements, this.queue.count.get());
            LinkedListMultimap<String, String> multimap = LinkedListMultimap.create(2);
            DcLogBlockingQueue.Node<Pair<String, String>> h = this.queue.head;
            int i = 0;
            try {
                while (i < n) {
                    DcLogBlockingQueue.Node<Pair<String, String>> p = h.next;
                    multimap.put(p.item.getFirst(), p.item.getSecond());
                    p.item = null;
                    // 旧的 head 不再使用, 自指以帮助GC
                    h.next = h;
                    h = p;
                    i++;
                }
            } finally {
                // Head and count are updated in finally, so pairs already moved stay removed even
                // if the loop fails partway. For example, with capacity 10000, count 10000 and 500
                // drained, getAndAdd returns 10000, so waiting writers are signalled.
                if (i > 0) {
                    this.queue.head = h;
                    // 取出前队列已满时, 需要唤醒等待写入的线程
                    signalNotFull = (this.queue.count.getAndAdd(-i) == this.queue.capacity);
                }
            }
            return multimap;
        } finally {
            takeLock.unlock();
            // Waiting writers are woken only after the take lock has been released.
            if (signalNotFull) {
                this.queue.signalNotFull();
            }
        }
    }

    public int size() {
        return this.queue.size();
    }

    public boolean add(Pair<String, String> pair) {
        return this.queue.add(pair);
    }

    public Pair<String, String> take() throws InterruptedException {
        return this.queue.take();
    }
}
