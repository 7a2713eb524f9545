package app.protocol;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's threads: a pool for plain background work, a "fast" and a "sub" handler thread for
 * delayed jobs, and the main looper.
 */
public class TaskExecutor {

    private static volatile TaskExecutor instance;

    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Handler fastHandler;
    private final Handler subHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TaskExecutor() {
        HandlerThread fast = new HandlerThread("task_fast");
        fast.start();
        fastHandler = new Handler(fast.getLooper());
        HandlerThread sub = new HandlerThread("task_sub");
        sub.start();
        subHandler = new Handler(sub.getLooper());
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }

    public void executeFastDelayed(Runnable runnable, long delay) {
        fastHandler.postDelayed(runnable, delay);
    }

    public void executeSubDelayed(Runnable runnable, long delay) {
        subHandler.postDelayed(runnable, delay);
    }

    public void executeMainDelayed(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }

    /** Removes the runnable's pending delayed runs. */
    public void cancel(Runnable runnable) {
        fastHandler.removeCallbacks(runnable);
        subHandler.removeCallbacks(runnable);
        mainHandler.removeCallbacks(runnable);
    }
}
