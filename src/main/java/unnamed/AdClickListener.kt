package unnamed

/**
 * Told by the list's native ad slots: an ad was bound at a position, or its slot stays empty and
 * is removed.
 */
interface AdClickListener {
    fun onAdPositionChanged(position: Int) {}

    fun onAdRemoved(position: Int) {}
}
