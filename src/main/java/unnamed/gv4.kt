/*
 * Dispatches coroutine blocks through an ev4 built from its four constructor values. Both dispatch
 * paths hand the work to b first and to ts4 only when b throws RejectedExecutionException. close()
 * closes b.
 */
package unnamed

import java.util.concurrent.RejectedExecutionException
import kotlin.coroutines.CoroutineContext

public open class gv4(
    @JvmField val c: Int,
    @JvmField val d: Int,
    @JvmField val e: Long,
    @JvmField val f: String
) : gt4() {

    /**
     * Defaults come from ov4, with the keep-alive value always taken from ov4.d.
     */
    constructor(corePoolSize: Int = ov4.b, maxPoolSize: Int = ov4.c, schedulerName: String = "DefaultDispatcher") :
        this(corePoolSize, maxPoolSize, ov4.d, schedulerName)

    override fun o(context: CoroutineContext, block: Runnable) {
        try {
            b.i(block)
        } catch (e: RejectedExecutionException) {
            ts4.o(context, block)
        }
    }

    /**
     * q(0) or a negative value throws IllegalArgumentException before any iv4 is made.
     */
    fun q(parallelism: Int): hs4 {
        require(parallelism > 0) { "Expected positive parallelism level, but have $parallelism" }
        return iv4(this, parallelism, 1)
    }

    override fun close() {
        b.close()
    }

    /**
     * Initialized after the constructor has set c, d, e and f, which r() reads.
     */
    @JvmField
    var b: ev4 = r()

    fun r(): ev4 = ev4(c,
        d,
        e,
        f)

    /**
     * On rejection, the value that b.g builds from the runnable and context goes to ts4.J instead
     * of the runnable alone.
     */
    fun s(runnable: Runnable, context: mv4, tailDispatch: Boolean) {
        try {
            b.i(runnable, context, tailDispatch)
        } catch (e: RejectedExecutionException) {
            ts4.J(b.g(runnable, context))
        }
    }
}
