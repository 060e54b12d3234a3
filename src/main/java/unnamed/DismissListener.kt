package unnamed

/**
 * Told when a view is dismissed, by a tap on close or a swipe away.
 */
interface DismissListener {
    fun onDismiss()
}
