package unnamed;

/**
 * Stand-in for firebase-auth's token refresher that works only in the foreground: it records
 * whether the app is in the background; when to schedule and what to run are its subclass's.
 */
public abstract class ForegroundScheduler {
    /** Work the scheduler runs. */
    public interface Task {
        void schedule();
    }

    public volatile boolean inBackground;

    public static void setInBackground(ForegroundScheduler scheduler, boolean inBackground) {
        scheduler.inBackground = inBackground;
    }

    public static boolean shouldSchedule(ForegroundScheduler scheduler) {
        return scheduler.shouldSchedule();
    }

    public static Task getTask(ForegroundScheduler scheduler) {
        return scheduler.getTask();
    }

    public abstract boolean shouldSchedule();

    public abstract Task getTask();

    public abstract void cancel();
}
