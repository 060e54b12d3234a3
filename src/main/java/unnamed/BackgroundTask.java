/*
 * doInBackground forwards to runInBackground, which ignores its parameters, passes null to the
 * inherited callback and returns null.
 */
package unnamed;

public class BackgroundTask extends BackgroundTaskBase {
    public BackgroundTask(TaskConfig config) {
        super(config);
    }

    public String runInBackground(Object... params) {
        callback.onResult(null);
        return null;
    }

    @Override
    public Object doInBackground(Object[] objects) {
        return runInBackground(objects);
    }
}
