/*
 * Declares a double-ended queue on top of Queue: insertion, removal and inspection at either end,
 * stack-style push and pop, and reverse-order iteration, as signatures only.
 */
package com.obnonia.commonlibs.utils;

import java.util.Iterator;
import java.util.Queue;

/**
 * 双端队列接口
 */
public interface Deque<E> extends Queue<E> {
    void addFirst(E e);

    void addLast(E e);

    boolean offerFirst(E e);

    boolean offerLast(E e);

    E removeFirst();

    E removeLast();

    E pollFirst();

    E pollLast();

    E getFirst();

    E getLast();

    E peekFirst();

    E peekLast();

    boolean removeFirstOccurrence(Object o);

    boolean removeLastOccurrence(Object o);

    void push(E e);

    E pop();

    Iterator<E> descendingIterator();
}
