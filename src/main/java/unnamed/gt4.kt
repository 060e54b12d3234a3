package unnamed

import java.io.Closeable
import kotlin.ExperimentalStdlibApi
import kotlin.coroutines.AbstractCoroutineContextKey
import kotlinx.coroutines.CoroutineDispatcher

/**
 * A dispatcher that is also [Closeable].
 */
public abstract class gt4 : CoroutineDispatcher(), Closeable {
    /**
     * Polymorphic key: a context element stored under CoroutineDispatcher is returned only if it is a gt4.
     */
    @ExperimentalStdlibApi
    public companion object a : AbstractCoroutineContextKey<CoroutineDispatcher, gt4>(
        CoroutineDispatcher, { it as? gt4 })
}
