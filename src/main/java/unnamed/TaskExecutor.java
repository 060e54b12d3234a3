/*
 * Runs a BackgroundTask2 in three steps. onPreExecute runs on the main thread, doInBackground runs
 * on one of three shared worker threads, and onPostExecute runs back on the main thread with the
 * result. postDelayed only schedules a runnable on the main looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs BackgroundTask2s on a small worker pool and posts work to the main thread.
 */
public final class TaskExecutor {
    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private TaskExecutor() {}

    public static <T> void execute(final BackgroundTask2<T> task) {
        if (task == null) {
            return;
        }
        // Even the first step is posted, so onPreExecute runs after main-thread work already in
        // the queue, whichever thread calls execute.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                task.onPreExecute();
                WORKERS.execute(new Runnable() {
                    @Override
                    public void run() {
                        // With all three workers busy, the task waits in the pool's queue.
                        final T result = task.doInBackground();
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                task.onPostExecute(result);
                            }
                        });
                    }
                });
            }
        });
    }

    public static void postDelayed(Runnable runnable, long delayMs) {
        MAIN.postDelayed(runnable, delayMs);
    }
}
