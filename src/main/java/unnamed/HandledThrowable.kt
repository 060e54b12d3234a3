/*
 * Wraps a throwable with a handled flag that can be set only once, atomically, through a field
 * updater.
 */
package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlin.jvm.JvmField

open class HandledThrowable(
    @JvmField val cause: Throwable,
    handled: Boolean = false
) {
    /**
     * Stored as an int because AtomicIntegerFieldUpdater needs a volatile int field; 0 means
     * unhandled and 1 means handled.
     */
    @Volatile
    private var _handled = if (handled) 1 else 0

    val isHandled: Boolean
        get() = _handled != 0

    /**
     * Atomically marks this as handled; returns false if it was already handled.
     */
    fun makeHandled(): Boolean = handledUpdater.compareAndSet(this, 0, 1)

    override fun toString(): String = "${nameOf()}[$cause]"

    companion object {
        @JvmField
        val handledUpdater: AtomicIntegerFieldUpdater<HandledThrowable> =
            AtomicIntegerFieldUpdater.newUpdater(HandledThrowable::class.java, "_handled")
    }
}
