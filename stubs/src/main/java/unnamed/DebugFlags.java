package unnamed;

/**
 * Stand-in for kotlinx.coroutines' internal debug switches: debug mode follows the
 * "kotlinx.coroutines.debug" system property ("on"), stack-trace recovery the
 * "kotlinx.coroutines.stacktrace.recovery" property ("true"), both off when unset.
 */
public final class DebugFlags {
    private DebugFlags() {
    }

    public static boolean isEnabled() {
        return "on".equals(System.getProperty("kotlinx.coroutines.debug"));
    }

    public static boolean isStackTraceRecoveryEnabled() {
        return isEnabled() && "true".equals(System.getProperty("kotlinx.coroutines.stacktrace.recovery"));
    }
}
