package unnamed;

/**
 * Stand-in for kotlinx.coroutines' internal stack-trace recovery. The recovery engine is not
 * rebuilt here: the exception is handed back as it is.
 */
public final class StackTraceRecovery {
    private StackTraceRecovery() {
    }

    public static Throwable recover(Throwable exception, Object continuation) {
        return exception;
    }
}
