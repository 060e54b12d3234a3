/*
 * Relays background and foreground transitions reported by BackgroundDetector to a
 * ForegroundScheduler. Moving to the background records the flag and cancels the scheduler;
 * returning to the foreground clears the flag and reschedules the scheduler's task only when
 * shouldSchedule allows it.
 */
package unnamed;

import com.google.android.gms.common.api.internal.BackgroundDetector;

public final class BackgroundListener implements BackgroundDetector.BackgroundStateChangeListener {
    public final ForegroundScheduler scheduler;

    public BackgroundListener(ForegroundScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public final void onBackgroundStateChanged(boolean inBackground) {
        // In both branches the background flag is written before the cancel or the schedule check
        // runs.
        if (inBackground) {
            ForegroundScheduler.setInBackground(scheduler, true);
            scheduler.cancel();
        } else {
            ForegroundScheduler.setInBackground(scheduler, false);
            if (ForegroundScheduler.shouldSchedule(scheduler)) {
                ForegroundScheduler.getTask(scheduler).schedule();
            }
        }
    }
}
