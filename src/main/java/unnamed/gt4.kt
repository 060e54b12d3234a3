package unnamed

import java.io.Closeable
import kotlin.ExperimentalStdlibApi
import kotlin.coroutines.AbstractCoroutineContextKey

/**
 * A dispatcher that is also [Closeable].
 */
public abstract class gt4 : hs4(), Closeable {
    /**
     * Polymorphic key: a context element stored under hs4 is returned only if it is a gt4.
     */
    @ExperimentalStdlibApi
    public companion object a : AbstractCoroutineContextKey<hs4, gt4>(
        hs4, { it as? gt4 })
}
