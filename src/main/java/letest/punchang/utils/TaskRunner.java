package letest.punchang.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread and hands the result back on the main thread. One worker thread
 * runs the tasks in the order they were given, so the database copy started at launch finishes
 * before any later read.
 */
public class TaskRunner {
    private static TaskRunner instance;
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface Callback<R> {
        void onComplete(R result);
    }

    public static synchronized TaskRunner getInstance() {
        if (instance == null) {
            instance = new TaskRunner();
        }
        return instance;
    }

    public <R> void executeAsync(Callable<R> callable) {
        executeAsync(callable, null);
    }

    /**
     * When the callable throws, the error is logged and the callback is not called.
     */
    public <R> void executeAsync(final Callable<R> callable, final Callback<R> callback) {
        executor.execute(() -> {
            final R result;
            try {
                result = callable.call();
            } catch (Exception e) {
                Logger.e("TaskRunner", "task failed: " + e);
                return;
            }
            if (callback != null) {
                handler.post(() -> callback.onComplete(result));
            }
        });
    }
}
