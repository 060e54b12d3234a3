/*
 * Builds the crash-reporting core for an app handle and runs its startup on its own single-thread
 * executor. initialize gathers app metadata and identity and uses a no-op event store when none is
 * given. It returns null when the initializer cannot start. Otherwise it starts the session on the
 * calling thread and queues the rest of the setup on the executor. getInstance fetches the
 * instance already registered with the app handle, and setCollectionEnabled forwards to the core.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.tasks.Tasks;

import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public class Crashlytics {

    public final CrashlyticsCore core;

    public static Crashlytics getInstance() {
        Crashlytics instance = FirebaseAppHandle.getInstance().get(Crashlytics.class);
        // Throws NullPointerException with this message when the app handle has no registered
        // instance.
        Objects.requireNonNull(
                instance, "FirebaseCrashlytics component is not present.");
        return instance;
    }

    /** Initialize this class with a Firebase App for it to report with. */
    public static Crashlytics initialize(
            FirebaseAppHandle firebaseApp,
            SettingsProvider settingsProvider,
            AnalyticsStore deferredEventStore,
            AnalyticsConnector deferredAnalyticsConnector) {

        final Context context = firebaseApp.getApplicationContext();
        final String packageName = context.getPackageName();
        final AppMetadata appMetadata =
                new AppMetadata(context, packageName, settingsProvider);

        final AppIdentity appIdentity = new AppIdentity(firebaseApp);

        // A missing store is replaced, so the core always gets a non-null store.
        if (deferredEventStore == null) {
            deferredEventStore = new NoOpAnalyticsStore();
        }

        final CoreInitializer initializer = new CoreInitializer(firebaseApp, context, appMetadata, appIdentity);
        final CrashlyticsCore core =
                new CrashlyticsCore(
                        firebaseApp,
                        appMetadata,
                        deferredEventStore,
                        appIdentity,
                        deferredAnalyticsConnector);

        // The core is built before this check, but it is dropped when start is refused. Callers of
        // initialize must handle a null return.
        if (!initializer.canStart()) {
            Logger.getLogger().d("Unable to start Crashlytics.");
            return null;
        }

        final ExecutorService executor =
                ExecutorUtils.buildSingleThreadExecutorService("com.google.firebase.crashlytics.startup");

        final SessionSettings sessionsSettings = initializer.startSession(context, firebaseApp, executor);
        // Decided on the calling thread before the task is queued, so the task uses a fixed
        // decision.
        final boolean shouldCollectCrashes = core.isStartupEnabled(sessionsSettings);

        // The returned Task is ignored, so an exception in this callable is recorded only in that
        // Task.
        Tasks.call(
                executor,
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // Runs before performStartup on the same single thread, so the session is
                        // initialized first.
                        initializer.initializeSession(executor, sessionsSettings);
                        if (shouldCollectCrashes) {
                            core.performStartup(sessionsSettings);
                        }

                        return null;
                    }
                });

        return new Crashlytics(core);
    }

    public Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    /**
     * Set whether or not Firebase Crashlytics should capture crash reports.
     */
    public void setCollectionEnabled(boolean enabled) {
        this.core.setCollectionEnabled(enabled);
    }
}
