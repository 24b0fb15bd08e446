package com.obnonia.commonlibs.utils;

/**
 * long-keyed sparse map for the library's views; the platform's LongSparseArray does the work.
 */
public class LongSparseArray<E> extends android.util.LongSparseArray<E> {
}
