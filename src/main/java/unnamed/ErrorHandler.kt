package unnamed

import io.reactivex.functions.Consumer

/**
 * Error consumer of the Rx chains that have nothing to show for a failure: logs it.
 */
class ErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Logger.logError(t)
    }
}
