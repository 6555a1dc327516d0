package com.google.common.util.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * Future that also accepts a listener to run on the given executor; the order of the two arguments
 * is fixed by addListener.
 */
public interface ListenableFuture<V> extends Future<V> {
    void addListener(Runnable runnable, Executor executor);
}
