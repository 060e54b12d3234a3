package unnamed;

/** Stand-in for a background task's settings: the callback its results go to. */
public class TaskConfig {
    public final BackgroundTaskBase.Callback callback;

    public TaskConfig(BackgroundTaskBase.Callback callback) {
        this.callback = callback;
    }
}
