package unnamed

/** Told by a horizontal list in the feed when the user starts or stops dragging it. */
interface HighlightViewListener {
    fun onSlideDragging(isDragging: Boolean)
}
