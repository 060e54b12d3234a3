package unnamed

/** Told when a list's content was replaced, so its screen can scroll back to the top. */
interface ScrollToTopListener {
    fun onScrollToTop()
}
