/*
 * A logging front end in which every public entry point only picks a priority and passes its
 * arguments to write. write does nothing when enabled is false. Otherwise it takes out the first
 * Throwable and builds a message from the other arguments before handing both to Timber.
 */
package unnamed

import timber.log.Timber

/**
 * The app's one logger, on Timber. Every call form the code uses takes a message, a format with
 * its arguments, a tag and a message, or a throwable.
 */
object Logger {
    /** Off: nothing is written. */
    @JvmStatic var enabled = true

    @JvmStatic fun a(vararg args: Any?) = write(android.util.Log.DEBUG, args)
    @JvmStatic fun c(vararg args: Any?) = write(android.util.Log.DEBUG, args)
    @JvmStatic fun d(vararg args: Any?) = write(android.util.Log.DEBUG, args)
    @JvmStatic fun e(vararg args: Any?) = write(android.util.Log.ERROR, args)
    @JvmStatic fun log(vararg args: Any?) = write(android.util.Log.DEBUG, args)
    @JvmStatic fun debug(vararg args: Any?) = write(android.util.Log.DEBUG, args)
    @JvmStatic fun logDebug(vararg args: Any?) = write(android.util.Log.DEBUG, args)
    @JvmStatic fun logMessage(vararg args: Any?) = write(android.util.Log.DEBUG, args)
    @JvmStatic fun info(vararg args: Any?) = write(android.util.Log.INFO, args)
    @JvmStatic fun logInfo(vararg args: Any?) = write(android.util.Log.INFO, args)
    @JvmStatic fun warn(vararg args: Any?) = write(android.util.Log.WARN, args)
    @JvmStatic fun logWarning(vararg args: Any?) = write(android.util.Log.WARN, args)
    @JvmStatic fun error(vararg args: Any?) = write(android.util.Log.ERROR, args)
    @JvmStatic fun logError(vararg args: Any?) = write(android.util.Log.ERROR, args)
    @JvmStatic fun logException(vararg args: Any?) = write(android.util.Log.ERROR, args)

    private fun write(priority: Int, args: Array<out Any?>) {
        if (!enabled) return
        // Only the first Throwable is logged. Any further Throwables are also filtered out of the
        // message, so they are lost.
        val throwable = args.firstOrNull { it is Throwable } as Throwable?
        val rest = args.filter { it !is Throwable }
        val first = rest.firstOrNull()?.toString()
        val message = when {
            first == null -> null
            // ("id=%d", 5) formats to "id=5". If the format does not fit its arguments, they are
            // joined with spaces instead, so ("%d", "x") gives "%d x".
            rest.size > 1 && first.contains('%') -> try {
                String.format(first, *rest.drop(1).toTypedArray())
            } catch (e: java.util.IllegalFormatException) {
                rest.joinToString(" ")
            }
            else -> rest.joinToString(" ")
        }
        // With no message, only the throwable is logged. Passing the message through "%s" keeps
        // any '%' in it from being read as a format a second time.
        if (message == null) Timber.log(priority, throwable) else Timber.log(priority, throwable, "%s", message)
    }
}
