package unnamed;

/** Stand-in for the continuation type kotlinx.coroutines' result helpers take (only passed along). */
public interface CallerContinuation<T> {
}
