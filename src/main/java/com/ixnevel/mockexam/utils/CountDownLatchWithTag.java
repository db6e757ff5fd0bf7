/*
 * CountDownLatch subclass with two result fields, volatile so that a thread reading code and tag
 * sees the values last written by another thread.
 */
package com.ixnevel.mockexam.utils;

import java.util.concurrent.CountDownLatch;

/**
 * A latch that also carries what the releasing side reports: code (0 success, else the error)
 * and tag (e.g. the fetched student id or the error text).
 */
public class CountDownLatchWithTag extends CountDownLatch {
    public volatile int code;
    public volatile String tag;

    public CountDownLatchWithTag(int count) {
        super(count);
    }

    public static CountDownLatchWithTag instance(int count) {
        return new CountDownLatchWithTag(count);
    }
}
