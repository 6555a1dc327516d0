package i.b.c.a.a;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * Future that also accepts a listener to run on the given executor; the order of the two arguments
 * is fixed by b.
 */
public interface a<V> extends Future<V> {
    void b(Runnable runnable, Executor executor);
}
