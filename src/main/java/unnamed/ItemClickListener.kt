package unnamed

/**
 * A tap on the item at a list position.
 */
interface ItemClickListener {
    fun onItemClick(position: Int) {}
}
