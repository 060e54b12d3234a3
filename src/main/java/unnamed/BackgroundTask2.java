package unnamed;

/**
 * A task for TaskExecutor: onPreExecute and onPostExecute run on the main thread,
 * doInBackground on a worker.
 */
public abstract class BackgroundTask2<T> {
    public void onPreExecute() {
    }

    public abstract T doInBackground();

    public void onPostExecute(T result) {
    }
}
