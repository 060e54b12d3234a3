package unnamed

/**
 * Shared error consumer that only logs, so a failed subscription delivers nothing.
 */
object ErrorLogger : bo4<Throwable> {
    override fun d(throwable: Throwable) {
        Logger.d(throwable)
    }
}
