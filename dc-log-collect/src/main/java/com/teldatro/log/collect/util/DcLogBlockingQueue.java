/*
 * Bounded linked queue built on the two-lock design of the JDK's LinkedBlockingQueue. Producers
 * take putLock and consumers take takeLock, and the shared count is atomic so both sides see the
 * size. add never blocks and drops an item when the queue is full, while take waits for an item.
 * Fields are public so a caller can drain nodes in bulk under takeLock and then call
 * signalNotFull.
 */
package com.teldatro.log.collect.util;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 有界链表阻塞队列, 内部成员公开, 供 {@code LogBlockingQueue.drainTo} 直接批量取出
 */
public class DcLogBlockingQueue<E> {

    public static class Node<E> {
        public E item;
        public Node<E> next;

        Node(E item) {
            this.item = item;
        }
    }

    /**
     * Maximum number of items; add refuses new items once count reaches it.
     */
    public final int capacity;

    public final AtomicInteger count = new AtomicInteger();

    /**
     * 头节点为哑节点, head.item 恒为 null
     */
    public Node<E> head;

    private Node<E> last;

    public final ReentrantLock takeLock = new ReentrantLock();

    private final Condition notEmpty = takeLock.newCondition();

    private final ReentrantLock putLock = new ReentrantLock();

    private final Condition notFull = putLock.newCondition();

    public DcLogBlockingQueue(int capacity) {
        this.capacity = capacity;
        last = head = new Node<>(null);
    }

    /**
     * 放入队尾, 队列已满时丢弃并返回 false
     */
    public boolean add(E e) {
        int c;
        putLock.lock();
        try {
            // count only falls outside putLock, so a check made under putLock cannot let count
            // pass capacity.
            if (count.get() == capacity) {
                return false;
            }
            last = last.next = new Node<>(e);
            c = count.getAndIncrement();
        } finally {
            putLock.unlock();
        }
        // c is the count before this add. A taker can be waiting only when the queue was empty, so
        // only then is notEmpty signalled; for example, adding to an empty queue gives c = 0 and
        // wakes one taker.
        if (c == 0) {
            signalNotEmpty();
        }
        return true;
    }

    /**
     * 取出队首, 队列为空时等待
     */
    public E take() throws InterruptedException {
        E x;
        int c;
        takeLock.lockInterruptibly();
        try {
            // A loop rather than an if, so a spurious wakeup goes back to waiting.
            while (count.get() == 0) {
                notEmpty.await();
            }
            // The first real node becomes the new dummy head and its item is cleared. The old head
            // links to itself, so it no longer refers into the chain.
            Node<E> first = head.next;
            head.next = head;
            head = first;
            x = first.item;
            first.item = null;
            c = count.getAndDecrement();
            // c > 1 means items remain after this take, so another waiting taker is woken; for
            // example, a count of 3 gives c = 3 and a signal.
            if (c > 1) {
                notEmpty.signal();
            }
        } finally {
            takeLock.unlock();
        }
        return x;
    }

    public int size() {
        return count.get();
    }

    private void signalNotEmpty() {
        takeLock.lock();
        try {
            notEmpty.signal();
        } finally {
            takeLock.unlock();
        }
    }

    /**
     * Wakes one thread waiting on notFull, holding putLock while signalling as Condition requires.
     */
    public void signalNotFull() {
        putLock.lock();
        try {
            notFull.signal();
        } finally {
            putLock.unlock();
        }
    }
}
