/*
 * Immutable pair of two values of any types, built through with; either value may be null.
 */
package com.teldatro.log.collect.util;

/**
 * 二元组
 */
public class Pair<A, B> {

    private final A first;
    private final B second;

    private Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> with(A first, B second) {
        return new Pair<>(first, second);
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }
}
