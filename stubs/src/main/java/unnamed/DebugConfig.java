package unnamed;

/** Stand-in for kotlinx.coroutines' internal ASSERTIONS_ENABLED: true when the JVM runs with -ea. */
public final class DebugConfig {
    private DebugConfig() {
    }

    public static boolean assertionsEnabled() {
        return DebugConfig.class.desiredAssertionStatus();
    }
}
