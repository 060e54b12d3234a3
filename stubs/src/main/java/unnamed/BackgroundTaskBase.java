package unnamed;

/**
 * Stand-in for the background-task base class BackgroundTask extends: doInBackground does the
 * work, and results go to the callback its TaskConfig carries.
 */
public abstract class BackgroundTaskBase {
    /** Receives a task's result. */
    public interface Callback {
        void onResult(Object result);
    }

    public final Callback callback;

    protected BackgroundTaskBase(TaskConfig config) {
        this.callback = config.callback;
    }

    public abstract Object doInBackground(Object[] params);
}
