package unnamed

/**
 * Told when an item of a video list is tapped.
 */
interface NewsItemListener {
    fun a(item: Article2)
}
