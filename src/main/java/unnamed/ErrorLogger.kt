/*
 * Rx error callback that hands every throwable to Logger.d.
 */
package unnamed

import io.reactivex.functions.Consumer

object ErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Logger.d(throwable)
    }
}
