package unnamed

/**
 * A tap on the item at a list position.
 */
fun interface ItemClickListener {
    fun onItemClick(position: Int)
}
